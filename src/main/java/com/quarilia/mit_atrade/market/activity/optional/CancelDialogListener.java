/*
 * Dialog button handler for a cancel choice: a click only dismisses the dialog and leaves the
 * activity and its data as they were.
 */
package com.quarilia.mit_atrade.market.activity.optional;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    final AtyOptionalBase activity;

    CancelDialogListener(AtyOptionalBase activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
