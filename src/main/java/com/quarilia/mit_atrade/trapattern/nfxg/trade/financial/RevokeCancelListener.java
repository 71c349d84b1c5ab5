/*
 * Handles the confirm dialog's cancel button: closes the dialog and re-enables the revoke button
 * that onClick disabled, leaving the selection as it is.
 */
package com.quarilia.mit_atrade.trapattern.nfxg.trade.financial;

import android.content.DialogInterface;

final class RevokeCancelListener implements DialogInterface.OnClickListener {
    RevokeCancelListener(FinancialRevokeFragment fragment){
        this.fragment = fragment;
    }
    
    final FinancialRevokeFragment fragment;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.fragment.revokeButton.setEnabled(true);
        dialog.dismiss();
    }
}
