/*
 * Dialog button handler that re-enables the BuySellFragment's order button before dismissing, so
 * the order can be tried again once the dialog closes.
 */
package com.quarilia.mit_atrade.trapattern.conditionorder.trade;

import android.content.DialogInterface;

final class EnableButtonDialogListener implements DialogInterface.OnClickListener {
    final BuySellFragment owner;

    EnableButtonDialogListener(BuySellFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.orderBtn.setEnabled(true);
        dialog.dismiss();
    }
}
