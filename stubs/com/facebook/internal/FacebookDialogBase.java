// Stand-in for the Facebook SDK (not part of this project), under the names its callers use.
// FacebookDialogBase: show() starts the dialog for a result with its request code; the result is handed to the
// callback registered for it: RESULT_OK shared, RESULT_CANCELED cancelled, an "error" extra an error.
package x1;

import android.app.Activity;
import android.content.Intent;

import e1.i_2;
import e1.n_2;
import standin.Recorded;

public abstract class k_2<C, R> {
    private final Activity activity;
    private int requestCode;

    protected k_2(Activity activity) {
        this.activity = activity;
    }

    protected abstract R result();

    /** setRequestCode */
    public void j(int requestCode) {
        this.requestCode = requestCode;
    }

    /** registerCallback */
    public void h(i_2 callbackManager, e1.k_2<R> callback) {
        callbackManager.register(requestCode, (resultCode, data) -> {
            if (data != null && data.hasExtra("error")) {
                callback.onError(new n_2(data.getStringExtra("error")));
            } else if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(result());
            } else {
                callback.onCancel();
            }
        });
    }

    /** show */
    public void k(C content) {
        Recorded.add("Facebook", "share " + content);
        activity.startActivityForResult(new Intent("com.facebook.standin.SHARE"), requestCode);
    }
}
