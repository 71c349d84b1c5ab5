/*
 * Turns null into "" and trims other text, so callers can display the result without a null check.
 */
package com.quarilia.mit_atrade.commons.util.format;

/**
 * 行情列表显示文字的格式化
 */
public final class DataFormatter {

    /**
     * 空值显示为空串，其余去掉首尾空白
     */
    public static String format(String text) {
        return text == null ? "" : text.trim();
    }
}
