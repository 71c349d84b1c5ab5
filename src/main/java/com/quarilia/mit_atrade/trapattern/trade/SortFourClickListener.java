/*
 * Handles a click on StoreFragment's fourth column title by advancing the "BSFLOAT" sort state and
 * zeroing the other two states, so that only one column stays sorted. It then shows the matching
 * arrow and runs a RowSortTask. StoreFragment.OwnDetailTask reads these state fields to re-sort
 * rows after each refresh.
 */
package com.quarilia.mit_atrade.trapattern.trade;

import android.view.View;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.trapattern.common.model.ProgressItem;
import com.quarilia.mit_atrade.trapattern.common.sort.RowSortTask;

final class SortFourClickListener implements android.view.View.OnClickListener {
    final StoreFragment host;

    SortFourClickListener(StoreFragment storefragment) {
        super();
        host = storefragment;
    }

    public final void onClick(View view) {
        StoreFragment storefragment = host;
        byte newState;
        // States 0 and 2 go to 1, and anything else goes to 2, so clicks from 0 give 1, 2, 1, 2.
        if (storefragment.bsSortState != 0 && storefragment.bsSortState != 2) {
            newState = 2;
        } else {
            newState = 1;
        }
        storefragment.bsSortState = newState;
        host.cansSortState = 0;
        host.costSortState = 0;
        RowSortTask.hideViews(host.sortButtons);
        // newState is never 0, so this branch runs on every click. State 1 pairs the up arrow with
        // STATE_ACTIVE, and state 2 pairs the down arrow with STATE_IDLE.
        if (host.bsSortState != 0) {
            ProgressItem progressitem;
            if (host.bsSortState == 1) {
                host.sortButtonFour.setImageResource(R.drawable.ic_arrow_up);
                host.sortButtonFour.setVisibility(View.VISIBLE);
                progressitem = new ProgressItem(ProgressItem.STATE_ACTIVE, "BSFLOAT", host.adapter);
            } else {
                host.sortButtonFour.setImageResource(R.drawable.ic_arrow_down);
                host.sortButtonFour.setVisibility(View.VISIBLE);
                progressitem = new ProgressItem(ProgressItem.STATE_IDLE, "BSFLOAT", host.adapter);
            }
            (new RowSortTask()).execute(new ProgressItem[] {
                progressitem
            });
        }
    }
}
