/*
 * Background task queued by TradeHelper.queryFunds. It calls call011009 with the account's alias
 * and theme as TRADERID and TRADEPWD, then posts the map to the helper's handler with what 10001.
 */
package com.quarilia.mit_atrade.trapattern.conditionorder.trade;

import android.os.Message;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.trapattern.common.model.PatternConfig;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;
import com.quarilia.mit_atrade.trapattern.nfxg.NfxgAdapter;

import java.util.HashMap;
import java.util.Map;

final class FundQueryRunnable implements Runnable
{
    final TradeHelper owner;

     FundQueryRunnable( TradeHelper tradehelper)
    {
        owner = tradehelper;
    }

    @Override
    public final void run()
    {
        Message message = owner.handler.obtainMessage();
        message.what = 10001;
        Map msgData = new HashMap();

        NfxgAdapter adapter = new NfxgAdapter();

        Map params = new HashMap();
        // The account is looked up again from the app config on each run, not taken from the
        // helper's field.
        PatternConfig tradeAccount = ATradeApp.config.findPattern(TradeMode.NFXG);
        params.put("TRADERID", tradeAccount.getAlias());
        params.put("TRADEPWD", tradeAccount.getTheme());

        try
        {
            msgData = adapter.call011009(params);
            // A null result and a thrown exception both end with an empty map, so the receiver
            // always gets a non-null Map in obj.
            if (msgData == null)
            {
                msgData = new HashMap();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        message.obj = msgData;
        message.sendToTarget();
    }
}
