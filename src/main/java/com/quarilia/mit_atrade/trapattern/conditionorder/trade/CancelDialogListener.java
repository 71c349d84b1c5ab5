/*
 * Dialog button handler that only dismisses the dialog; the StopOrderFragment it holds is not used
 * by the click.
 */
package com.quarilia.mit_atrade.trapattern.conditionorder.trade;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    final StopOrderFragment owner;

    CancelDialogListener(StopOrderFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
