/*
 * A double tap hides the crosshair and posts a redraw, consuming the tap; the other two callbacks
 * return false and leave their events unhandled here.
 */
package com.quarilia.mit_atrade.third.achartengine.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.quarilia.mit_atrade.third.achartengine.MyGraphicalView;

/**
 * 双击K线图：收起十字线与数据弹窗，恢复平移
 */
public final class DoubleTapListener implements GestureDetector.OnDoubleTapListener {

    private final MyGraphicalView view;

    public DoubleTapListener(MyGraphicalView view) {
        this.view = view;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        // Confirmed single taps are not consumed here.
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        view.crosshairHidden = true;
        view.postRedraw();
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent event) {
        return false;
    }
}
