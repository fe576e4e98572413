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

    public static class Builder {
        private Uri contentUrl;

        public Builder setContentUrl(Uri url) { contentUrl = url; return this; }
        public ShareLinkContent build() { return new ShareLinkContent(contentUrl); }
    }
}
