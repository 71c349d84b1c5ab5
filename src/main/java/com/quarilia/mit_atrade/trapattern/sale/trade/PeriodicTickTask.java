/*
 * Timer job that refreshes the quote and then reloads the trade list, resetting pageIndex to 1
 * first so that queryFullPage starts over from the first page.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import java.util.TimerTask;

final class PeriodicTickTask extends TimerTask {

    final BuySaleTradeFragment outer;

    PeriodicTickTask(BuySaleTradeFragment fragment) {
        outer = fragment;
    }

    @Override
    public final void run() {
        outer.refreshQuote();
        outer.pageIndex = 1;
        outer.tradeService.queryFullPage(outer.pageIndex);
    }
}
