/*
 * Polling handler for OwnTradeFragment's collect data: each message loads that data when a login
 * alias exists, then reposts a what-1 message to itself after refreshInterval.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.os.Handler;
import android.os.Message;

import com.quarilia.mit_atrade.commons.base.log.LogUtils;

final class WatchdogHandler extends Handler {
    WatchdogHandler(OwnTradeFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void handleMessage(Message messageIn) {
        if(owner.loginInfo != null && owner.loginInfo.getAlias() != null) {
            owner.loadCollect();
        }

        // A null collectHandler is logged as an error, and startCollectPolling is called before
        // the line below reads that field.
        if(owner.collectHandler == null) {
            LogUtils.logError(OwnTradeFragment.TAG, "发生了变量被重置为null,异常！！！！！！");
            owner.startCollectPolling();
        }

        sendMessageDelayed(owner.collectHandler.obtainMessage(1), owner.refreshInterval);
    }

    final OwnTradeFragment owner;
}
