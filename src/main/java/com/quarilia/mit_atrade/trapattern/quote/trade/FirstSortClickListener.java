/*
 * Toggles the QueryResultFragment list's sort on the fragment's sortField when the third title
 * button is tapped. It shows the matching arrow on the first sort button and runs a RowSortTask
 * with a ProgressItem that carries the new state, the field and the adapter.
 */
package com.quarilia.mit_atrade.trapattern.quote.trade;

import android.view.View;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.trapattern.common.model.ProgressItem;
import com.quarilia.mit_atrade.trapattern.common.sort.RowSortTask;

final class FirstSortClickListener implements View.OnClickListener {

    final QueryResultFragment owner;

    FirstSortClickListener(QueryResultFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View arg0) {
        // Hides both arrows first, so only this column's arrow is left visible.
        RowSortTask.hideViews(owner.sortViews);
        
        ProgressItem signal;
        // sortState is shared with SecondSortClickListener. From 0 it becomes 1 with an up arrow
        // and STATE_ACTIVE; from 1 it goes back to 0 with a down arrow and STATE_IDLE.
        if (owner.sortState == 0) {
            owner.sortState = 1;
            owner.sortBtnOne.setImageResource(R.drawable.ic_arrow_up);
            owner.sortBtnOne.setVisibility(View.VISIBLE);
            signal = new ProgressItem(ProgressItem.STATE_ACTIVE, owner.sortField, owner.adapter);
        } else {
            owner.sortState = 0;
            owner.sortBtnOne.setImageResource(R.drawable.ic_arrow_down);
            owner.sortBtnOne.setVisibility(View.VISIBLE);
            signal = new ProgressItem(ProgressItem.STATE_IDLE, owner.sortField, owner.adapter);
        }
        
        new RowSortTask().execute(signal);
    }
}
