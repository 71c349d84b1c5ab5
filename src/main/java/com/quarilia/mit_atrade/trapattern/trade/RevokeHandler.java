/*
 * Forwards every message it receives, together with its owner, to
 * RevokeOrderFragment.handleOrderMessage, so list loads, selection changes and revoke results are
 * all handled on the thread that created it.
 */
package com.quarilia.mit_atrade.trapattern.trade;

import android.os.Handler;
import android.os.Message;

final class RevokeHandler extends Handler {
    final RevokeOrderFragment owner;

    RevokeHandler(RevokeOrderFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message message) {
        RevokeOrderFragment.handleOrderMessage(this.owner, message);
    }
}
