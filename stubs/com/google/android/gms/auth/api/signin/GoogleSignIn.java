// Stand-in for Google sign-in (Play services, not part of this project), under the names its callers use.
// GoogleSignIn: the account read from a sign-in result is the one named on standin.SignInStandIn.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

import standin.SignInStandIn;

public class a_2 {
    static GoogleSignInAccount lastSignedIn;

    /** getClient */
    public static b_2 a(Activity activity, GoogleSignInOptions options) {
        return new b_2(options);
    }

    /** getLastSignedInAccount */
    public static GoogleSignInAccount c(Context context) {
        return lastSignedIn;
    }

    /** getSignedInAccountFromIntent */
    public static Task<GoogleSignInAccount> d(Intent data) {
        switch (SignInStandIn.outcome()) {
            case SIGNED_IN:
                lastSignedIn = new GoogleSignInAccount(SignInStandIn.account(), SignInStandIn.token("google"));
                return Task.success(lastSignedIn);
            case CANCELLED:
                return Task.failure(new j3.b_2(12501, "sign in cancelled"));
            default:
                return Task.failure(new j3.b_2(8, "internal error"));
        }
    }
}
