/*
 * Repeating timer for the funds detail page: each message 0 queries funds and, while the fragment
 * still holds its handler, queues the next message after refreshInterval.
 */
package com.quarilia.mit_atrade.funds;

import android.os.Handler;
import android.os.Message;

/**
 * 定时刷新资金明细: 收到 0 号消息时查询资金, 并在 refreshInterval 之后再次发送
 */
final class RefreshHandler extends Handler {
    final FundsDetailFragment owner;

    RefreshHandler(FundsDetailFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 0) {
            owner.requestFunds();
            // Setting owner.handler to null ends the loop after the current query.
            if (owner.handler != null) {
                sendMessageDelayed(owner.handler.obtainMessage(0), owner.refreshInterval);
            }
        }
    }
}
