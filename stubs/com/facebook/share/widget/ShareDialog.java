// Stand-in for the Facebook SDK (not part of this project), under the names its callers use.
// ShareDialog
package k2;

import android.app.Activity;

import com.facebook.share.model.ShareLinkContent;

public class a_2 extends x1.k_2<ShareLinkContent, i2.a_2> {
    public a_2(Activity activity) {
        super(activity);
    }

    /** canShow */
    public static boolean o(Class<?> contentType) {
        return contentType == ShareLinkContent.class;
    }

    @Override
    protected i2.a_2 result() {
        return new i2.a_2();
    }
}
