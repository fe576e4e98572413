// Stand-in for the Facebook SDK (not part of this project), under the names its callers use.
// LoginManager: logging in starts the login screen for a result (request code 64206); the result signs in the
// account named on standin.SignInStandIn, or cancels or fails as chosen there.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import java.util.Collection;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import standin.Recorded;
import standin.SignInStandIn;

public class LoginManager {
    public static final int REQUEST_CODE = 64206;
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.register(REQUEST_CODE, (resultCode, data) -> {
            switch (SignInStandIn.outcome()) {
                case SIGNED_IN:
                    callback.onSuccess(new LoginResult(new AccessToken(SignInStandIn.token("facebook"), SignInStandIn.account())));
                    break;
                case CANCELLED:
                    callback.onCancel();
                    break;
                default:
                    callback.onError(new FacebookException("facebook login failed"));
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Recorded.add("Facebook", "login " + permissions);
        activity.startActivityForResult(new Intent("com.facebook.standin.LOGIN"), REQUEST_CODE);
    }

    public void setAuthType(String authType) {
    }

    public void logOut() {
        Recorded.add("Facebook", "logout");
    }
}
