// Stand-in for LINE sign-in (com.linecorp.linesdk), not the real library: there is no LINE app or server.
// A LocalSignIn whose token is the LINE access token.
package com.linecorp.linesdk;

import com.lorriria.stubs.LocalSignIn;

public final class LineSignIn extends LocalSignIn {
    public static final LineSignIn INSTANCE = new LineSignIn();

    private LineSignIn() {
        super("line");
    }
}
