/*
 * Base activity that wraps each subclass layout in a vertical BottomMenuView. onCreate registers
 * the activity with ATradeApp, makes the menu view the content root, and inflates getLayoutId()
 * into it. It then calls initViews, fills the menu from getMenuIndex(), and calls initData last.
 */
package com.quarilia.mit_atrade.trapattern;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.AtyBaseMenu;
import com.quarilia.mit_atrade.commons.widget.menu.BottomMenuView;

/**
 * 描述: 带底部菜单的 FragmentActivity 基类，交易界面的侧滑菜单由 TradeSlidingMenu 管理
 */
public abstract class AtyFragmentBaseMenu extends FragmentActivity {

	/**
	 * 菜单视图
	 */
	protected BottomMenuView menuView;
	/**
	 * 用于填充内容布局的视图
	 */
	protected View contentView;

	/**
	 * 侧滑菜单(由 TradeSlidingMenu 创建时登记)
	 */
	TradeSlidingMenu slidingMenu;

	public abstract int getLayoutId();

	protected abstract void initViews();

	protected abstract void initData();

	/**
	 * 底部菜单选中项
	 */
	public abstract int getMenuIndex();

	public final TradeSlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ATradeApp.getInstance().addActivity(this);
		menuView = new BottomMenuView(this);
		menuView.setOrientation(LinearLayout.VERTICAL);
		menuView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(menuView);
		// Inflated with no parent, so layout_ attributes on the layout's root are not applied
		// before addView.
		contentView = LayoutInflater.from(this).inflate(getLayoutId(), null);
		menuView.addView(contentView);
		// initViews runs after the layout is attached, so subclasses can find its views with
		// findViewById.
		initViews();
		menuView.setItems(AtyBaseMenu.buildMenuItems(getMenuIndex()));
		menuView.buildBottomMenu();
		initData();
	}
}
