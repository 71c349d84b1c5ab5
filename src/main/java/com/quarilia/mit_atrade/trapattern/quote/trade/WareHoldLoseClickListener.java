/*
 * Handles a click on the summary list's holding profit-loss header. It hides all summary arrows
 * and flips the shared summary sort direction. It then fills a ProgressItem for the HOLDLOSE
 * column through TradeHelper.setArrowState and executes a RowSortTask with it.
 */
package com.quarilia.mit_atrade.trapattern.quote.trade;

import android.view.View;

import com.quarilia.mit_atrade.trapattern.common.model.ProgressItem;
import com.quarilia.mit_atrade.trapattern.common.sort.RowSortTask;

/**
 * <strong>汇总按持仓盈亏排序的点击事件处理器</strong>
 */
final class WareHoldLoseClickListener implements View.OnClickListener {

    private final PreOrdersFragment owner;
    WareHoldLoseClickListener(PreOrdersFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onClick(View view) {
        RowSortTask.hideViews(owner.summaryImages);

        final ProgressItem progressItem = new ProgressItem();
        // The same summaryToggleState is flipped by all four summary sort listeners, so the
        // direction carries over between columns.
        if (owner.summaryToggleState == 0) {
            owner.summaryToggleState = 1;
        } else {
            owner.summaryToggleState = 0;
        }
        owner.requestHelper.setArrowState(progressItem, owner.wareHoldLoseImage, owner.summaryToggleState,
                owner.summaryProgress, "HOLDLOSE", owner.summaryAdapter);
        RowSortTask rowSortTask = new RowSortTask();
        rowSortTask.execute(new ProgressItem[]{progressItem});
    }
}
