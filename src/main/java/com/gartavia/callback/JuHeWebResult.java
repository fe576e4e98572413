package com.gartavia.callback;

public interface JuHeWebResult {
    /** The answer's body, or null when the request failed. */
    void resultJuHe(String result);
}
