/*
 * Cancel handler for the funds-password dialog. It closes the dialog, has the hosting activity
 * (cast to XGAtyFragmentTransaction) restore its current page, and clears the typed password.
 */
package com.quarilia.mit_atrade.trapattern.conditionorder.trade;

import android.content.DialogInterface;

final class PasswordDialogCancelListener implements DialogInterface.OnClickListener {
    final FundsFragment owner;

    PasswordDialogCancelListener(FundsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ((XGAtyFragmentTransaction) owner.getActivity()).restoreCurrentPage();
        FundsFragment.passwordInput.setText("");
    }
}
