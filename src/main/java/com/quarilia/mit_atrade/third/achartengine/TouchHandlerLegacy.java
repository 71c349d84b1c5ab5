/*
 * One-finger panning: each move turns the finger's travel since the last pan into whole bars for
 * ScrollHelper. oldX is set on down, advanced only by whole bars so leftover pixels carry over,
 * and cleared on up or cancel.
 */
package com.quarilia.mit_atrade.third.achartengine;

import android.view.MotionEvent;

import com.quarilia.mit_atrade.third.achartengine.chart.AbstractChart;
import com.quarilia.mit_atrade.third.achartengine.renderer.ChartRenderer;
import com.quarilia.mit_atrade.third.achartengine.tools.ChartScrollListener;
import com.quarilia.mit_atrade.third.achartengine.tools.ScrollHelper;

/**
 * 单指触摸：手指移动满一格即平移一根
 */
class TouchHandlerLegacy implements TouchHandler {

    protected final MyGraphicalView view;

    protected final AbstractChart chart;

    private final ScrollHelper scrollHelper;

    /**
     * 上次平移时手指的横坐标，-1 表示未按下
     */
    protected float oldX = -1;

    TouchHandlerLegacy(MyGraphicalView view, AbstractChart chart) {
        this.view = view;
        this.chart = chart;
        this.scrollHelper = new ScrollHelper(chart);
    }

    @Override
    public boolean shouldHandle(MotionEvent event, boolean crosshairHidden) {
        // While the crosshair shows, nothing pans and the view gets the touch so the crosshair can
        // follow the finger.
        if (!crosshairHidden) {
            return true;
        }
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_DOWN) {
            oldX = event.getX();
        } else if (action == MotionEvent.ACTION_MOVE && oldX >= 0 && chart.getRenderer().isPanEnabled()) {
            ChartRenderer renderer = chart.getRenderer();
            int[] margins = renderer.getMargins();
            // Pixels per bar: plot width over visible x values, e.g. width 500 minus margins[1] 20
            // and margins[3] 30 is 450, over 45 values gives 10.
            float slot = (float) ((view.getWidth() - margins[1] - margins[3])
                    / (renderer.getMaxX() - renderer.getMinX() + 1));
            // The int cast truncates toward zero, so 27 px gives 2 bars and -27 px gives -2; oldX
            // then moves 20 px, keeping 7 px for the next move.
            int bars = (int) ((event.getX() - oldX) / slot);
            if (bars != 0) {
                scrollHelper.apply(bars);
                oldX += bars * slot;
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            oldX = -1;
        }
        return true;
    }

    @Override
    public void setScrollListener(ChartScrollListener listener) {
        scrollHelper.setScrollListener(listener);
    }
}
