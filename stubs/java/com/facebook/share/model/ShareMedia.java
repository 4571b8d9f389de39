// Stand-in for the Facebook SDK (com.facebook.share.model), not the real library: a photo or video to
// share. check() returns why it can't be shared, or null when it can.
package com.facebook.share.model;

public abstract class ShareMedia {
    public abstract String check();
}
