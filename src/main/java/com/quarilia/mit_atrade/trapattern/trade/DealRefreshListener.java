/*
 * Turns pull gestures on the history list into page requests. Pulling down asks for the page just
 * before the loaded window, and pulling up asks for the next one. Each accepted pull sets loading
 * and the direction HistoryHandler uses to merge rows. Any refused pull posts message 20001, which
 * only ends the refresh animation.
 */
package com.quarilia.mit_atrade.trapattern.trade;

final class DealRefreshListener implements com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase.OnRefreshListener2
{
	final HistoryFragment fragment;

	DealRefreshListener(HistoryFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onPullDownToRefresh()
	{
		// page is the newest page in a window of at most three pages, so page - 3 is the one just
		// above it. For example, with page 5, page 2 is requested and page becomes 4.
		if (!fragment.loading && fragment.page > 3)
		{
			fragment.direction = -1;
			fragment.loading = true;
			fragment.loader.loadOrderPage((fragment.page - 3));
			fragment.page--;
		}
		else
		{
			fragment.handler.obtainMessage(20001).sendToTarget();
		}
	}

	@Override
	public final void onPullUpToRefresh()
	{
		// pageCount stays 0 until the first response reports a total, so pull-up is refused until
		// then.
		if (!fragment.loading && fragment.page < fragment.pageCount)
		{
			fragment.direction = 1;
			fragment.loading = true;
			fragment.loader.loadOrderPage(++fragment.page);
		}
		else
		{
			fragment.handler.obtainMessage(20001).sendToTarget();
		}
	}
}
