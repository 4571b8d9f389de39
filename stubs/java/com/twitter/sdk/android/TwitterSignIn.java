// Stand-in for Twitter sign-in (com.twitter.sdk.android), not the real library: there is no Twitter server.
// A LocalSignIn whose token is the Twitter access token.
package com.twitter.sdk.android;

import com.lorriria.stubs.LocalSignIn;

public final class TwitterSignIn extends LocalSignIn {
    public static final TwitterSignIn INSTANCE = new TwitterSignIn();

    private TwitterSignIn() {
        super("twitter");
    }
}
