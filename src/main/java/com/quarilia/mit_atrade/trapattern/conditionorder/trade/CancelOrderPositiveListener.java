/*
 * Positive button of the cancel-order dialog: dismisses the dialog, then passes the owning
 * fragment to its static requestCancelOrderToken; which button fired is not checked.
 */
package com.quarilia.mit_atrade.trapattern.conditionorder.trade;

import android.content.DialogInterface;

/**
 * 关闭确认框并获取令牌撤销条件单
 */
final class CancelOrderPositiveListener implements DialogInterface.OnClickListener {
    final ConditionOrderFragment owner;

    CancelOrderPositiveListener(ConditionOrderFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ConditionOrderFragment.requestCancelOrderToken(owner);
    }
}
