/*
 * A long press shows the crosshair: the press point is stored on the view and in the static x
 * shared by all views, then a redraw is posted.
 */
package com.quarilia.mit_atrade.third.achartengine;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 长按K线图：在按下处显示十字线与数据弹窗
 */
final class GestureListener extends GestureDetector.SimpleOnGestureListener {

    private final MyGraphicalView view;

    GestureListener(MyGraphicalView view) {
        this.view = view;
    }

    @Override
    public void onLongPress(MotionEvent event) {
        view.crosshairHidden = false;
        view.touchX = event.getX();
        view.touchY = event.getY();
        // LongPressTask sets this static x back to -1.
        MyGraphicalView.x = event.getX();
        view.postRedraw();
    }
}
