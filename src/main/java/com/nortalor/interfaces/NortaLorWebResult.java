package com.nortalor.interfaces;

/**
 * The body of a stats-server answer, or null when the request failed.
 */
public interface NortaLorWebResult {
    void result(String result);
}
