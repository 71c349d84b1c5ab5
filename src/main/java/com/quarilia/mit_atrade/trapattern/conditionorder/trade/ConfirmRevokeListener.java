/*
 * Positive-button handler for the revoke confirmation dialog: it closes the dialog, then starts
 * the fragment's token-then-revoke submission through submitRevoke.
 */
package com.quarilia.mit_atrade.trapattern.conditionorder.trade;

import android.content.DialogInterface;

final class ConfirmRevokeListener implements DialogInterface.OnClickListener
{
    final TradeRevokeFragment owner;

    ConfirmRevokeListener( TradeRevokeFragment fragment )
    {
        owner = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        owner.submitRevoke();
    }
}
