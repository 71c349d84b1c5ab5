/*
 * Toggles the PreOrdersFragment summary's sort on the "NETNUM" key. It flips summaryToggleState
 * between 0 and 1, hands the new state and the summary views to TradeHelper.setArrowState, and
 * then runs a RowSortTask.
 */
package com.quarilia.mit_atrade.trapattern.quote.trade;

import android.view.View;

import com.quarilia.mit_atrade.trapattern.common.model.ProgressItem;
import com.quarilia.mit_atrade.trapattern.common.sort.RowSortTask;

final class NetNumToggleListener implements View.OnClickListener {
    
    final PreOrdersFragment owner;

    NetNumToggleListener(PreOrdersFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View arg0) {
        RowSortTask.hideViews(owner.summaryImages);

        // toggle state
        final ProgressItem progressItem = new ProgressItem();
        // The state is flipped before setArrowState is called, so that call receives the new
        // value.
        if (owner.summaryToggleState == 0) {
            owner.summaryToggleState = 1;
        } else {
            owner.summaryToggleState = 0;
        }

        TradeHelper.setArrowState(progressItem,
                                  owner.netNumImage,
                                  owner.summaryToggleState,
                                  owner.summaryProgress,
                                  "NETNUM",
                                  owner.summaryAdapter);

        // The same ProgressItem goes to setArrowState and then to the task, so anything set on it
        // there reaches the sort.
        final RowSortTask task = new RowSortTask();
        task.execute(progressItem);
    }
}
