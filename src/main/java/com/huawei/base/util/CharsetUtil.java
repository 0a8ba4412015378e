package com.huawei.base.util;

import java.nio.charset.Charset;

/**
 * The charset the SDK encodes text in.
 */
public final class CharsetUtil {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private CharsetUtil() {
    }

    public static Charset getCharset() {
        return UTF_8;
    }
}
