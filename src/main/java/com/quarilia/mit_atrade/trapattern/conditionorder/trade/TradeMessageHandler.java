/*
 * Handler that forwards every message it receives to BuySellFragment.handleTradeMessage, on the
 * thread whose Looper it was created with.
 */
package com.quarilia.mit_atrade.trapattern.conditionorder.trade;

import android.os.Handler;
import android.os.Message;

final class TradeMessageHandler extends Handler {
    final BuySellFragment owner;

    TradeMessageHandler(BuySellFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        owner.handleTradeMessage(msg);
    }
}
