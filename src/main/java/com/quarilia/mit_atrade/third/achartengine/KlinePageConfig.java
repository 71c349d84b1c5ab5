package com.quarilia.mit_atrade.third.achartengine;

/**
 * K线分页配置
 */
public final class KlinePageConfig {

    /**
     * 每页请求的K线条数
     */
    public static int pageSize = 150;
}
