/*
 * Sorts the revoke list by ORDER_PRICE. It keeps its own priceSortState apart from numSortState,
 * and hides both sort icons before applySortState receives the price icon and the new state.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.view.View;

import com.quarilia.mit_atrade.trapattern.common.model.ProgressItem;
import com.quarilia.mit_atrade.trapattern.common.sort.RowSortTask;

final class OrderPriceSortListener implements View.OnClickListener {
    OrderPriceSortListener(OtcRevokeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        RowSortTask.hideViews(fragment.sortViews);
        ProgressItem progressItem = new ProgressItem();
        // The state starts at 1 and falls back to 0 only when the current state is 1, so two
        // clicks from the initial 0 go 0, 1, 0.
        int state = 1;
        if (fragment.priceSortState == 1) {
            state = 0;
        }
        fragment.priceSortState = state;
        TradeQueryHelper helper = fragment.sorter;
        TradeQueryHelper.applySortState(progressItem, fragment.priceSortIcon, fragment.priceSortState, "ORDER_PRICE", fragment.adapter);
        (new RowSortTask()).execute(new ProgressItem[]{progressItem});
    }

    final OtcRevokeFragment fragment;
}
