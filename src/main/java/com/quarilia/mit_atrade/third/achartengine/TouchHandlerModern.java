/*
 * Adds pinch zoom to the inherited panning: with the crosshair hidden and scaling on, multi-finger
 * events compare the first two fingers' distance with the span at the last zoom step; any other
 * event pans.
 */
package com.quarilia.mit_atrade.third.achartengine;

import android.view.MotionEvent;

import com.quarilia.mit_atrade.third.achartengine.chart.AbstractChart;
import com.quarilia.mit_atrade.third.achartengine.tools.ZoomHelper;

/**
 * 多点触摸：单指平移，两指张开放大、捏合缩小
 */
final class TouchHandlerModern extends TouchHandlerLegacy {

    /**
     * 两指张开/捏合到此比例时缩放一次
     */
    private static final float PINCH_STEP = 1.2f;

    private final ZoomHelper zoomInHelper;

    private final ZoomHelper zoomOutHelper;

    /**
     * Finger span at the last zoom step; -1 means no pinch is under way.
     */
    private float oldSpan = -1;

    TouchHandlerModern(MyGraphicalView view, AbstractChart chart) {
        super(view, chart);
        zoomInHelper = new ZoomHelper(chart, true, PINCH_STEP);
        zoomOutHelper = new ZoomHelper(chart, false, PINCH_STEP);
    }

    @Override
    public boolean shouldHandle(MotionEvent event, boolean crosshairHidden) {
        if (crosshairHidden && event.getPointerCount() > 1 && chart.getRenderer().isScaleEnabled()) {
            // Drops the pan anchor, so a finger left behind after a pinch does not pan until a new
            // down.
            oldX = -1;
            float span = Math.abs(event.getX(0) - event.getX(1));
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_POINTER_DOWN) {
                oldSpan = span;
            } else if (action == MotionEvent.ACTION_MOVE && oldSpan > 0) {
                // With oldSpan 200 it zooms in once the span passes 240 and out once it drops
                // below about 166.7; resetting oldSpan means each further step needs another 20%
                // change.
                if (span > oldSpan * PINCH_STEP) {
                    zoomInHelper.zoom();
                    oldSpan = span;
                } else if (span * PINCH_STEP < oldSpan) {
                    zoomOutHelper.zoom();
                    oldSpan = span;
                }
            } else if (action == MotionEvent.ACTION_POINTER_UP) {
                oldSpan = -1;
            }
            return true;
        }
        return super.shouldHandle(event, crosshairHidden);
    }
}
