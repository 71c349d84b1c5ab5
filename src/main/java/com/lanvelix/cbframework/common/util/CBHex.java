/*
 * Encodes bytes as lowercase hexadecimal, two characters per byte, by table lookup.
 */
package com.lanvelix.cbframework.common.util;

/**
 * 十六进制编码
 */
public class CBHex {

    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    /**
     * 字节数组编码为十六进制字符串(每字节两个小写字符)
     *
     * @param bytes 字节数组
     * @return 十六进制字符串
     */
    public static String encode(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Masking after the shift drops the sign extension, so byte 0xff (-1) gives indices 15
            // and 15, which encode as "ff".
            chars[i * 2] = DIGITS[(bytes[i] >> 4) & 0xf];
            chars[i * 2 + 1] = DIGITS[bytes[i] & 0xf];
        }
        return new String(chars);
    }
}
