/*
 * Sorts OwnTradeFragment's collect list by HOLD_DIFF. It shares collectSortState with the
 * COUNT_PRICE handler, so a click here flips the state last set by either header. It then sets
 * sortPending and sortField and runs a RowSortTask with the fourth sort icon.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.view.View;

import com.quarilia.mit_atrade.trapattern.common.model.ProgressItem;
import com.quarilia.mit_atrade.trapattern.common.sort.RowSortTask;

final class HoldDiffSortClickListener implements View.OnClickListener {
    HoldDiffSortClickListener(OwnTradeFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onClick(View view) {
        RowSortTask.hideViews(this.owner.collectSortViews);
        ProgressItem progressItem = new ProgressItem();
        // Example: state 0 becomes 1, and state 1 becomes 0.
        this.owner.collectSortState = this.owner.collectSortState == 1 ? 0 : 1;
        this.owner.sortPending = true;
        this.owner.sortField = "HOLD_DIFF";
        TradeQueryHelper sorter = owner.sorter;
        TradeQueryHelper.applySortState(progressItem, this.owner.collectSortButtonFour, this.owner.collectSortState, "HOLD_DIFF", this.owner.collectAdapter);
        (new RowSortTask()).execute(new ProgressItem[]{progressItem});
    }

    final OwnTradeFragment owner;
}
