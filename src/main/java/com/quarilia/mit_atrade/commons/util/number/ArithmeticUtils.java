package com.quarilia.mit_atrade.commons.util.number;

import java.math.BigDecimal;

/**
 * 精确计算工具类.<br>
 * 此类用于计算及处理两个参数添加、相减、相乘、相除等操作<br>
 * 此类封装简化了BigDecimal的使用<br>
 * 
 */
public final class ArithmeticUtils {

    // 除法运算默认精度
    private static final int DEF_DIV_SCALE = 10;

    /**
     * 提供精确加法运算.
     *
     * @param v1 被加数
     * @param v2 加数
     * @return 两个参数的和
     */
    public static double add(double v1,double v2) {
        // String.valueOf gives the double's shortest decimal form, so the sum uses 0.1 exactly
        // rather than its binary expansion. For example, add(0.1, 0.2) returns 0.3, not
        // 0.30000000000000004.
        BigDecimal bigDecimalPriceIncrease = new BigDecimal(String.valueOf(v1));
        BigDecimal bigDecimalNeedResidual = new BigDecimal(String.valueOf(v2));
        return bigDecimalPriceIncrease.add(bigDecimalNeedResidual).doubleValue();
    }

    /**
     * 提供精确减法运算.
     *
     * @param v1 被减数
     * @param v2 减数
     * @return 两个参数的差
     */
    public static double subtract(double v1,double v2) {
        BigDecimal b1 = new BigDecimal(String.valueOf(v1));
        BigDecimal b2 = new BigDecimal(String.valueOf(v2));
        return b1.subtract(b2).doubleValue();
    }

    /**
     * 提供精确乘法运算.
     *
     * @param v1 被乘数
     * @param v2 乘数
     * @return 两个参数的积
     */
    public static double multiply(double v1,double v2) {
        BigDecimal b1 = new BigDecimal(String.valueOf(v1));
        BigDecimal b2 = new BigDecimal(String.valueOf(v2));
        return b1.multiply(b2).doubleValue();
    }

    /**
     * 提供（相对）精确的除法运算.
     * 当发生除不尽的情况时，精确到小数点后10位，以后的数字四舍五入
     *
     * @param v1 被除数
     * @param v2 除数
     * @return 两个参数的商
     */
    public static double divide(double v1,double v2) {
        BigDecimal b1 = new BigDecimal(String.valueOf(v1));
        BigDecimal b2 = new BigDecimal(String.valueOf(v2));
        // The quotient is rounded half-up to 10 decimal places before going back to double. A zero
        // divisor throws ArithmeticException.
        return b1.divide(b2, DEF_DIV_SCALE, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
