/*
 * Hosts the trading screen: a ViewPager with one page per entry of the tzp_trade_pages string
 * array, tied to a sliding tab strip, and a more button that opens the side menu. initViews reads
 * the titles, creates the menu controller and the pager adapter, then joins the strip to the
 * pager. The adapter maps positions 0 to 2 to TradeApplyFragment, 3 to RevokeOrderFragment and 4
 * to HistoryFragment. When the activity receives a new intent, each fragment held by the support
 * fragment manager gets onVisible.
 */
package com.quarilia.mit_atrade.trapattern.trade;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.base.activity.IdleTimeoutFragment;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.commons.widget.WidgetPagerSlidingTabStrip;
import com.quarilia.mit_atrade.trapattern.AtyFragmentBaseMenu;
import com.quarilia.mit_atrade.trapattern.TradeSlidingMenu;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;

import java.util.List;

public class TzpAtyFragmentTransaction extends AtyFragmentBaseMenu {
	static final String TAG = LogUtils.getTag(TzpAtyFragmentTransaction.class);
	/** 标题数组 */
	public String[] tabTitles;
	/** 标签栏 */
	private WidgetPagerSlidingTabStrip tabStrip;
	/** Pager适配器 */
	private TransactionPagerAdapter pagerAdapter;
	/** 更多按钮 */
	private ImageButton moreButton;
	/** viewPager */
	private ViewPager viewPager;
	/** 侧边菜单控制 */
	TradeSlidingMenu menuController;

	@Override
	public final int getLayoutId() {
		return R.layout.transaction;
	}

	// 更多按钮监听器
	View.OnClickListener moreClickListener = new MoreButtonClickListener(this);
	/**
	 * Field initializers run before initViews, so both listeners already exist when initViews
	 * attaches them.
	 */
	ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener(this);

	@Override
	protected final void initViews() {
		// Created first because MoreButtonClickListener toggles this controller on every click of
		// the more button.
		menuController = new TradeSlidingMenu(this, TradeMode.TZP);

		// tabTitles has to be loaded before the adapter exists, since getCount and getPageTitle
		// read it.
		tabTitles = getResources().getStringArray(R.array.tzp_trade_pages);

		/**
		 * 更多按钮
		 */
		moreButton = (ImageButton) findViewById(R.id.more_ibt);
		moreButton.setOnClickListener(moreClickListener);

		/**
		 * indicator
		 */
		tabStrip = (WidgetPagerSlidingTabStrip) findViewById(R.id.indicator);

		viewPager = (ViewPager) findViewById(R.id.market_fragment_viewpager);
		pagerAdapter = new TransactionPagerAdapter(getSupportFragmentManager());

		// 预加载Fragment
		viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		// Converts 4 dp to pixels for the screen density. For example, density 2.0 gives 8 px, and
		// the int cast drops any fraction.
		final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
				.getDisplayMetrics());
		viewPager.setPageMargin(pageMargin);
		tabStrip.showIndicator();
		tabStrip.setViewPager(viewPager);

		tabStrip.pageChangeListener = pageChangeListener;
	}

	@Override
	protected final void initData() {
	}

	/**
	 * FragmentPagerAdapter calls getItem only when no fragment exists yet for a position, so each
	 * page's fragment is created once and then reused.
	 */
	public final class TransactionPagerAdapter extends FragmentPagerAdapter {

		public TransactionPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public final int getCount() {
			return tabTitles.length;
		}

		@Override
		public final Fragment getItem(int position) {
			// Any position outside 0 to 4 returns null, so the title array can have at most five
			// entries for every page to get a fragment.
			IdleTimeoutFragment fragment = null;
			switch (position) {
			case 0:
			case 1:
			case 2:
				// The first three tabs use the same fragment class and differ only by the position
				// passed to newInstance.
				fragment = TradeApplyFragment.newInstance(position);
				break;
			case 3:
				fragment = RevokeOrderFragment.newInstance();
				break;
			case 4:
				fragment = HistoryFragment.newInstance();
				break;
			default:
				break;
			}

			return fragment;
		}

		@Override
		public final CharSequence getPageTitle(int position) {
			return tabTitles[position];
		}

	}

	@Override
	public final int getMenuIndex() {
		return 2;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Each fragment the manager holds is cast to IdleTimeoutFragment, so all of them must
		// extend it. This runs when the existing activity is reused for a new intent rather than
		// recreated.
		final List<Fragment> fmgs = getSupportFragmentManager().getFragments();
		for (final Fragment fmg : fmgs) {
			final IdleTimeoutFragment itf = (IdleTimeoutFragment) fmg;
			itf.onVisible();
		}
	}
}
