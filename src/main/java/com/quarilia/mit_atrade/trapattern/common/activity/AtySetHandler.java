/*
 * Relays each message that reaches this handler to the settings screen's handleMsg, on the looper
 * this handler is bound to.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.os.Handler;
import android.os.Message;

final class AtySetHandler extends Handler {
    final AtySet instance;

    AtySetHandler(AtySet atySet) {
        instance = atySet;
    }

    @Override
    public final void handleMessage(Message message) {
        instance.handleMsg(message);
    }
}
