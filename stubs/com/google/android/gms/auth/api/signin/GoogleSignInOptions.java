// Stand-in for Google sign-in (Play services, not part of this project), under the names its callers use.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    /** DEFAULT_SIGN_IN */
    public static final GoogleSignInOptions l = new GoogleSignInOptions(null);

    final String serverClientId;

    private GoogleSignInOptions(String serverClientId) {
        this.serverClientId = serverClientId;
    }

    /** Builder */
    public static class a_2 {
        private String serverClientId;

        public a_2(GoogleSignInOptions options) {
            serverClientId = options.serverClientId;
        }

        /** requestIdToken */
        public a_2 d(String clientId) { serverClientId = clientId; return this; }
        /** requestEmail */
        public a_2 b() { return this; }
        /** requestId */
        public a_2 c() { return this; }
        /** build */
        public GoogleSignInOptions a() { return new GoogleSignInOptions(serverClientId); }
    }
}
