/*
 * Inserts colons into compact HHMMSS time strings and also accepts a five-digit form with a
 * one-digit hour. Null shows as --:--:--, and any other length passes through unchanged.
 */
package com.quarilia.mit_atrade.commons.util.time;

/**
 * 行情时间的格式化
 */
public final class DataFormatter {

    /**
     * 145650-->14:56:50，93000-->9:30:00，其余原样返回
     */
    public static String formatTime(String text) {
        if (text == null) {
            return "--:--:--";
        }
        if (text.length() == 6) {
            return text.substring(0, 2) + ":" + text.substring(2, 4) + ":" + text.substring(4, 6);
        }
        if (text.length() == 5) {
            return text.substring(0, 1) + ":" + text.substring(1, 3) + ":" + text.substring(3, 5);
        }
        return text;
    }
}
