/*
 * Handles a tap on the CANSNUM column by toggling the shared sort direction and running a
 * RowSortTask, with handForNumImageButton passed as the indicator.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.view.View;

import com.quarilia.mit_atrade.trapattern.common.model.ProgressItem;
import com.quarilia.mit_atrade.trapattern.common.sort.RowSortTask;

/**
 * CANSNUM 列排序 点击事件
 */
final class CansNumClickListener implements View.OnClickListener {

    final BuySaleTradeFragment outer;

    CansNumClickListener(BuySaleTradeFragment fragment) {
        outer = fragment;
    }

    @Override
    public final void onClick(View v) {
        // The row highlight and flash views are cleared first so that they do not stay on
        // reordered rows.
        BuySaleTradeFragment.resetBackground(outer.selectedView);
        RowSortTask.hideViews(outer.flashViews);
        ProgressItem progressItem = new ProgressItem();
        // 切换排序方向
        if (outer.tabMode == 0) {
            // tabMode is shared by every column listener, so after a NEWPRICE sort set it to 1,
            // this tap sorts with 0.
            outer.tabMode = 1;
        }
        else {
            // Any value other than 0 falls back to 0.
            outer.tabMode = 0;
        }
        SaleTradeHelper.bindProgressItem(progressItem, outer.handForNumImageButton, outer.tabMode, outer.loadingBar, "CANSNUM",
                                         outer.orderListAdapter);
        (new RowSortTask()).execute(new ProgressItem[] {
            progressItem
        });

    }
}
