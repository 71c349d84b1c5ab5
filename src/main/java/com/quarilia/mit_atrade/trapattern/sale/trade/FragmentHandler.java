/*
 * Forwards each message this Handler receives to the owning fragment's handleResultMessage; built
 * in onCreate, it runs on the main thread's looper.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.os.Handler;
import android.os.Message;

/**
 * 将收到的消息交给RevokeQueryFragment2处理的Handler
 * 
 */
final class FragmentHandler extends Handler
{
    // 所属的RevokeQueryFragment2
    final SubscribeQueryFragment owner;

    FragmentHandler(SubscribeQueryFragment owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        owner.handleResultMessage(msg);
    }
}
