/*
 * Handles the cancel button of the revoke confirm dialog. It only closes the dialog, so no token
 * or revoke request starts.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.content.DialogInterface;

/**
 * 申购撤销取消按钮
 * 
 */
final class SubscribeRevokeCancelListener implements DialogInterface.OnClickListener
{
    // 所属的RevokeQueryFragment2
    final SubscribeQueryFragment owner;

    SubscribeRevokeCancelListener(SubscribeQueryFragment owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // selectedOrder stays set until the next double click replaces it.
        dialog.dismiss();
    }
}
