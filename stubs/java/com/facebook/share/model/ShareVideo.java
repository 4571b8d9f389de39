// Stand-in for the Facebook SDK (com.facebook.share.model), not the real library: a video on the
// device to share.
package com.facebook.share.model;

import android.net.Uri;

/**
 * The local url is a public field here, whereas the Facebook SDK's ShareVideo exposes it through
 * getLocalUrl().
 */
public class ShareVideo extends ShareMedia {
    public final Uri localUrl;

    private ShareVideo(Builder b) {
        localUrl = b.localUrl;
    }

    @Override
    public String check() {
        if (localUrl == null) {
            return "ShareVideo does not have a LocalUrl specified";
        }
        String scheme = localUrl.getScheme();
        return "file".equals(scheme) || "content".equals(scheme)
                ? null : "ShareVideo must reference a video that is on the device";
    }

    public static class Builder {
        private Uri localUrl;

        public Builder setLocalUrl(Uri localUrl) {
            this.localUrl = localUrl;
            return this;
        }

        public ShareVideo build() {
            return new ShareVideo(this);
        }
    }
}
