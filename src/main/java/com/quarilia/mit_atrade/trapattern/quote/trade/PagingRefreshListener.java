/*
 * Pages PreOrdersFragment's summary in response to pull gestures. It asks requestHelper for an
 * earlier or a later page, marks loadingFlag and pageIndex to show which direction is loading, and
 * sends message 20001 when no request is made.
 */
package com.quarilia.mit_atrade.trapattern.quote.trade;

final class PagingRefreshListener implements com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase.OnRefreshListener2 {
    
    final PreOrdersFragment owner;

    PagingRefreshListener(PreOrdersFragment owner) {
        this.owner = owner;
    }

    // pull down: previous page
    @Override
    public final void onPullDownToRefresh() {
        // Loads only while idle. For example, requestedPage 5 loads page 2 and leaves
        // requestedPage at 4. At 3 or less, or while loadingFlag is true, the pull only stops the
        // indicator.
        if (owner.loadingFlag == false && owner.requestedPage > 3) {
            owner.pageIndex = -1;
            owner.loadingFlag = true;

            owner.requestHelper.loadSummaryPage(owner.requestedPage - 3);
            --owner.requestedPage;
        }
        else {
            // 20001: stop the refresh indicators
            owner.handler.obtainMessage(20001).sendToTarget();
        }
    }

    // pull up: next page
    @Override
    public final void onPullUpToRefresh() {
        // Pre-increments before loading. For example, requestedPage 4 of 6 becomes 5 and page 5 is
        // requested. Once requestedPage reaches totalPages, the pull only stops the indicator.
        if (owner.loadingFlag == false && owner.requestedPage < owner.totalPages) {
            owner.pageIndex = 1;
            owner.loadingFlag = true;

            owner.requestHelper.loadSummaryPage(++owner.requestedPage);
        }
        else {
            owner.handler.obtainMessage(20001).sendToTarget();
        }
    }
}
