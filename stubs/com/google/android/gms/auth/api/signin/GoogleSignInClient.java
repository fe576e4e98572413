// Stand-in for Google sign-in (Play services, not part of this project), under the names its callers use.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public void signOut() {
        GoogleSignIn.lastSignedIn = null;
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.standin.SIGN_IN").putExtra("server_client_id", options.serverClientId);
    }
}
