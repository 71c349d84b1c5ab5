/*
 * Sorts OwnTradeFragment's detail list by HOLD_DIFF. It hides the detail sort icons, flips
 * detailSortState between 0 and 1, and starts a RowSortTask prepared by applySortState. Unlike the
 * collect-list handlers, it sets neither sortPending nor sortField.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.view.View;

import com.quarilia.mit_atrade.trapattern.common.model.ProgressItem;
import com.quarilia.mit_atrade.trapattern.common.sort.RowSortTask;

final class HoldDiffClickListener implements View.OnClickListener {
    HoldDiffClickListener(OwnTradeFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onClick(View view) {
        RowSortTask.hideViews(owner.detailSortViews);
        final ProgressItem progressItem = new ProgressItem();
        // Example: 1 becomes 0, and any other value, including the initial 0, becomes 1.
        if (owner.detailSortState == 1)
            owner.detailSortState = 0;
        else
            owner.detailSortState = 1;
        TradeQueryHelper sorter = owner.sorter;
        TradeQueryHelper.applySortState(progressItem, owner.detailSortButtonFour, owner.detailSortState, "HOLD_DIFF", owner.detailAdapter);
        (new RowSortTask()).execute(new ProgressItem[]{progressItem});
    }

    final OwnTradeFragment owner;
}
