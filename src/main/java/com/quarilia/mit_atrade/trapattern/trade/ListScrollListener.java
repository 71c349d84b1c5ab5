/*
 * Records the list's first visible row into TradeApplyFragment on every scroll callback and logs
 * it; scroll state changes are ignored.
 */
package com.quarilia.mit_atrade.trapattern.trade;

import android.widget.AbsListView;

import com.quarilia.mit_atrade.commons.base.log.LogUtils;

final class ListScrollListener implements AbsListView.OnScrollListener {
    final TradeApplyFragment panel;

    ListScrollListener(TradeApplyFragment panel) {
        this.panel = panel;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        LogUtils.logError("TAG", "firstVisibleItem" + firstVisibleItem);
        // PanelTouchListener only reopens the order panel while this value is 0, that is, while
        // the first row is in view.
        panel.retryCount = firstVisibleItem;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
