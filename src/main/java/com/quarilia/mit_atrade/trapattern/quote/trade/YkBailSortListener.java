/*
 * Sorts RevokeFragment's orders by the "YKBAIL" key when that column header is tapped. It mirrors
 * TrustNumSortListener: it clears the selection, flips the shared sortState, passes the state to
 * TradeHelper.setArrowState and then runs a RowSortTask.
 */
package com.quarilia.mit_atrade.trapattern.quote.trade;

import android.view.View;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.trapattern.common.model.ProgressItem;
import com.quarilia.mit_atrade.trapattern.common.sort.RowSortTask;

final class YkBailSortListener implements View.OnClickListener {
    
    final RevokeFragment owner;

    YkBailSortListener(RevokeFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // Clears the selection as loadData does, so the revoke button shows no selected count
        // while the rows are reordered.
        owner.adapter.clearCache();
        owner.selectedKeys.clear();
        owner.revokeBtn.setText("确认撤单");
        owner.revokeBtn.setBackgroundResource(R.drawable.bg_btn_gray);
        RowSortTask.hideViews(owner.sortViews);

        final ProgressItem progressItem = new ProgressItem();
        // The same field as TrustNumSortListener's. For example, a tap there taking it from 1 to 0
        // means the next tap here takes it from 0 to 1.
        if (owner.sortState == 0) {
            owner.sortState = 1;
            
        } else {
            owner.sortState = 0;
        }
        
        TradeHelper.setArrowState(progressItem,
                owner.ykBailSortBtn,
                                  owner.sortState,
                                  owner.progressBar,
                                  "YKBAIL",
                                  owner.adapter);
        
        // Receives the same ProgressItem that setArrowState was given just before.
        RowSortTask task = new RowSortTask();
        task.execute(progressItem);
    }

}
