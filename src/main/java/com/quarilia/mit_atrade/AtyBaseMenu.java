/*
 * Abstract base activity that wraps a subclass layout inside a vertical BottomMenuView and appends
 * a bottom menu built from the shared config. onCreate fixes the order: build the menu view,
 * inflate getLayoutId(), call initViews, attach and build the menu items, call the superclass
 * onCreate, then call initData. onPageResume runs on every resume.
 */
package com.quarilia.mit_atrade;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.quarilia.mit_atrade.commons.base.activity.AtyBase;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.commons.widget.menu.BottomMenuItem;
import com.quarilia.mit_atrade.commons.widget.menu.BottomMenuView;
import com.quarilia.mit_atrade.commons.widget.tabs.BottomMenuConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 描述: 所有需要添加菜单项的Activity都需要去继承，添加菜单
 */
public abstract class AtyBaseMenu extends AtyBase {

	private static final String TAG = LogUtils.getTag(AtyBaseMenu.class);
	/**
	 * 菜单视图
	 */
	protected BottomMenuView menuView;
	/**
	 * 用于填充内容布局的视图
	 */
	protected View contentView;
	
	private LayoutInflater inflater;
	
	public abstract int getLayoutId();
	
	protected abstract void initViews();

	protected abstract void initData();
	
	protected abstract void onPageResume();
	
	public abstract int getSelectedIndex();

	/**
	 * Left empty so that a subclass passing a layout id does nothing; the content comes from
	 * getLayoutId instead.
	 */
	@Override
	public void setContentView(int layoutResID) {
	}
	
	/**
	 * Walks the title array and uses the same index in the icon, background and text-colour
	 * arrays, so those arrays must be at least as long. The selected entry gets the normal
	 * background and text colour. An index at or past the array length highlights nothing, and a
	 * negative index throws. Example: with four titles and index 1, item 1 gets the highlighted
	 * style.
	 */
	public static List buildMenuItems(int selectedIndex) {
		List menuItems = new ArrayList();
		final BottomMenuConfig menuConfig = ATradeApp.config.getWidget();
		String[] titles = menuConfig.titleArray();
		int[] imgRes = menuConfig.iconArray();
		int[] colors = menuConfig.bgColorArray();
		int[] textColors = menuConfig.textColorArray();
		// 设置选中菜单项的样式
		if (selectedIndex < titles.length) {
			colors[selectedIndex] = menuConfig.getNormalBackground();
			textColors[selectedIndex] = menuConfig.getTextColor();
		}
		for (int i = 0; i < titles.length; i++) {
			BottomMenuItem item = new BottomMenuItem();
			item.setTitle(titles[i]);
			item.setTextColor(textColors[i]);
			item.setImageRes(imgRes[i]);
			item.setBackgroundRes(colors[i]);
			menuItems.add(item);
		}
		return menuItems;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		menuView = new BottomMenuView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		menuView.setOrientation(LinearLayout.VERTICAL);
		menuView.setLayoutParams(params);
		// Calls the View overload, not the emptied int overload.
		setContentView(menuView);
		inflater = LayoutInflater.from(this);
		// With a null root, the layout parameters on the layout's root element are not applied.
		contentView = inflater.inflate(getLayoutId(), null);
		menuView.addView(contentView);
		initViews();
		menuView.setItems(buildMenuItems(getSelectedIndex()));
		menuView.buildBottomMenu();
		// Runs after the views are built, and initData runs only after it.
		super.onCreate(savedInstanceState);
		initData();
	}

	@Override
	protected void onDestroy() {
		// Drops references to the views and the inflater when the activity is destroyed.
		if (inflater != null) {
			inflater = null;
		}
		if (menuView != null) {
			menuView = null;
		}
		if (contentView != null) {
			contentView = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtils.logInfo(TAG, "===>onResume");
		this.onPageResume();
	}
}
