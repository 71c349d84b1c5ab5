/*
 * Touch strategy for the chart view; TouchHandlerLegacy pans the chart and TouchHandlerModern adds
 * two-finger zoom to that panning.
 */
package com.quarilia.mit_atrade.third.achartengine;

import android.view.MotionEvent;

import com.quarilia.mit_atrade.third.achartengine.tools.ChartScrollListener;

/**
 * 图表的触摸处理
 */
interface TouchHandler {

    /**
     * 十字线收起时按触摸平移（缩放）图表；返回 true 表示视图继续处理这次触摸（记录位置、重绘）
     */
    boolean shouldHandle(MotionEvent event, boolean crosshairHidden);

    void setScrollListener(ChartScrollListener listener);
}
