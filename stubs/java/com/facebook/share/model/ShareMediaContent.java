// Stand-in for the Facebook SDK (com.facebook.share.model), not the real library: photos and videos
// to share.
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The media list is a public field here, whereas the Facebook SDK's ShareMediaContent exposes it
 * through getMedia().
 */
public class ShareMediaContent extends ShareContent {
    public final List<ShareMedia> media;

    private ShareMediaContent(Builder b) {
        media = b.media;
    }

    @Override
    public String check() {
        if (media.isEmpty()) {
            return "Must specify at least one medium in ShareMediaContent.";
        }
        for (ShareMedia medium : media) {
            if (medium.check() != null) {
                return medium.check();
            }
        }
        return null;
    }

    public static class Builder {
        private final List<ShareMedia> media = new ArrayList<>();

        public Builder addMedium(ShareMedia medium) {
            if (medium != null) {
                media.add(medium);
            }
            return this;
        }

        public ShareMediaContent build() {
            return new ShareMediaContent(this);
        }
    }
}
