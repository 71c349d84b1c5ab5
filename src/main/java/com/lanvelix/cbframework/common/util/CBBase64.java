package com.lanvelix.cbframework.common.util;

import android.util.Base64;

/**
 * Base64编解码
 */
public class CBBase64 {

    /**
     * Base64解码(可含换行)
     *
     * @param base64 Base64数据
     * @return 解码后的数据
     */
    public static byte[] decode(byte[] base64) {
        return Base64.decode(base64, Base64.DEFAULT);
    }
}
