/*
 * Handler bound to the Looper of the thread that creates it. It forwards every message, with the
 * activity, to the activity's static quote-message handler.
 */
package com.quarilia.mit_atrade.market.activity;

import android.os.Handler;
import android.os.Message;

final class TimesharingHandler extends Handler {
    final AtyTimesharingKLine act;
    TimesharingHandler(AtyTimesharingKLine activity) {
        act = activity;
    }
    @Override
    public final void handleMessage(Message msg) {
        AtyTimesharingKLine.handleQuoteMessage(act, msg);
    }
}
