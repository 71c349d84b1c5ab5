/*
 * Handles a click on the detail list's price/quantity header. It hides both detail arrows and
 * flips the shared detail sort direction. It then prepares a ProgressItem for the NUM column
 * through TradeHelper.setArrowState and executes a RowSortTask with it.
 */
package com.quarilia.mit_atrade.trapattern.quote.trade;

import android.view.View;

import com.quarilia.mit_atrade.trapattern.common.model.ProgressItem;
import com.quarilia.mit_atrade.trapattern.common.sort.RowSortTask;

/**
 * 明细按数量排序的点击事件处理器
 */
final class ContPriceNumClickListener implements View.OnClickListener {

    private final PreOrdersFragment owner;
    ContPriceNumClickListener(PreOrdersFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onClick(View v) {
        RowSortTask.hideViews(owner.detailImages);
        final ProgressItem progressItem = new ProgressItem();
        // Shared with BailMoneyLoseClickListener; loadData resets it to 1, so the first click
        // sorts with direction 0.
        if (owner.detailToggleState == 0) {
            owner.detailToggleState = 1;
        } else {
            owner.detailToggleState = 0;
        }
        owner.requestHelper.setArrowState(progressItem, owner.contPriceNumImage, owner.detailToggleState,
                owner.detailProgress, "NUM", owner.detailAdapter);
        RowSortTask rowSortTask = new RowSortTask();
        rowSortTask.execute(new ProgressItem[]{progressItem});
    }
}
