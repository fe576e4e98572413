// Stand-in for the Facebook SDK (not part of this project), under the names its callers use.
// FacebookDialogBase: show() starts the dialog for a result with its request code; the result is handed to the
// callback registered for it: RESULT_OK shared, RESULT_CANCELED cancelled, an "error" extra an error.
package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import standin.Recorded;

public abstract class FacebookDialogBase<C, R> {
    private final Activity activity;
    private int requestCode;

    protected FacebookDialogBase(Activity activity) {
        this.activity = activity;
    }

    protected abstract R result();

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<R> callback) {
        callbackManager.register(requestCode, (resultCode, data) -> {
            if (data != null && data.hasExtra("error")) {
                callback.onError(new FacebookException(data.getStringExtra("error")));
            } else if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(result());
            } else {
                callback.onCancel();
            }
        });
    }

    public void show(C content) {
        Recorded.add("Facebook", "share " + content);
        activity.startActivityForResult(new Intent("com.facebook.standin.SHARE"), requestCode);
    }
}
