/*
 * Encodes bytes as standard Base64 with padding and no line breaks, using java.util.Base64.
 */
package com.lorriria.sdk.util;

import java.util.Base64;

/**
 * Base64 编码（替代 sun.misc.BASE64Encoder）
 */
public class BASE64Encoder {

    public String encode(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }
}
