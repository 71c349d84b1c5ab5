/*
 * Handles a tap on the sort button of RevokeOrderFragment. It drops the current selection and
 * resets the revoke button, flips sortType, and runs a RowSortTask on a ProgressItem bound to
 * numArrow, the progress bar, the NUM field and the adapter.
 */
package com.quarilia.mit_atrade.trapattern.trade;

import android.view.View;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.trapattern.common.model.ProgressItem;
import com.quarilia.mit_atrade.trapattern.common.sort.RowSortTask;

final class SortClickListener implements View.OnClickListener {
    final RevokeOrderFragment owner;

    SortClickListener(RevokeOrderFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // The selection and the button are reset the same way loadData resets them before a load.
        this.owner.adapter.clearItems();
        this.owner.selectedKeys.clear();
        this.owner.revokeButton.setText("确认撤单");
        this.owner.revokeButton.setBackgroundResource(R.drawable.bg_btn_gray);
        RowSortTask.hideViews(this.owner.sortIndicators);
        ProgressItem item = new ProgressItem();
        // toggle the sort direction
        if (this.owner.sortType == 0) {
            this.owner.sortType = 1;
        } else {
            this.owner.sortType = 0;
        }

        // bindItem fills the item with the arrow, the new direction, the progress bar, the field
        // name and the adapter, and the item is then passed to RowSortTask.
        OrderLoader.bindItem(item, this.owner.numArrow, this.owner.sortType, this.owner.progressBar, "NUM", this.owner.adapter);
        new RowSortTask().execute(new ProgressItem[]{item});
    }
}
