/*
 * Menu screen at index 1 that shows the tw_service layout; its view and data setup steps are
 * empty.
 */
package com.quarilia.mit_atrade.trapattern.gxtw;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.trapattern.AtyFragmentBaseMenu;

/**
 * 咨询服务模块
 *
 */
public class TWAtyServices extends AtyFragmentBaseMenu {
 
	@Override
	public final int getLayoutId() {
		return R.layout.tw_service;
	}

	@Override
	public final int getMenuIndex() {
		return 1;
	}

	@Override
	protected final void initViews() {

	}

	@Override
	protected final void initData() {

	}

}
