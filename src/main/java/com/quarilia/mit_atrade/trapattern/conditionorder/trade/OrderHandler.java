/*
 * Forwards every message, whatever its what value, to ConditionOrderFragment.handleOrderMessage
 * together with the owning fragment.
 */
package com.quarilia.mit_atrade.trapattern.conditionorder.trade;

import android.os.Handler;
import android.os.Message;

final class OrderHandler extends Handler
{
    final ConditionOrderFragment owner;

    OrderHandler(ConditionOrderFragment conditionOrderFragment)
    {
        this.owner = conditionOrderFragment;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        ConditionOrderFragment.handleOrderMessage(this.owner, msg);
    }
}
