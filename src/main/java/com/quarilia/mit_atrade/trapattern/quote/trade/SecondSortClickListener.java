/*
 * Toggles the QueryResultFragment list's sort on secondSortField when the fourth title button is
 * tapped. It shows the arrow on the second sort button and runs a RowSortTask. QueryResultFragment
 * attaches this listener only for query types other than 0 and 1.
 */
package com.quarilia.mit_atrade.trapattern.quote.trade;

import android.view.View;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.trapattern.common.model.ProgressItem;
import com.quarilia.mit_atrade.trapattern.common.sort.RowSortTask;

final class SecondSortClickListener implements View.OnClickListener {

    final QueryResultFragment owner;
    
    SecondSortClickListener(QueryResultFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View arg0) {
        // Hides both arrows so that only the second arrow shows afterwards.
        RowSortTask.hideViews(owner.sortViews);
        
        ProgressItem signal;
        // sortState is shared with FirstSortClickListener. From 0 it becomes 1 with an up arrow
        // and STATE_ACTIVE; from 1 it goes back to 0 with a down arrow and STATE_IDLE.
        if (owner.sortState == 0) {
            owner.sortState = 1;
            owner.sortBtnTwo.setImageResource(R.drawable.ic_arrow_up);
            owner.sortBtnTwo.setVisibility(View.VISIBLE);
            signal = new ProgressItem(ProgressItem.STATE_ACTIVE, owner.secondSortField, owner.adapter);
        } else {
            owner.sortState = 0;
            owner.sortBtnTwo.setImageResource(R.drawable.ic_arrow_down);
            owner.sortBtnTwo.setVisibility(View.VISIBLE);
            signal = new ProgressItem(ProgressItem.STATE_IDLE, owner.secondSortField, owner.adapter);
        }
        
        new RowSortTask().execute(signal);
    }
}
