/*
 * Shifts the renderer's x range by whole bars inside the pan limits, keeping its width, and can
 * restore the range it saw when built.
 */
package com.quarilia.mit_atrade.third.achartengine.tools;

import com.quarilia.mit_atrade.third.achartengine.chart.AbstractChart;
import com.quarilia.mit_atrade.third.achartengine.renderer.ChartRenderer;

/**
 * 按整根平移图表的横坐标范围，不越过平移范围，每次平移后通知监听
 */
public class ScrollHelper {

    private final AbstractChart chart;

    private final double initialMin;

    private final double initialMax;

    private ChartScrollListener listener;

    /**
     * The range is captured here, so the renderer's x range must be set before construction.
     */
    public ScrollHelper(AbstractChart chart) {
        this.chart = chart;
        this.initialMin = chart.getRenderer().getMinX();
        this.initialMax = chart.getRenderer().getMaxX();
    }

    public void setScrollListener(ChartScrollListener listener) {
        this.listener = listener;
    }

    /**
     * 平移 bars 根：正数向左看更早的数据，负数向右看更新的数据
     */
    public void apply(int bars) {
        ChartRenderer renderer = chart.getRenderer();
        double min = renderer.getMinX() - bars;
        double max = renderer.getMaxX() - bars;
        // With panMax 100 and range [80, 100], apply(-5) gives [85, 105], pulled back to [80,
        // 100].
        if (max > renderer.getPanMax()) {
            min -= max - renderer.getPanMax();
            max = renderer.getPanMax();
        }
        // Checked after the max clamp, so if the window is wider than the limits, min ends at
        // panMin and max passes panMax.
        if (min < renderer.getPanMin()) {
            max += renderer.getPanMin() - min;
            min = renderer.getPanMin();
        }
        renderer.setXAxisMin(min);
        renderer.setXAxisMax(max);
        if (listener != null) {
            listener.panApplied();
        }
    }

    /**
     * Unlike apply, this does not notify the listener.
     */
    public void reset() {
        chart.getRenderer().setXAxisMin(initialMin);
        chart.getRenderer().setXAxisMax(initialMax);
    }
}
