/*
 * Background task queued by TradeHelper.queryOrders: it calls call011037 with the helper's account
 * alias and theme and posts the result to the helper's handler with what 10007.
 */
package com.quarilia.mit_atrade.trapattern.conditionorder.trade;

import android.os.Message;

import com.quarilia.mit_atrade.trapattern.nfxg.NfxgAdapter;

import java.util.HashMap;
import java.util.Map;

final class OrdersQueryRunnable implements Runnable
{
    final TradeHelper owner;

     OrdersQueryRunnable(TradeHelper nfxgHelper )
    {
        owner = nfxgHelper;
    }

    @Override
    public final void run()
    {
        NfxgAdapter adapter = new NfxgAdapter();

        Message message = owner.handler.obtainMessage();
        message.what = 10007;
        Map msgData = new HashMap();
        Map params = new HashMap();
        params.put("TRADERID", owner.tradeAccount.getAlias());
        params.put("TRADEPWD", owner.tradeAccount.getTheme());

        // If the call throws, the empty map made above is sent instead, while a null return is
        // passed on as is.
        try
        {
            msgData = adapter.call011037(params);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        message.obj = msgData;
        message.sendToTarget();
    }
}
