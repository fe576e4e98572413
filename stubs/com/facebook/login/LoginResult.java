// Stand-in for the Facebook SDK (not part of this project), under the names its callers use.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {
    private final AccessToken token;

    LoginResult(AccessToken token) {
        this.token = token;
    }

    public AccessToken getAccessToken() {
        return token;
    }
}
