/*
 * Sorts the deal summary rows by BAVGPRICE on a header click. It hides statArrows and flips the
 * summaryPage flag it shares with the other summary column listeners. It then hands buyAvgArrow
 * and summaryAdapter to TradeHelper.setArrowState and executes a RowSortTask.
 */
package com.quarilia.mit_atrade.trapattern.quote.trade;

import android.view.View;

import com.quarilia.mit_atrade.trapattern.common.model.ProgressItem;
import com.quarilia.mit_atrade.trapattern.common.sort.RowSortTask;

/**
 * 买均价点击监听
 */
final class TradeDealBuyAvgPriceClickListener implements View.OnClickListener {
    final TradeDealFragment owner;

    TradeDealBuyAvgPriceClickListener(TradeDealFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onClick(View v) {
        RowSortTask.hideViews(owner.statArrows);
        final ProgressItem item = new ProgressItem();
        // 0 becomes 1, and any other value becomes 0.
        if (owner.summaryPage == 0) {
            owner.summaryPage = 1;
        } else {
            owner.summaryPage = 0;
        }
        TradeHelper.setArrowState(item, owner.buyAvgArrow,
                owner.summaryPage, owner.detailProgress, "BAVGPRICE", owner.summaryAdapter);
        new RowSortTask().execute(item);
    }
}
