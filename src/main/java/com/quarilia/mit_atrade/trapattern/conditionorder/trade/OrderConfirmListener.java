/*
 * Dialog button listener that closes the dialog and then calls ConditionOrderFragment.resetInputs
 * on the owning fragment.
 */
package com.quarilia.mit_atrade.trapattern.conditionorder.trade;

import android.content.DialogInterface;

final class OrderConfirmListener
        implements DialogInterface.OnClickListener
{
    final ConditionOrderFragment owner;

    OrderConfirmListener(ConditionOrderFragment conditionOrderFragment)
    {
        this.owner = conditionOrderFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        ConditionOrderFragment.resetInputs(this.owner);
    }
}
