// Stand-in for the Facebook SDK (not part of this project), under the names its callers use.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog extends FacebookDialogBase<ShareLinkContent, Sharer.Result> {
    public ShareDialog(Activity activity) {
        super(activity);
    }

    public static boolean canShow(Class<?> contentType) {
        return contentType == ShareLinkContent.class;
    }

    @Override
    protected Sharer.Result result() {
        return new Sharer.Result();
    }
}
