/*
 * Positive button of the place-order dialog: dismisses the dialog, then passes the owning fragment
 * to its static requestPlaceOrderToken; which button fired is not checked.
 */
package com.quarilia.mit_atrade.trapattern.conditionorder.trade;

import android.content.DialogInterface;

/**
 * 关闭确认框并获取令牌提交条件单
 */
final class ConfirmOrderPositiveListener implements DialogInterface.OnClickListener {
    final ConditionOrderFragment owner;

    ConfirmOrderPositiveListener(ConditionOrderFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ConditionOrderFragment.requestPlaceOrderToken(owner);
    }
}
