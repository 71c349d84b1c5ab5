/*
 * Dialog button handler that closes the dialog first and then calls queryHoldings on the owning
 * StopOrderFragment to fetch holdings again.
 */
package com.quarilia.mit_atrade.trapattern.conditionorder.trade;

import android.content.DialogInterface;

final class DismissAndRefreshListener implements DialogInterface.OnClickListener {
    final StopOrderFragment owner;

    DismissAndRefreshListener(StopOrderFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.queryHoldings();
    }
}
