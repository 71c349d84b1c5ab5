/*
 * Runnable that calls the view's redraw when it runs, so a redraw can be posted.
 */
package com.quarilia.mit_atrade.third.achartengine;

/**
 * 在界面线程重绘图表
 */
final class PostRedrawTask implements Runnable {

    private final MyGraphicalView view;

    PostRedrawTask(MyGraphicalView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.redraw();
    }
}
