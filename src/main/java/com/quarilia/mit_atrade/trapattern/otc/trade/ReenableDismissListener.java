/*
 * Performs the same two steps as ReenableCloseListener: it enables owner.orderButton, then
 * dismisses the dialog that was clicked, ignoring the button index.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.content.DialogInterface;

/**
 * 重新启用下单按钮并关闭对话框的监听器
 */
final class ReenableDismissListener implements DialogInterface.OnClickListener {

    final OpenClosePositionFragment owner;

    ReenableDismissListener(OpenClosePositionFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        owner.orderButton.setEnabled(true);
        dialogInterface.dismiss();
    }

}
