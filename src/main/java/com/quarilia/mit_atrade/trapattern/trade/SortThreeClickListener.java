/*
 * Handles a click on StoreFragment's third column title by advancing the "COSTPRICE" sort state
 * and zeroing the cans and bs states, leaving one active column. It then shows the matching arrow
 * and runs a RowSortTask. The fields it writes are the ones OwnDetailTask reads when it re-applies
 * the sort after a refresh.
 */
package com.quarilia.mit_atrade.trapattern.trade;

import android.view.View;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.trapattern.common.model.ProgressItem;
import com.quarilia.mit_atrade.trapattern.common.sort.RowSortTask;

final class SortThreeClickListener implements android.view.View.OnClickListener {
    final StoreFragment host;

    SortThreeClickListener(StoreFragment storefragment) {
        super();
        host = storefragment;
    }

    public final void onClick(View view) {
        StoreFragment storefragment = host;
        byte newState;
        // A state of 0 or 2 becomes 1, and any other value becomes 2; from unsorted, clicks cycle
        // 1, 2, 1, 2.
        if (storefragment.costSortState != 0 && storefragment.costSortState != 2) {
            newState = 2;
        } else {
            newState = 1;
        }
        storefragment.costSortState = newState;
        host.cansSortState = 0;
        host.bsSortState = 0;
        RowSortTask.hideViews(host.sortButtons);
        // Always true here because newState is 1 or 2. State 1 uses the up arrow and STATE_ACTIVE,
        // and state 2 uses the down arrow and STATE_IDLE.
        if (host.costSortState != 0) {
            ProgressItem progressitem;
            if (host.costSortState == 1) {
                host.sortButtonThree.setImageResource(R.drawable.ic_arrow_up);
                host.sortButtonThree.setVisibility(View.VISIBLE);
                progressitem = new ProgressItem(ProgressItem.STATE_ACTIVE, "COSTPRICE", host.adapter);
            } else {
                host.sortButtonThree.setImageResource(R.drawable.ic_arrow_down);
                host.sortButtonThree.setVisibility(View.VISIBLE);
                progressitem = new ProgressItem(ProgressItem.STATE_IDLE, "COSTPRICE", host.adapter);
            }
            (new RowSortTask()).execute(new ProgressItem[] {
                progressitem
            });
        }
    }
}
