/*
 * Fills the shared alert dialog with a title and message on the main looper and shows it unless it
 * is already visible, in which case the visible dialog just receives the new text.
 */
package com.lanvelix.cbframework.ui;

import android.text.Html;

/**
 * 功能简述 提示信息对话Runnable
 * <p>
 */
class MessageDialogRunnable implements Runnable {

    /** 标题 */
    private final String  title;

    /** 消息内容 */
    private final String message;

    /**
     * 构造器
     * 
     * @param title
     *            标题
     * @param message
     *            消息内容
     */
    MessageDialogRunnable(String title, String message) {
        this.title = title;
        this.message = message;
    }

    @Override
    public void run() {
        try {
            CBDialogManager.INSTANCE.alertDialog.setTitle(this.title);
            // The message is parsed as HTML, so tags such as b are rendered rather than shown
            // literally; the title stays plain text.
            CBDialogManager.INSTANCE.alertDialog.setMessage(Html.fromHtml(this.message));
            if (!CBDialogManager.INSTANCE.alertDialog.isShowing()) {
                CBDialogManager.INSTANCE.alertDialog.show();
            }
        } catch (Exception ex) {
        }
    }

}
