/*
 * Closes the dialog whose button was clicked; CBDialogManager binds it to the shared alert's OK
 * button.
 */
package com.lanvelix.cbframework.ui;

import android.content.DialogInterface;

/**
 * 提示信息对话框点击事件
 * <p>
 */
class DismissOnClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
