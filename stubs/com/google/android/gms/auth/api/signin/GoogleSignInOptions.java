// Stand-in for Google sign-in (Play services, not part of this project), under the names its callers use.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null);

    final String serverClientId;

    private GoogleSignInOptions(String serverClientId) {
        this.serverClientId = serverClientId;
    }

    public static class Builder {
        private String serverClientId;

        public Builder(GoogleSignInOptions options) {
            serverClientId = options.serverClientId;
        }

        public Builder requestIdToken(String clientId) { serverClientId = clientId; return this; }
        public Builder requestEmail() { return this; }
        public Builder requestId() { return this; }
        public GoogleSignInOptions build() { return new GoogleSignInOptions(serverClientId); }
    }
}
