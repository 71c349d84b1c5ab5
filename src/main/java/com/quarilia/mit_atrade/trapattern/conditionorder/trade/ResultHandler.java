/*
 * Handler for StopOrderFragment that forwards every message, unchanged, to
 * owner.handleResultMessage; the no-argument Handler constructor binds it to the creating thread's
 * Looper.
 */
package com.quarilia.mit_atrade.trapattern.conditionorder.trade;

import android.os.Handler;
import android.os.Message;

/**
 * 将消息交给StopOrderFragment处理
 */
final class ResultHandler extends Handler
{
    final StopOrderFragment owner;

    ResultHandler(StopOrderFragment stoporderfragment)
    {
        super();
        owner = stoporderfragment;
    }

    public final void handleMessage(Message message)
    {
        owner.handleResultMessage(message);
    }
}
