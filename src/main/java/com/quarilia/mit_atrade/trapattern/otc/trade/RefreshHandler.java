/*
 * Drives OwnTradeFragment's repeating funds refresh: each message loads funds when a login alias
 * exists and schedules the next message after refreshInterval. The message is obtained from
 * detailHandler, but sendMessageDelayed sends it through this handler, so this method runs again.
 * The loop stops once detailHandler is null.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.os.Handler;
import android.os.Message;

final class RefreshHandler extends Handler {
    RefreshHandler(OwnTradeFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void handleMessage(Message messageIn) {
        if(this.owner.loginInfo != null && this.owner.loginInfo.getAlias() != null) {
            this.owner.loadFunds();
        }

        if(this.owner.detailHandler != null) {
            this.sendMessageDelayed(this.owner.detailHandler.obtainMessage(0), this.owner.refreshInterval);
        }

    }

    final OwnTradeFragment owner;
}
