/*
 * Sorts OwnTradeFragment's collect list by COUNT_PRICE. It hides that list's sort icons, flips the
 * shared collectSortState between 0 and 1, and records sortPending and sortField on the fragment.
 * It then passes the third icon, the new state and the adapter through applySortState and runs a
 * new RowSortTask with the result.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.view.View;

import com.quarilia.mit_atrade.trapattern.common.model.ProgressItem;
import com.quarilia.mit_atrade.trapattern.common.sort.RowSortTask;

final class CountPriceClickListener implements View.OnClickListener {
    CountPriceClickListener(OwnTradeFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onClick(View view) {
        RowSortTask.hideViews(owner.collectSortViews);
        final ProgressItem progressItem = new ProgressItem();
        // Example: a state of 1 becomes 0, and 0 or any other value becomes 1, so the first click
        // after a reset gives 1.
        if (owner.collectSortState == 1)
            owner.collectSortState = 0;
        else
            owner.collectSortState = 1;
        owner.sortPending = true;
        owner.sortField = "COUNT_PRICE";
        TradeQueryHelper sorter = owner.sorter;
        // collectSortState is shared with the HOLD_DIFF header, so this flips whatever state
        // either header set last.
        TradeQueryHelper.applySortState(progressItem, owner.collectSortButtonThree, owner.collectSortState, "COUNT_PRICE", owner.collectAdapter);
        (new RowSortTask()).execute(new ProgressItem[]{progressItem});

    }

    final OwnTradeFragment owner;

}
