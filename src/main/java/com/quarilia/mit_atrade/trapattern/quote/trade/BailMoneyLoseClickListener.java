/*
 * Handles a click on the detail list's margin/profit-loss header. It hides every detail sort arrow
 * and flips the fragment's shared detail sort direction. It then fills a ProgressItem for the
 * HOLDLOSS column through TradeHelper.setArrowState and executes a RowSortTask with it.
 */
package com.quarilia.mit_atrade.trapattern.quote.trade;

import android.view.View;

import com.quarilia.mit_atrade.trapattern.common.model.ProgressItem;
import com.quarilia.mit_atrade.trapattern.common.sort.RowSortTask;

/**
 * <strong>明细按持仓盈亏排序的点击事件处理器</strong>
 */
final class BailMoneyLoseClickListener implements View.OnClickListener {

    private final PreOrdersFragment owner;
    BailMoneyLoseClickListener(PreOrdersFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onClick(View view) {
        RowSortTask.hideViews(owner.detailImages);

        final ProgressItem progressItem = new ProgressItem();
        // detailToggleState is shared with ContPriceNumClickListener, so changing columns carries
        // on from the last direction instead of restarting.
        if (owner.detailToggleState == 0) {
            owner.detailToggleState = 1;
        } else {
            owner.detailToggleState = 0;
        }
        owner.requestHelper.setArrowState(progressItem, owner.bailMoneyLoseImage, owner.detailToggleState,
                owner.detailProgress, "HOLDLOSS", owner.detailAdapter);
        RowSortTask rowSortTask = new RowSortTask();
        rowSortTask.execute(new ProgressItem[]{progressItem});
    }
}
