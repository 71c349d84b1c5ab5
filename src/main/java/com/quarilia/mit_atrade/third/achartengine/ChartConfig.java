package com.quarilia.mit_atrade.third.achartengine;

/**
 * K线图显示配置
 */
public final class ChartConfig {

    /**
     * 一屏显示的K线根数（横屏时放大显示）
     */
    public static int barCount = 50;
}
