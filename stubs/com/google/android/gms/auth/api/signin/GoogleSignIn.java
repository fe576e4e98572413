// Stand-in for Google sign-in (Play services, not part of this project), under the names its callers use.
// GoogleSignIn: the account read from a sign-in result is the one named on standin.SignInStandIn.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import standin.SignInStandIn;

public class GoogleSignIn {
    static GoogleSignInAccount lastSignedIn;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedIn;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        switch (SignInStandIn.outcome()) {
            case SIGNED_IN:
                lastSignedIn = new GoogleSignInAccount(SignInStandIn.account(), SignInStandIn.token("google"));
                return Task.success(lastSignedIn);
            case CANCELLED:
                return Task.failure(new ApiException(12501, "sign in cancelled"));
            default:
                return Task.failure(new ApiException(8, "internal error"));
        }
    }
}
