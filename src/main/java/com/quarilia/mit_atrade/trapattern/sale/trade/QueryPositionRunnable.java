/*
 * Queries positions on a worker thread with the helper's stored account and posts the reply to its
 * handler as message 10004.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.os.Message;

import com.quarilia.mit_atrade.trapattern.sale.SaleApi;

import java.util.HashMap;
import java.util.Map;

final class QueryPositionRunnable implements Runnable {

    final SaleTradeHelper helper;

    QueryPositionRunnable(SaleTradeHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void run() {
        SaleApi api = new SaleApi();

        Message message = helper.handler.obtainMessage();
        message.what = 10004;
        Map map = new HashMap();

        Map params = new HashMap();
        // Uses helper.account, which was fixed when the helper was built, and sends the theme
        // under PWDINDEX.
        params.put("TRADERID", helper.account.getAlias());
        params.put("PWDINDEX", helper.account.getTheme());

        try {
            map = api.queryPositions(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An exception leaves the empty map as obj, but a null reply from queryPositions is posted
        // as null.
        message.obj = map;
        message.sendToTarget();
    }
}
