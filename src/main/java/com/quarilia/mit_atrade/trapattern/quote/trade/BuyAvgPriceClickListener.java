/*
 * Handles a click on the summary list's buy holding/average price header. It hides every summary
 * sort arrow and flips the shared summary sort direction. It then fills a ProgressItem for the
 * BHOLDNUM column through TradeHelper.setArrowState and executes a RowSortTask with it.
 */
package com.quarilia.mit_atrade.trapattern.quote.trade;

import android.view.View;

import com.quarilia.mit_atrade.trapattern.common.model.ProgressItem;
import com.quarilia.mit_atrade.trapattern.common.sort.RowSortTask;

/**
 * <strong>汇总按买持仓排序的点击事件处理器</strong>
 */
final class BuyAvgPriceClickListener implements View.OnClickListener {

    private final PreOrdersFragment owner;
    BuyAvgPriceClickListener(PreOrdersFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onClick(View view) {
        RowSortTask.hideViews(owner.summaryImages);

        final ProgressItem progressItem = new ProgressItem();
        // summaryToggleState is shared by all four summary sort listeners, so switching columns
        // keeps flipping the same direction.
        if (owner.summaryToggleState == 0) {
            owner.summaryToggleState = 1;
        } else {
            owner.summaryToggleState = 0;
        }
        owner.requestHelper.setArrowState(progressItem, owner.buyAvgPriceImage, owner.summaryToggleState,
                owner.summaryProgress, "BHOLDNUM", owner.summaryAdapter);
        RowSortTask rowSortTask = new RowSortTask();
        rowSortTask.execute(new ProgressItem[]{progressItem});
    }
}
