// Stand-in for the Facebook SDK (not part of this project), under the names its callers use.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
