/*
 * Timer job that requests market depth for the current ware and does nothing while currentWareId
 * is null.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import java.util.TimerTask;

final class QuoteRefreshTask extends TimerTask {

    final BuySaleTradeFragment outer;

    QuoteRefreshTask(BuySaleTradeFragment fragment) {
        outer = fragment;
    }

    @Override
    public final void run() {
        if (outer.currentWareId != null) {
            outer.tradeService.queryMarketDepth(outer.currentWareId);
        }
    }
}
