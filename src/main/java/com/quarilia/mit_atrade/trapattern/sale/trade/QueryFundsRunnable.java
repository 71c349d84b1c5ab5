/*
 * Requests the ware list for the SALE pattern on a worker thread, sending the alias and the theme
 * under TRADEPWD, and posts the reply to the helper's handler as message 10002. Any map it posts
 * is non-null, because a null reply becomes an empty map and an exception leaves the initial empty
 * one.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.os.Message;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.trapattern.common.model.PatternConfig;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;
import com.quarilia.mit_atrade.trapattern.sale.SaleApi;

import java.util.HashMap;
import java.util.Map;

final class QueryFundsRunnable implements Runnable {
    final SaleTradeHelper helper;
    QueryFundsRunnable(SaleTradeHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void run() {
        Message message = helper.handler.obtainMessage();
        message.what = 10002;
        Map map = new HashMap();
        SaleApi api = new SaleApi();
        Map params = new HashMap();
        // The pattern is looked up when the task runs, not taken from helper.account.
        PatternConfig account = ATradeApp.config.findPattern(TradeMode.SALE);
        params.put("TRADERID", account.getAlias());
        params.put("TRADEPWD", account.getTheme());
        try {
            map = api.queryWareList(params);
            if (map == null) {
                map = new HashMap();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        message.obj = map;
        message.sendToTarget();
    }
}
