/*
 * Cancels the bound task when the user cancels the wait dialog; CBDialogManager registers it only
 * for tasks that report themselves cancelable.
 */
package com.lanvelix.cbframework.ui;

import android.content.DialogInterface;

import com.lanvelix.cbframework.taskexecutor.CBTask;

/**
 * 功能简述 提示对话条取消事件
 * <p>
 */
class DialogCancelListener implements DialogInterface.OnCancelListener {

    /** CBTask */
    private final CBTask task;

    /**
     * 构造器
     * 
     * @param task
     *            CBTask
     */
    DialogCancelListener(CBTask task) {
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        task.cancel();
    }
}
