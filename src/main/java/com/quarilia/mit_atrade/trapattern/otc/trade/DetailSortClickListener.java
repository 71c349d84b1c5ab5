/*
 * Handles clicks on the holding title of the position-detail list. It toggles the fragment's
 * detailSortState, has the shared sorter fill a ProgressItem for the HOLD_NUM field and
 * detailAdapter, and runs that item in a new RowSortTask.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.view.View;

import com.quarilia.mit_atrade.trapattern.common.model.ProgressItem;
import com.quarilia.mit_atrade.trapattern.common.sort.RowSortTask;

final class DetailSortClickListener implements View.OnClickListener {
    final OwnTradeFragment fragment;

    DetailSortClickListener(OwnTradeFragment fragment) {
        this.fragment = fragment;
    }

    // 按钮点击事件
    @Override
    public final void onClick(View arg0) {
        RowSortTask.hideViews(fragment.detailSortViews);
        // 切换排序状态
        ProgressItem item = new ProgressItem();
        // Any state other than 1, including the initial 0, becomes 1, and 1 becomes 0.
        if (fragment.detailSortState == 1) {
            fragment.detailSortState = 0;
        } else {
            fragment.detailSortState = 1;
        }
        fragment.sorter.applySortState(item, fragment.detailSortButtonThree, fragment.detailSortState, "HOLD_NUM", fragment.detailAdapter);
        new RowSortTask().execute(item);
    }
}
