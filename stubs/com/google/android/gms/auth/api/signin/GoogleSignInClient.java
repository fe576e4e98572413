// Stand-in for Google sign-in (Play services, not part of this project), under the names its callers use.
// GoogleSignInClient
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class b_2 {
    private final GoogleSignInOptions options;

    b_2(GoogleSignInOptions options) {
        this.options = options;
    }

    /** signOut */
    public void s() {
        a_2.lastSignedIn = null;
    }

    /** getSignInIntent */
    public Intent q() {
        return new Intent("com.google.android.gms.auth.standin.SIGN_IN").putExtra("server_client_id", options.serverClientId);
    }
}
