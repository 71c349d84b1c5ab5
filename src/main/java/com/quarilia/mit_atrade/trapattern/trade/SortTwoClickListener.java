/*
 * Handles a click on StoreFragment's second column title by advancing the "CANSNUM" sort state and
 * zeroing the cost and bs states, so only this column is sorted. It then shows the matching arrow
 * and runs a RowSortTask. OwnDetailTask later checks these same fields first when re-sorting
 * refreshed rows.
 */
package com.quarilia.mit_atrade.trapattern.trade;

import android.view.View;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.trapattern.common.model.ProgressItem;
import com.quarilia.mit_atrade.trapattern.common.sort.RowSortTask;

final class SortTwoClickListener implements android.view.View.OnClickListener {
    final StoreFragment host;

    SortTwoClickListener(StoreFragment storefragment) {
        super();
        host = storefragment;
    }

    public final void onClick(View view) {
        StoreFragment storefragment = host;
        byte newState;
        // 0 or 2 goes to 1 and any other value goes to 2, so from 0 the clicks give 1, then 2,
        // then 1.
        if (storefragment.cansSortState != 0 && storefragment.cansSortState != 2) {
            newState = 2;
        } else {
            newState = 1;
        }
        storefragment.cansSortState = newState;
        host.costSortState = 0;
        host.bsSortState = 0;
        RowSortTask.hideViews(host.sortButtons);
        // newState is never 0, so the sort always runs: state 1 gives the up arrow with
        // STATE_ACTIVE, and state 2 gives the down arrow with STATE_IDLE.
        if (host.cansSortState != 0) {
            ProgressItem progressitem;
            if (host.cansSortState == 1) {
                host.sortButtonTwo.setImageResource(R.drawable.ic_arrow_up);
                host.sortButtonTwo.setVisibility(View.VISIBLE);
                progressitem = new ProgressItem(ProgressItem.STATE_ACTIVE, "CANSNUM", host.adapter);
            } else {
                host.sortButtonTwo.setImageResource(R.drawable.ic_arrow_down);
                host.sortButtonTwo.setVisibility(View.VISIBLE);
                progressitem = new ProgressItem(ProgressItem.STATE_IDLE, "CANSNUM", host.adapter);
            }
            (new RowSortTask()).execute(new ProgressItem[] {
                progressitem
            });
        }
    }
}
