/*
 * Spot trading screen: initViews builds a JQ TradeSlidingMenu, reads page titles from
 * R.array.jq_trade_pages, and links a ViewPager of TradePagerAdapter fragments to the tab strip.
 * PageChangeListener reads moreMenu and pageTitles back from this activity when the page changes.
 */
package com.quarilia.mit_atrade.trapattern.quote.trade;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.widget.ImageButton;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.widget.WidgetPagerSlidingTabStrip;
import com.quarilia.mit_atrade.trapattern.AtyFragmentBaseMenu;
import com.quarilia.mit_atrade.trapattern.TradeSlidingMenu;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;

/**
 * 即期交易界面：买入、卖出、撤单、持仓、成交
 */
public class AtyFragmentTransaction extends AtyFragmentBaseMenu {

	TradeSlidingMenu moreMenu;

	String[] pageTitles;

	@Override
	public final int getLayoutId() {
		return R.layout.transaction;
	}

	@Override
	protected final void initViews() {
		moreMenu = new TradeSlidingMenu(this, TradeMode.JQ);
		// Must be set before the pager adapter is created, because getCount and getPageTitle read
		// it.
		pageTitles = getResources().getStringArray(R.array.jq_trade_pages);

		ImageButton moreButton = (ImageButton) findViewById(R.id.more_ibt);
		moreButton.setOnClickListener(new MoreButtonListener(this));

		WidgetPagerSlidingTabStrip tabStrip = (WidgetPagerSlidingTabStrip) findViewById(R.id.indicator);
		ViewPager viewPager = (ViewPager) findViewById(R.id.market_fragment_viewpager);
		TradePagerAdapter pagerAdapter = new TradePagerAdapter(getSupportFragmentManager());
		// Keeps every page alive; five titles, for example, give a limit of five.
		viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		// Four dp turned into pixels, for example 8 px at density 2.
		viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
				.getDisplayMetrics()));
		tabStrip.showIndicator();
		tabStrip.pageChangeListener = new PageChangeListener(this);
		tabStrip.setViewPager(viewPager);
	}

	@Override
	protected final void initData() {
	}

	@Override
	public final int getMenuIndex() {
		// Selects bottom menu item 2 when passed to AtyBaseMenu.buildMenuItems.
		return 2;
	}

	public final class TradePagerAdapter extends FragmentPagerAdapter {

		public TradePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public final int getCount() {
			return pageTitles.length;
		}

		@Override
		public final CharSequence getPageTitle(int position) {
			return pageTitles[position];
		}

		@Override
		public final Fragment getItem(int position) {
			// Positions 0 and 1 share TradeOrderFragment and are told apart by the index passed
			// in; every position from 4 up, if the title array were longer, gets
			// TradeDealFragment.
			switch (position) {
			case 0:
			case 1:
				return TradeOrderFragment.newInstance(position);
			case 2:
				return RevokeFragment.newInstance();
			case 3:
				return PreOrdersFragment.newInstance();
			default:
				return TradeDealFragment.newInstance();
			}
		}
	}
}
