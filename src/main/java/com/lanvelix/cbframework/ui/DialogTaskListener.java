/*
 * Hides the shared wait dialog when its task completes, whatever the result code or data, then
 * unregisters itself so the task stops calling it.
 */
package com.lanvelix.cbframework.ui;

import com.lanvelix.cbframework.taskexecutor.CBTask;
import com.lanvelix.cbframework.taskexecutor.CBTaskListenerAdapter;

/**
 * 功能简述 提示对话条事件适配
 * <p>
 */
class DialogTaskListener extends CBTaskListenerAdapter {

    /** CBTask */
    private final CBTask task;

    /**
     * 构造器
     * 
     * @param task
     *            CBTask
     */
    DialogTaskListener(CBTask task) {
        this.task = task;
    }

    @Override
    public void onComplete(int resultCode, Object data) {
        CBDialogManager.hideWaitDialog();
        task.removeTaskListener(this);
    }
}
