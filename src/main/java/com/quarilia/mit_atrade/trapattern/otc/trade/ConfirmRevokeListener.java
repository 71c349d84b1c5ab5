/*
 * Handles the positive button of the revoke confirmation dialog: it first closes the dialog, then
 * asks the fragment to send the revoke request for the selected orders.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.content.DialogInterface;

final class ConfirmRevokeListener implements DialogInterface.OnClickListener {
    ConfirmRevokeListener(OtcRevokeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        fragment.submitRevoke();
    }

    final OtcRevokeFragment fragment;
}
