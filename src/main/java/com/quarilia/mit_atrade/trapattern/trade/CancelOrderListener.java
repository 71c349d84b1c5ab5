/*
 * Clears the revoke-order screen and re-sorts its rows by status when the attached view is
 * clicked. The adapter's items and the fragment's selected keys are cleared, and the revoke button
 * gets its fixed label and gray background. Then the status sort direction flips before a
 * RowSortTask runs.
 */
package com.quarilia.mit_atrade.trapattern.trade;

import android.view.View;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.trapattern.common.model.ProgressItem;
import com.quarilia.mit_atrade.trapattern.common.sort.RowSortTask;

final class CancelOrderListener implements View.OnClickListener {
    final RevokeOrderFragment fragment;

    CancelOrderListener(RevokeOrderFragment revokeOrderFragment) {
        super();
        fragment = revokeOrderFragment;
    }

    public final void onClick(View view) {
        fragment.adapter.clearItems();
        fragment.selectedKeys.clear();
        fragment.revokeButton.setText("\u786E\u8BA4\u64A4\u5355");
        fragment.revokeButton.setBackgroundResource(R.drawable.bg_btn_gray);
        RowSortTask.hideViews(fragment.sortIndicators);
        ProgressItem sortItem = new ProgressItem();
        byte newType;
        // sortType flips so 0 becomes 1, and 1 or any other value becomes 0; successive clicks
        // from 0 give 1, 0, 1.
        if (fragment.sortType == 0) {
            newType = 1;
        } else {
            newType = 0;
        }
        fragment.sortType = newType;
        // bindItem fills sortItem from the status arrow, the new sortType, the progress bar, the
        // "STATUS" key and the adapter, and it runs before the task that receives the item.
        OrderLoader.bindItem(sortItem, fragment.statusArrow, fragment.sortType, fragment.progressBar, "STATUS", fragment.adapter);
        (new RowSortTask()).execute(new ProgressItem[] { sortItem });
    }
}
