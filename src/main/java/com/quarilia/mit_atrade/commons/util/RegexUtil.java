/*
 * Checks strings against two fixed patterns, and both checks return false for null instead of
 * throwing. Example: 17 digits followed by x passes isIdCard, while 16 digits fails.
 */
package com.quarilia.mit_atrade.commons.util;

import java.util.regex.Pattern;

/**
 * 正则校验工具类
 */
public final class RegexUtil {

    /** 身份证号：15位数字，或17位数字加数字/X */
    private static final Pattern ID_CARD = Pattern.compile("^(\\d{15}|\\d{17}[\\dXx])$");

    /** 只含字母与数字 */
    private static final Pattern ALPHA_NUMERIC = Pattern.compile("^[A-Za-z0-9]+$");

    public static boolean isIdCard(String text) {
        return text != null && ID_CARD.matcher(text).matches();
    }

    public static boolean isAlphaNumeric(String text) {
        return text != null && ALPHA_NUMERIC.matcher(text).matches();
    }
}
