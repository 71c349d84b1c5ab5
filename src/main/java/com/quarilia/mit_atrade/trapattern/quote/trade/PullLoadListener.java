package com.quarilia.mit_atrade.trapattern.quote.trade;

final class PullLoadListener implements com.quarilia.mit_atrade.third.pulltorefresh.g.e {
	final RevokeFragment owner;

	PullLoadListener(RevokeFragment f) {
		owner = f;
	}

	@Override
	public final void a() {
	}

	@Override
	public final void b() {
		owner.page = 1;
		if (owner.pageNum < owner.totalCount) {
			// 分页查询下一页
			owner.pageNum++;
			owner.revokeService.loadDataPage(owner.pageNum);
		} else {
			owner.handler.obtainMessage(20001).sendToTarget();
		}
	}
}
