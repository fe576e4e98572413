// Stand-in for the Facebook SDK (not part of this project), under the names its callers use.
// LoginResult
package com.facebook.login;

public class x_2 {
    private final AccessToken token;

    x_2(AccessToken token) {
        this.token = token;
    }

    /** getAccessToken */
    public AccessToken a() {
        return token;
    }

    public static class AccessToken {
        private final String token;
        private final String userId;

        AccessToken(String token, String userId) {
            this.token = token;
            this.userId = userId;
        }

        /** getToken */
        public String l() {
            return token;
        }

        /** getUserId */
        public String m() {
            return userId;
        }
    }
}
