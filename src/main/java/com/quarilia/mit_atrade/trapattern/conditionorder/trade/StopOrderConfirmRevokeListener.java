/*
 * Dialog button handler that closes the dialog first, then calls the owning fragment's
 * requestCancelToken. It does this whichever button index was pressed.
 */
package com.quarilia.mit_atrade.trapattern.conditionorder.trade;

import android.content.DialogInterface;

/**
 * 关闭确认框并获取令牌撤销止盈止损单
 */
final class StopOrderConfirmRevokeListener implements DialogInterface.OnClickListener {
    final StopOrderFragment owner;

    StopOrderConfirmRevokeListener(StopOrderFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.requestCancelToken();
    }
}
