/*
 * Cancel button listener for the confirm dialog that ComboDoHandler builds; it only closes the
 * dialog, so no token request or submit is started.
 */
package com.quarilia.mit_atrade.trapattern.conditionorder.trade;

import android.content.DialogInterface;

final class CancelDismissListener implements DialogInterface.OnClickListener
{
    final ComboDoFragment owner;

    CancelDismissListener(ComboDoFragment comboDoFragment)
    {
        this.owner = comboDoFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
