/*
 * Positive-button handler for the order confirmation dialog. It re-enables the order button,
 * replaces the dialog with the fragment's progress dialog, and then asks the fragment to submit
 * the order.
 */
package com.quarilia.mit_atrade.trapattern.conditionorder.trade;

import android.content.DialogInterface;

import com.quarilia.mit_atrade.commons.widget.dialog.CustomLoadingDialog;

final class ConfirmSubmitDialogListener implements DialogInterface.OnClickListener {
    final BuySellFragment owner;

    ConfirmSubmitDialogListener(BuySellFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.orderBtn.setEnabled(true);
        dialog.dismiss();
        owner.progressDialog.setTitle("操作已经提交");
        CustomLoadingDialog.setMessage("请稍候……");
        owner.progressDialog.show();

        owner.submitOrderRequest();
    }
}
