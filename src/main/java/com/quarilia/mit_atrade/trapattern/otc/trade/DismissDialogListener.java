/*
 * Handles the button of the success dialog shown after a revoke; pressing it only dismisses that
 * dialog.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    DismissDialogListener(OtcRevokeFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    final OtcRevokeFragment owner;
}
