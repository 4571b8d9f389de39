// Stand-in for the Facebook SDK (com.facebook.share.model), not the real library: base of the share
// contents. check() returns why the content can't be shared, or null when it can.
package com.facebook.share.model;

public abstract class ShareContent {
    public abstract String check();
}
