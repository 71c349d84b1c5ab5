package com.quarilia.mit_atrade.trapattern.sale.trade;

final class HisDealRefreshListener implements com.quarilia.mit_atrade.third.pulltorefresh.g.e {
	
	final HisDealFragment fragment;
	
	HisDealRefreshListener(final HisDealFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void a() {
		fragment.pageIndex = 0;
		fragment.loadDeals(++fragment.pageIndex);
	}

	@Override
	public final void b() {
		fragment.loadDeals(++fragment.pageIndex);
	}

}
