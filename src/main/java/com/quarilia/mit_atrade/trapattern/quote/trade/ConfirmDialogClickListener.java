/*
 * Handles a dialog's confirm choice: re-enables orderButton, dismisses the dialog, shows the
 * owner's progress dialog and then calls TradeOrderFragment.placeOrder.
 */
package com.quarilia.mit_atrade.trapattern.quote.trade;

import android.content.DialogInterface;

import com.quarilia.mit_atrade.commons.widget.dialog.CustomLoadingDialog;

final class ConfirmDialogClickListener implements android.content.DialogInterface.OnClickListener {
    final TradeOrderFragment owner;

    ConfirmDialogClickListener(TradeOrderFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.orderButton.setEnabled(true);
        dialog.dismiss();
        owner.progressDialog.setTitle("操作已经提交");
        // The message is set through a static call on CustomLoadingDialog, not on the
        // progressDialog instance.
        CustomLoadingDialog.setMessage("请稍候……");
        owner.progressDialog.show();
        // The progress dialog is already showing by the time the order call starts.
        TradeOrderFragment.placeOrder(owner);
    }
}
