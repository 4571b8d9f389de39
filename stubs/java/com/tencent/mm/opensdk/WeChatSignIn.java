// Stand-in for WeChat sign-in (com.tencent.mm.opensdk), not the real library: there is no WeChat app or server.
// A LocalSignIn whose token is the sign-in's code.
package com.tencent.mm.opensdk;

import com.lorriria.stubs.LocalSignIn;

public final class WeChatSignIn extends LocalSignIn {
    public static final WeChatSignIn INSTANCE = new WeChatSignIn();

    private WeChatSignIn() {
        super("wechat");
    }
}
