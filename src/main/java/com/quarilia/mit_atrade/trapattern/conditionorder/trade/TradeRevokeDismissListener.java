/*
 * OK-button handler for the revoke-result dialog: it only closes the dialog, since RevokeTask has
 * already started the list reload.
 */
package com.quarilia.mit_atrade.trapattern.conditionorder.trade;

import android.content.DialogInterface;

final class TradeRevokeDismissListener implements android.content.DialogInterface.OnClickListener
{
    final TradeRevokeFragment owner;

    TradeRevokeDismissListener( TradeRevokeFragment fragment )
    {
        owner = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
