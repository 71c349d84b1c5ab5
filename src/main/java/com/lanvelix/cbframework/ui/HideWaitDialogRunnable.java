/*
 * Runs on the main looper to dismiss the shared progress dialog if it is showing; exceptions
 * thrown while doing so are caught and go no further.
 */
package com.lanvelix.cbframework.ui;

/**
 * 功能简述 隐藏等待对话
 * <p>
 */
class HideWaitDialogRunnable implements Runnable {

    @Override
    public void run() {
        try {
            if (CBDialogManager.INSTANCE.progressDialog.isShowing()) {
                CBDialogManager.INSTANCE.progressDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

}
