/*
 * Handles a dialog's cancel choice by re-enabling the owner's orderButton and dismissing the
 * dialog, without calling placeOrder.
 */
package com.quarilia.mit_atrade.trapattern.quote.trade;

import android.content.DialogInterface;

final class CancelDialogClickListener implements android.content.DialogInterface.OnClickListener {
    final TradeOrderFragment owner;

    CancelDialogClickListener(TradeOrderFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.orderButton.setEnabled(true);
        dialog.dismiss();
    }
}
