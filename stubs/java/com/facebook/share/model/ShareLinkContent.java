// Stand-in for the Facebook SDK (com.facebook.share.model), not the real library: a link to share.
package com.facebook.share.model;

import android.net.Uri;

/**
 * Unlike the Facebook SDK, which reads these values through getters such as getContentUrl(), this
 * stub exposes them as public fields.
 */
public class ShareLinkContent extends ShareContent {
    public final Uri contentUrl;
    public final String quote;

    private ShareLinkContent(Builder b) {
        contentUrl = b.contentUrl;
        quote = b.quote;
    }

    @Override
    public String check() {
        String scheme = contentUrl == null ? null : contentUrl.getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)
                ? null : "Content Url must be an http:// or https:// url";
    }

    public static class Builder {
        private Uri contentUrl;
        private String quote;

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder setQuote(String quote) {
            this.quote = quote;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
