// Stand-in for the Facebook SDK (com.facebook.share.model), not the real library: a photo to share.
package com.facebook.share.model;

import android.graphics.Bitmap;

/**
 * Unlike the Facebook SDK's SharePhoto.Builder, this builder has no setImageUrl, so only a set
 * bitmap passes check().
 */
public class SharePhoto extends ShareMedia {
    public final Bitmap bitmap;
    public final String caption;

    private SharePhoto(Builder b) {
        bitmap = b.bitmap;
        caption = b.caption;
    }

    @Override
    public String check() {
        return bitmap == null ? "SharePhoto does not have a Bitmap or ImageUrl specified" : null;
    }

    public static class Builder {
        private Bitmap bitmap;
        private String caption;

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public Builder setCaption(String caption) {
            this.caption = caption;
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto(this);
        }
    }
}
