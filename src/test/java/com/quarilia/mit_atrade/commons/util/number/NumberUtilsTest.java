/*
 * Pins the number formatting and parsing rules on literal inputs, without Android. It covers
 * half-up rounding to a scale, unit suffixes for large values, a zero style chosen by an int, and
 * falling back to zero for text that is not a number.
 */
package com.quarilia.mit_atrade.commons.util.number;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** 价格、数量的格式化与数字判断规则 */
public class NumberUtilsTest {

    @Test
    public void formatScaleRoundsHalfUpAndDropsZeroDecimals() {
        // 1.235 to two places rounds half up to 1.24, and trailing zeros are dropped, so 3.00
        // becomes 3. The inputs 0.0, "--" and null all give 0.
        assertEquals("1.24", NumberUtils.formatScale("1.235", 2));
        assertEquals("3", NumberUtils.formatScale("3.00", 2));
        assertEquals("0", NumberUtils.formatScale("0.0", 2));
        assertEquals("0", NumberUtils.formatScale("--", 2));
        assertEquals("0", NumberUtils.formatScale(null, 2));
    }

    @Test
    public void formatZeroAsUsesUnitsAndTheZeroStyle() {
        // 12345.678 becomes 1.23 with the 万 suffix, while 1500000000 keeps one decimal as 15.0亿.
        assertEquals("1.23万", NumberUtils.formatZeroAs("12345.678", 0));
        assertEquals("15.0亿", NumberUtils.formatZeroAs("1500000000", 0));
        // Style 1 shows zero as "--"; style 2 shows -0.001 as plain 0, with no sign.
        assertEquals("--", NumberUtils.formatZeroAs("0", 1));
        assertEquals("0", NumberUtils.formatZeroAs("-0.001", 2));
        assertEquals("-12.5", NumberUtils.formatZeroAs("-12.5", 0));
    }

    @Test
    public void numericChecksAndParsingTreatBadInputAsZero() {
        assertTrue(NumberUtils.isNumeric("-12.5"));
        assertFalse(NumberUtils.isNumeric("1.2.3"));
        assertFalse(NumberUtils.isNumeric("--"));
        assertFalse(NumberUtils.isNumeric("12a"));
        assertEquals(0.0, NumberUtils.parseDouble("abc"), 0.0);
        // parseInteger drops the fraction, so 7.9 gives 7 rather than 8; pageCount(41) gives 3.
        assertEquals(7, NumberUtils.parseInteger("7.9").intValue());
        assertEquals(3, NumberUtils.pageCount(41));
    }
}
