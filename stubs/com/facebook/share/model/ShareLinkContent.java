// Stand-in for the Facebook SDK (not part of this project), under the names its callers use.
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent {
    private final Uri contentUrl;

    private ShareLinkContent(Uri contentUrl) {
        this.contentUrl = contentUrl;
    }

    @Override
    public String toString() {
        return "link " + contentUrl;
    }

    /** Builder */
    public static class a_2 {
        private Uri contentUrl;

        /** setContentUrl */
        public a_2 h(Uri url) { contentUrl = url; return this; }
        /** build */
        public ShareLinkContent n() { return new ShareLinkContent(contentUrl); }
    }
}
