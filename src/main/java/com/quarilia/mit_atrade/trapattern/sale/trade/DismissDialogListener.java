/*
 * Dialog button handler that re-enables the order button and closes the dialog; unlike
 * SubmitDialogListener, it starts no submit task.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.content.DialogInterface;

final class DismissDialogListener implements android.content.DialogInterface.OnClickListener {

    final BuySaleTradeFragment outer;

    DismissDialogListener(BuySaleTradeFragment fragment) {
        outer = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        outer.orderButton.setEnabled(true);
        dialog.dismiss();
    }
}
