/*
 * Closes the transfer dialog when its cancel button is pressed, leaving the selected order
 * untouched and sending nothing.
 */
package com.quarilia.mit_atrade.trapattern.quote.trade;

import android.content.DialogInterface;

final class TransferCancelListener implements DialogInterface.OnClickListener {

    private final PreOrdersFragment owner;
    TransferCancelListener(PreOrdersFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
