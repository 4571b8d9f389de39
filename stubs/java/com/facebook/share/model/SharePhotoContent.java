// Stand-in for the Facebook SDK (com.facebook.share.model), not the real library: photos to share.
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo list is a public field here, whereas the Facebook SDK's SharePhotoContent exposes it
 * through getPhotos().
 */
public class SharePhotoContent extends ShareContent {
    public final List<SharePhoto> photos;

    private SharePhotoContent(Builder b) {
        photos = b.photos;
    }

    @Override
    public String check() {
        if (photos.isEmpty()) {
            return "Must specify at least one Photo in SharePhotoContent.";
        }
        for (SharePhoto photo : photos) {
            if (photo.check() != null) {
                return photo.check();
            }
        }
        return null;
    }

    public static class Builder {
        private final List<SharePhoto> photos = new ArrayList<>();

        public Builder addPhoto(SharePhoto photo) {
            if (photo != null) {
                photos.add(photo);
            }
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(this);
        }
    }
}
