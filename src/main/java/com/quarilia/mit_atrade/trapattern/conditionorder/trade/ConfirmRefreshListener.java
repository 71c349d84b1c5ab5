/*
 * Confirm button of ComboDoHandler's dialog: it closes the dialog and then calls startFetchToken,
 * which begins the token-then-submit sequence for selectedCombo.
 */
package com.quarilia.mit_atrade.trapattern.conditionorder.trade;

import android.content.DialogInterface;

final class ConfirmRefreshListener implements DialogInterface.OnClickListener
{
    final ComboDoFragment owner;

    ConfirmRefreshListener(ComboDoFragment comboDoFragment)
    {
        this.owner = comboDoFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        this.owner.startFetchToken();
    }
}
