/*
 * Dialog button handler that only dismisses the dialog, whichever button was pressed, and changes
 * no fragment state.
 */
package com.quarilia.mit_atrade.trapattern.conditionorder.trade;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
    final StopOrderFragment owner;

    DialogDismissListener(StopOrderFragment stopOrderFragment) {
        this.owner = stopOrderFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
