/*
 * Handler that passes every message it receives to processMessage of the owning AtyOptionalBase,
 * so message work runs on the looper of the thread that built it.
 */
package com.quarilia.mit_atrade.market.activity.optional;

import android.os.Handler;
import android.os.Message;

final class BaseMessageHandler extends Handler {
    final AtyOptionalBase activity;

    /**
     * 界面消息处理器
     *
     * @param activity 接收消息的界面
     */
    BaseMessageHandler(AtyOptionalBase activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        activity.processMessage(msg);
    }
}
