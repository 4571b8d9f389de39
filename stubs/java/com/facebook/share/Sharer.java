// Stand-in for the Facebook SDK (com.facebook.share), not the real library: the result of a share.
package com.facebook.share;

public interface Sharer {
    final class Result {
    }
}
