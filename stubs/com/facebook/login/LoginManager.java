// Stand-in for the Facebook SDK (not part of this project), under the names its callers use.
// LoginManager: logging in starts the login screen for a result (request code 64206); the result signs in the
// account named on standin.SignInStandIn, or cancels or fails as chosen there.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import java.util.Collection;

import e1.i_2;
import e1.k_2;
import e1.n_2;
import standin.Recorded;
import standin.SignInStandIn;

public class w_2 {
    public static final int REQUEST_CODE = 64206;
    private static final w_2 instance = new w_2();

    /** getInstance */
    public static w_2 i() {
        return instance;
    }

    /** registerCallback */
    public void q(i_2 callbackManager, k_2<x_2> callback) {
        callbackManager.register(REQUEST_CODE, (resultCode, data) -> {
            switch (SignInStandIn.outcome()) {
                case SIGNED_IN:
                    callback.onSuccess(new x_2(new x_2.AccessToken(SignInStandIn.token("facebook"), SignInStandIn.account())));
                    break;
                case CANCELLED:
                    callback.onCancel();
                    break;
                default:
                    callback.onError(new n_2("facebook login failed"));
            }
        });
    }

    /** logInWithReadPermissions */
    public void l(Activity activity, Collection<String> permissions) {
        Recorded.add("Facebook", "login " + permissions);
        activity.startActivityForResult(new Intent("com.facebook.standin.LOGIN"), REQUEST_CODE);
    }

    /** setAuthType */
    public void t(String authType) {
    }

    /** logOut */
    public void m() {
        Recorded.add("Facebook", "logout");
    }
}
