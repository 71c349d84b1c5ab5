/*
 * Sorts the deal summary rows by SAVGPRICE on a header click. It hides statArrows and flips
 * summaryPage, which the other summary column listeners flip too. It then passes sellAvgArrow and
 * summaryAdapter to TradeHelper.setArrowState and executes a RowSortTask.
 */
package com.quarilia.mit_atrade.trapattern.quote.trade;

import android.view.View;

import com.quarilia.mit_atrade.trapattern.common.model.ProgressItem;
import com.quarilia.mit_atrade.trapattern.common.sort.RowSortTask;

/**
 * 卖均价点击监听 
 */
final class TradeDealSellAvgPriceClickListener implements View.OnClickListener {
    final TradeDealFragment owner;

    TradeDealSellAvgPriceClickListener(TradeDealFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onClick(View v) {
        RowSortTask.hideViews(owner.statArrows);
        final ProgressItem item = new ProgressItem();
        // Only 0 maps to 1; 1 or any other value maps to 0.
        if (owner.summaryPage == 0) {
            owner.summaryPage = 1;
        } else {
            owner.summaryPage = 0;
        }
        TradeHelper.setArrowState(item, owner.sellAvgArrow,
                owner.summaryPage, owner.detailProgress, "SAVGPRICE", owner.summaryAdapter);
        new RowSortTask().execute(item);
    }
}
