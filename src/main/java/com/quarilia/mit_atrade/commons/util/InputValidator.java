/*
 * Steps a price field up or down by a tick taken from a quote map, keeping the value inside the
 * map's LIMITDOWN to LIMITUP range. addValue and subtractValue follow the same path. Each rejects
 * a blank or "0" field and checks that the current value is in range. It then applies the step,
 * checks the result and only then writes it back with two decimals. Each returns one of the three
 * status codes below, and on any rejection the field keeps its text.
 */
package com.quarilia.mit_atrade.commons.util;

import android.widget.EditText;

import com.quarilia.mit_atrade.commons.util.number.ArithmeticUtils;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;

import java.util.Map;

/**
 * 输入框参数校验辅助类，如指定输入时，检测加减数量是否触及最大限制，或小于0
 */
public final class InputValidator {

    // 错误码定义
    public final static int INPUT_OK = 10000;
    public final static int INPUT_VALUE_EMPTY = 10001;
    public final static int INPUT_VALUE_OVERFLOW = 10002;

    /**
     * 数值相减
     *
     * @param input 输入值
     * 
     * @param address 输入地址(单元)
     * @param price 底价类型
     * @return 输入状态
     */
    public static int subtractValue(EditText input, Map address, String price) {
        // 检查输入
        if (isEmpty(input) || isZero(input))
            return INPUT_VALUE_EMPTY;

        String value = input.getText().toString().trim();
        // The step is read from address under the key named by price. Map values are cast to
        // String, so a non-String entry throws ClassCastException. Example: with field "10.00",
        // step "0.01" and limits 9.00 to 11.00, the field becomes "10.01". At "11.00" the sum
        // 11.01 is out of range, so INPUT_VALUE_OVERFLOW is returned and the field is unchanged.
        if (isPriceWithinLimits(value, address)) {
            double result = ArithmeticUtils.subtract(NumberUtils.parseDouble(value), NumberUtils.parseDouble((String) address.get(price))); // 保留两位小数
            if (!isWithinLimits(result, address)) // 检查边界
                return INPUT_VALUE_OVERFLOW;
            else
                input.setText(NumberUtils.formatScale(String.valueOf(result), 2));
            return INPUT_OK;
        } else {
            return INPUT_VALUE_OVERFLOW;
        }
    }

    /**
     * 数值相加
     *
     * @param input 输入值
     * 
     * @param address 输入地址(单元)
     * @param price 底价类型
     * @return 输入状态
     */
    public static int addValue(EditText input, Map address, String price) {
        // 检查输入
        if (isEmpty(input) || isZero(input))
            return INPUT_VALUE_EMPTY;

        String value = input.getText().toString().trim();
        if (isPriceWithinLimits(value, address)) {
            // Same flow as subtractValue, with the step added instead of subtracted.
            double result = ArithmeticUtils.add(NumberUtils.parseDouble(value), NumberUtils.parseDouble((String) address.get(price)));// 保留两位小数
            if (!isWithinLimits(result, address)) // 检查边界
                return INPUT_VALUE_OVERFLOW;
            else
                input.setText(NumberUtils.formatScale(String.valueOf(result), 2));
            return INPUT_OK;
        } else {
            return INPUT_VALUE_OVERFLOW;
        }
    }

    /**
     * 输入框内容是否为空
     *
     * @param input
     * @return
     */
    private static boolean isEmpty(EditText input) {
        return "".equals(input.getText().toString().trim());
    }

    /**
     * input框内容为0 不能进行-
     *
     * @param input
     * @return
     */
    private static boolean isZero(EditText input) {
        // Only the exact text "0" counts, so "0.00" passes this check.
        if ("0".equals(input.getText().toString().trim())) {
            return true;
        }
        return false;
    }

    /**
     * 输入价格是否在价格范围内
     *
     * @param price_input 输入框的交易价格
     * @param address 详细信息
     * @return
     */
    private static boolean isPriceWithinLimits(String price_input, Map address) {
        // Both bounds are inclusive, and isWithinLimits uses the same rule.
        return (NumberUtils.parseDouble((String) address.get("LIMITDOWN")) <= NumberUtils.parseDouble(price_input)
                && NumberUtils.parseDouble(price_input) <= NumberUtils.parseDouble((String) address.get("LIMITUP")));

    }

    /**
     * 结果是否在价格限制内
     *
     * @param result
     * @param address
     * @return boolean
     */
    private static boolean isWithinLimits(double result, Map address) {
        return (NumberUtils.parseDouble((String) address.get("LIMITDOWN")) <= result && result <= NumberUtils
                .parseDouble((String) address.get("LIMITUP")));
    }
}
