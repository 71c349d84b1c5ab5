/*
 * Sorts the revoke list of OtcRevokeFragment by ORDER_NUM. It hides both sort icons, toggles
 * numSortState, and hands the number icon, that state and the adapter through applySortState to a
 * new RowSortTask.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.view.View;

import com.quarilia.mit_atrade.trapattern.common.model.ProgressItem;
import com.quarilia.mit_atrade.trapattern.common.sort.RowSortTask;

final class OrderNumSortListener implements View.OnClickListener {
    OrderNumSortListener(OtcRevokeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        RowSortTask.hideViews(fragment.sortViews);
        ProgressItem progressItem = new ProgressItem();
        // Any state other than 1, including the initial 0, becomes 1, while 1 becomes 0.
        int state = 1;
        if (fragment.numSortState == 1) {
            state = 0;
        }

        fragment.numSortState = state;
        TradeQueryHelper helper = fragment.sorter;

        TradeQueryHelper.applySortState(progressItem, fragment.numSortIcon, fragment.numSortState, "ORDER_NUM", fragment.adapter);
        (new RowSortTask()).execute(new ProgressItem[]{progressItem});
    }

    final OtcRevokeFragment fragment;
}
