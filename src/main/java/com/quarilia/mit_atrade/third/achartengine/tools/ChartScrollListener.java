/*
 * ScrollHelper.apply calls this after each pan.
 */
package com.quarilia.mit_atrade.third.achartengine.tools;

/**
 * 图表平移后的回调
 */
public interface ChartScrollListener {

    void panApplied();
}
