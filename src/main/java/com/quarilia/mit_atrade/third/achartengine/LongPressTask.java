/*
 * Hides the crosshair once touch has ended: resets the shared x to -1, sets the hidden flag and
 * redraws at once.
 */
package com.quarilia.mit_atrade.third.achartengine;

/**
 * 触摸结束一段时间后收起十字线与数据弹窗
 */
final class LongPressTask implements Runnable {

    private final MyGraphicalView view;

    LongPressTask(MyGraphicalView view) {
        this.view = view;
    }

    @Override
    public void run() {
        MyGraphicalView.x = -1;
        view.crosshairHidden = true;
        view.redraw();
    }
}
