/*
 * Sets the shared progress dialog's text on the main looper and shows it if hidden; a call while
 * it is already showing only replaces the text, so repeated waits share one dialog.
 */
package com.lanvelix.cbframework.ui;

/**
 * 功能简述 等待对话提示信息
 * <p>
 */
class WaitMessageRunnable implements Runnable {

    /** 消息 */
    private final String message;

    /**
     * 构造器
     * 
     * @param message
     *            消息
     */
    WaitMessageRunnable(String message) {
        this.message = message;
    }

    @Override
    public void run() {
        try {
            CBDialogManager.INSTANCE.progressDialog.setMessage(this.message);
            if (!CBDialogManager.INSTANCE.progressDialog.isShowing()) {
                CBDialogManager.INSTANCE.progressDialog.show();
            }
        } catch (Exception ex) {
        }
    }
}
