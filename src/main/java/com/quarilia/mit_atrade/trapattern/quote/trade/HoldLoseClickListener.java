/*
 * Sorts the order fragment's summary rows by HOLDLOSE on a click. It first clears the row
 * highlight on pageView and hides highlightViews. It then flips pageIndex, which
 * HoldNumClickListener also flips, and passes the result with bailMoneyLoseImageButton and
 * summaryAdapter to TradeHelper.setArrowState before running a RowSortTask.
 */
package com.quarilia.mit_atrade.trapattern.quote.trade;

import android.view.View;

import com.quarilia.mit_atrade.trapattern.common.model.ProgressItem;
import com.quarilia.mit_atrade.trapattern.common.sort.RowSortTask;

/**
 * HOLDLOSE 列排序点击监听
 */
final class HoldLoseClickListener implements View.OnClickListener {
    final TradeOrderFragment owner;

    HoldLoseClickListener(TradeOrderFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onClick(View v) {
        TradeOrderFragment.clearHighlight(owner.pageView);
        RowSortTask.hideViews(owner.highlightViews);
        final ProgressItem item = new ProgressItem();
        // 0 becomes 1, and any other value becomes 0.
        if (owner.pageIndex == 0) {
            owner.pageIndex = 1;
        } else {
            owner.pageIndex = 0;
        }
        TradeHelper.setArrowState(item, owner.bailMoneyLoseImageButton,
                owner.pageIndex, owner.loadingBar, "HOLDLOSE", owner.summaryAdapter);
        new RowSortTask().execute(item);
    }
}
