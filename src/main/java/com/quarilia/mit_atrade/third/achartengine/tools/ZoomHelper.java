/*
 * Changes how many bars the x axis shows by a fixed ratio, keeping the right edge where it can.
 * The count is clamped between 10 and the pan range size, and the window shifts right if it would
 * start before panMin.
 */
package com.quarilia.mit_atrade.third.achartengine.tools;

import com.quarilia.mit_atrade.third.achartengine.chart.AbstractChart;
import com.quarilia.mit_atrade.third.achartengine.renderer.ChartRenderer;

/**
 * 按比例放大（少显示几根）或缩小（多显示几根）横坐标范围，保持最右一根不动
 */
public class ZoomHelper {

    /**
     * 放大后至少显示的根数
     */
    private static final int MIN_COUNT = 10;

    private final AbstractChart chart;

    private final boolean zoomIn;

    private final float step;

    private final double initialMin;

    private final double initialMax;

    public ZoomHelper(AbstractChart chart, boolean zoomIn, float step) {
        this.chart = chart;
        this.zoomIn = zoomIn;
        this.step = step;
        // The range for reset is captured here, at construction.
        this.initialMin = chart.getRenderer().getMinX();
        this.initialMax = chart.getRenderer().getMaxX();
    }

    public void zoom() {
        ChartRenderer renderer = chart.getRenderer();
        double count = renderer.getMaxX() - renderer.getMinX() + 1;
        // e.g. minX 51 and maxX 100 give 50 bars; zooming in by 1.2 gives round(41.67) = 42 and
        // min 59, while zooming out gives 60 and min 41.
        double newCount = Math.round(zoomIn ? count / step : count * step);
        newCount = Math.min(Math.max(newCount, MIN_COUNT), renderer.getPanMax() - renderer.getPanMin() + 1);
        double max = renderer.getMaxX();
        double min = max - newCount + 1;
        // With panMin 50, the window 41..100 becomes 50..109 and keeps its 60 bars.
        if (min < renderer.getPanMin()) {
            min = renderer.getPanMin();
            max = min + newCount - 1;
        }
        renderer.setXAxisMin(min);
        renderer.setXAxisMax(max);
    }

    public void reset() {
        chart.getRenderer().setXAxisMin(initialMin);
        chart.getRenderer().setXAxisMax(initialMax);
    }
}
