/*
 * Compares byte arrays as unsigned values, giving one ordering for sorting and two equality
 * checks: one exact, one that ignores leading zero bytes.
 */
package com.lanvelix.cbframework.common.util;

import java.util.Arrays;

/**
 * 字节数组工具类
 */
public class CBArrayUtil {

    /**
     * 按无符号字节逐个比较,前段相同时短者为小
     *
     * @return 负数 a小于b, 0 相等, 正数 a大于b
     */
    public static int compare(byte[] a, byte[] b) {
        int length = Math.min(a.length, b.length);
        for (int i = 0; i < length; i++) {
            // Masking with 0xff makes each byte unsigned, so 0x80 against 0x01 gives 128 - 1 = 127
            // rather than a negative result.
            int diff = (a[i] & 0xff) - (b[i] & 0xff);
            if (diff != 0) {
                return diff;
            }
        }
        return a.length - b.length;
    }

    /**
     * 判断两个字节数组是否相等
     *
     * @param strict true 时长度必须一致; false 时忽略两者开头的0字节(按无符号大数比较,如RSA无填充解密结果)
     */
    public static boolean isEqual(byte[] a, byte[] b, boolean strict) {
        if (a == null || b == null) {
            return a == b;
        }
        if (strict) {
            return Arrays.equals(a, b);
        }
        int i = 0;
        int j = 0;
        // Leading zeros are skipped on both sides, so {0, 0, 5} equals {5}, and an all-zero array
        // equals an empty one.
        while (i < a.length && a[i] == 0) {
            i++;
        }
        while (j < b.length && b[j] == 0) {
            j++;
        }
        return Arrays.equals(Arrays.copyOfRange(a, i, a.length), Arrays.copyOfRange(b, j, b.length));
    }
}
