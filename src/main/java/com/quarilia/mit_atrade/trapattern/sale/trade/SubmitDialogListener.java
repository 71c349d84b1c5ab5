/*
 * Confirm handler for the order dialog: it re-enables the order button, replaces the dialog with a
 * loading dialog, and then starts the submit task.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.content.DialogInterface;

final class SubmitDialogListener implements android.content.DialogInterface.OnClickListener {

    final BuySaleTradeFragment outer;

    SubmitDialogListener(BuySaleTradeFragment fragment) {
        outer = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        outer.orderButton.setEnabled(true);
        dialog.dismiss();
        // The loading dialog is shown before the task starts, so it is already up while the
        // submission runs.
        outer.loadingDialog.setTitle("操作已经提交");
        outer.loadingDialog.setMessage("请稍候……");
        outer.loadingDialog.show();
        BuySaleTradeFragment.startSubmitTask(outer);
    }
}
