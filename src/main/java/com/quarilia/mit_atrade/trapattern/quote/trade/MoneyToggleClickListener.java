/*
 * Sorts the deal detail rows by COMMMONEY on a header click. It hides sortArrows and flips
 * detailPage, then passes the flag with commMoneyArrow, detailProgress and detailAdapter to
 * TradeHelper.setArrowState before a RowSortTask runs on the item.
 */
package com.quarilia.mit_atrade.trapattern.quote.trade;

import android.view.View;

import com.quarilia.mit_atrade.trapattern.common.model.ProgressItem;
import com.quarilia.mit_atrade.trapattern.common.sort.RowSortTask;

/**
 * COMMMONEY 列排序点击监听
 */
final class MoneyToggleClickListener implements View.OnClickListener {
    final TradeDealFragment owner;

    MoneyToggleClickListener(TradeDealFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onClick(View v) {
        RowSortTask.hideViews(owner.sortArrows);
        final ProgressItem item = new ProgressItem();
        // detailPage is shared with NumToggleClickListener; 0 becomes 1 and any other value
        // becomes 0.
        if (owner.detailPage == 0) {
            owner.detailPage = 1;
        } else {
            owner.detailPage = 0;
        }
        TradeHelper.setArrowState(item, owner.commMoneyArrow,
                owner.detailPage, owner.detailProgress, "COMMMONEY", owner.detailAdapter);
        new RowSortTask().execute(item);
    }
}
