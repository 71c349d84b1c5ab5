/*
 * Dialog button handler that turns the owning fragment's order button back on and then dismisses
 * the clicked dialog, whichever button index arrives.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.content.DialogInterface;

final class ReenableCloseListener implements DialogInterface.OnClickListener {

    final OpenClosePositionFragment owner;

    ReenableCloseListener(OpenClosePositionFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // 再次启用订单按钮
        owner.orderButton.setEnabled(true);

        // 关闭弹出的对话框
        dialogInterface.dismiss();
    }

}
