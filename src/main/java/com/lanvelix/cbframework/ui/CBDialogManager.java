/*
 * Keeps one progress dialog and one OK-only alert dialog for the whole app in an enum singleton
 * and lets any thread show or hide them. bindContext must run first: until it does, both dialog
 * fields are null and every show or hide call returns without effect. The public methods only
 * check state and post a runnable to a main-looper handler. The runnables in this package read the
 * dialog fields directly and do the UI work. For a cancelable task, listeners are attached so that
 * cancelling the dialog cancels the task and the task's completion hides the dialog.
 */
package com.lanvelix.cbframework.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanvelix.cbframework.taskexecutor.CBTask;

/**
 * 功能简述 提供对话框管理服务(设置标题/提示信息)
 * <p>
 */
public enum CBDialogManager {
    INSTANCE;

    /** 上下文 */
    private Context context;

    /** 提示对话条 */
    ProgressDialog progressDialog;

    /** 提示对话框 */
    AlertDialog alertDialog;

    /** UI操作 */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 绑定上下文
     * 
     * @param context
     *            上下文
     */
    public static void bindContext(Context context) {
        // Dialogs are rebuilt only when a different Context object is passed; rebinding the same
        // one keeps the existing dialogs and their state.
        if (CBDialogManager.INSTANCE.context != context) {
            CBDialogManager.INSTANCE.progressDialog = new ProgressDialog(context);
            CBDialogManager.INSTANCE.alertDialog = new AlertDialog.Builder(context).setPositiveButton("确定",
                    new DismissOnClickListener()).create();
            CBDialogManager.INSTANCE.context = context;
        }
    }

    /**
     * 隐藏等待对话框
     */
    public static void hideWaitDialog() {
        if (CBDialogManager.INSTANCE.progressDialog != null) {
            CBDialogManager.INSTANCE.handler.post(new HideWaitDialogRunnable());
        }
    }

    /**
     * 显示消息对话框
     * 
     * @param caption
     *            标题
     * @param message
     *            提示信息
     */
    public static void showMsgDlg(String caption, String message) {
        if (CBDialogManager.INSTANCE.alertDialog != null) {
            CBDialogManager.INSTANCE.handler.post(new MessageDialogRunnable(caption, message));
        }
    }

    /**
     * 显示不可取消的等待对话框
     * 
     * @param message
     *            提示信息
     */
    public static void showWaitDialog(String message) {
        CBDialogManager.showWaitDialog(message, null);
    }

    /**
     * 显示某个任务的等待对话框。不需要在此移除事件监听，CBDialogManager会自动移除
     * 
     * @param message
     *            提示信息
     * @param task
     *            cbtask
     */
    public static void showWaitDialog(String message, CBTask task) {
        if (CBDialogManager.INSTANCE.progressDialog != null) {
            // A null task gives a dialog the user cannot close by back key or outside touch.
            boolean cancelable = task == null ? false : task.isCancelable();
            CBDialogManager.INSTANCE.progressDialog.setCanceledOnTouchOutside(cancelable);
            CBDialogManager.INSTANCE.progressDialog.setCancelable(cancelable);
            if (cancelable) {
                // The task listener hides this dialog when the task completes, and the cancel
                // listener cancels the task when the user dismisses the dialog.
                task.addTaskListener(new DialogTaskListener(task));
                CBDialogManager.INSTANCE.progressDialog.setOnCancelListener(new DialogCancelListener(task));
            }
            CBDialogManager.INSTANCE.handler.post(new WaitMessageRunnable(message));
        }
    }
}
