package com.jallaren.interfaces;

/**
 * The body of a server answer, or null when the request failed or the status was not 200.
 */
public interface JallaRenHttpsResult {
    void result(String result);
}
