/*
 * Menu screen at index 2 that shows the tw_market layout, with no views or data set up here.
 */
package com.quarilia.mit_atrade.trapattern.gxtw;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.trapattern.AtyFragmentBaseMenu;

/**
 * 行情服务模块
 *
 */
public class TWAtyQuotation extends AtyFragmentBaseMenu {

	@Override
	public final int getLayoutId() {
		return R.layout.tw_market;
	}

	@Override
	public final int getMenuIndex() {
		return 2;
	}

	@Override
	protected final void initViews() {
	}

	@Override
	protected final void initData() {
	}
}
