/*
 * Runnable that asks the view to post a redraw, rather than redrawing it directly.
 */
package com.quarilia.mit_atrade.third.achartengine;

/**
 * 触摸结束一段时间后重绘图表
 */
final class PostRedrawTaskHolder implements Runnable {

    private final MyGraphicalView view;

    PostRedrawTaskHolder(MyGraphicalView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.postRedraw();
    }
}
