/*
 * Sorts RevokeFragment's orders by the "TRUSTNUM" key when that column header is tapped. It first
 * clears the current selection, then flips the sortState shared with YkBailSortListener, and
 * passes the new state to TradeHelper.setArrowState before running a RowSortTask.
 */
package com.quarilia.mit_atrade.trapattern.quote.trade;

import android.view.View;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.trapattern.common.model.ProgressItem;
import com.quarilia.mit_atrade.trapattern.common.sort.RowSortTask;

final class TrustNumSortListener implements View.OnClickListener {
    
    final RevokeFragment owner;

    TrustNumSortListener(RevokeFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View arg0) {
        // Resets the selection exactly as loadData does, so selectedKeys and the revoke button are
        // empty before the rows are reordered.
        owner.adapter.clearCache();
        owner.selectedKeys.clear();
        owner.revokeBtn.setText("确认撤单");
        owner.revokeBtn.setBackgroundResource(R.drawable.bg_btn_gray);
        RowSortTask.hideViews(owner.sortViews);

        final ProgressItem progressItem = new ProgressItem();
        
        // The fragment starts sortState at 1, so the first tap here gives 0. A later tap on the
        // other column continues from whatever value this one left.
        if (owner.sortState == 0) {
            owner.sortState = 1;
        } else {
            owner.sortState = 0;
        }
        
        TradeHelper.setArrowState(progressItem,
                                  owner.trustPriceSortBtn,
                                  owner.sortState,
                                  owner.progressBar,
                                  "TRUSTNUM",
                                  owner.adapter);
        
        // Runs with the ProgressItem that setArrowState just received, so anything set on it there
        // reaches the sort.
        RowSortTask task = new RowSortTask();
        task.execute(progressItem);
    }
}
