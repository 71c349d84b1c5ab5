/*
 * Thin helpers that turn byte arrays into lowercase hex or single-line Base64, and Base64 text
 * back into bytes, by delegating to CBHex and CBBase64.
 */
package com.lanvelix.cbframework.common.util;

import android.util.Base64;

/**
 * 数据格式转换
 */
public class CBConverter {

    /**
     * 字节数组转十六进制字符串
     */
    public static String bytesToHex(byte[] bytes) {
        return CBHex.encode(bytes);
    }

    /**
     * 字节数组转Base64字符串(不换行)
     */
    public static String bytesToBase64(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * Base64字符串转字节数组
     */
    public static byte[] base64ToBytes(String base64) {
        // CBBase64 decodes with line breaks allowed, so text from wrapping encoders converts too.
        return CBBase64.decode(base64.getBytes());
    }
}
