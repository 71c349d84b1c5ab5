/*
 * Menu screen at index 3 that shows the tw_mine layout and sets up no views or data of its own.
 */
package com.quarilia.mit_atrade.trapattern.gxtw;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.trapattern.AtyFragmentBaseMenu;

/**
 * 权益维护模块
 *
 */
public class TWAtyMine extends AtyFragmentBaseMenu {
 
	@Override
	public final int getLayoutId() {
		return R.layout.tw_mine;
	}

	@Override
	public final int getMenuIndex() {
		return 3;
	}

	@Override
	protected final void initViews() {
	}

	@Override
	protected final void initData() {
		
	}

}
