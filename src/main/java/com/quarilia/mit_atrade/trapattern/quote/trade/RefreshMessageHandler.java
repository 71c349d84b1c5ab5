/*
 * Forwards every message it receives to the static TradeOrderFragment.handleMessage together with
 * the owning fragment.
 */
package com.quarilia.mit_atrade.trapattern.quote.trade;

import android.os.Handler;
import android.os.Message;

final class RefreshMessageHandler extends Handler {
    final TradeOrderFragment owner;

    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates it.
     */
    RefreshMessageHandler(TradeOrderFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void handleMessage(Message message) {
        TradeOrderFragment.handleMessage(owner, message);
    }
}
