/*
 * Trade screen activity that pages five fragments (buy, sell, revoke, holdings, funds) in a
 * ViewPager under a sliding tab strip. initViews builds the TradeSlidingMenu, reads the tab
 * titles, wires the pager to a TradePagerAdapter and hands PageChangeListener to the tab strip.
 * That listener later writes currentPage and opens or closes pageRefresher, and selectCurrentPage
 * uses currentPage to return to the stored tab. onNewIntent tells each attached fragment it is
 * visible again.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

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

/**
 * Sale主界面——交易相关<br>
 */
public class SaleAtyFragmentTransaction extends AtyFragmentBaseMenu {

	private static final String TAG = LogUtils
			.getTag(SaleAtyFragmentTransaction.class);
	private TradePagerAdapter pagerAdapter;
	private ViewPager viewPager;
	TradeSlidingMenu pageRefresher;
	/**
	 * Last selected page other than 4. PageChangeListener writes it, selectCurrentPage reads it,
	 * and it is 0 after initViews.
	 */
	int currentPage;
	private WidgetPagerSlidingTabStrip tabStrip;
	private ImageButton moreButton;
	public String[] tabTitles;

	/*
	 *page change 
	 */
	ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener(
			this);

	/*
	 * more click
	 */
	View.OnClickListener moreClickListener = new MoreButtonClickListener(this);

	/**
	 * Pager Adapter
	 */
	public final class TradePagerAdapter extends FragmentPagerAdapter {

		public TradePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public final int getCount() {
			return tabTitles.length;
		}

		@Override
		public final Fragment getItem(int pos) {
			IdleTimeoutFragment fragment = null;

			// Positions 0 and 1 share BuySaleTradeFragment and differ only in the argument passed
			// to newInstance; a position above 4 yields null.
			switch (pos) {
			case 0:// 买入
				fragment = BuySaleTradeFragment.newInstance(1);
				break;

			case 1:// 卖出
				fragment = BuySaleTradeFragment.newInstance(2);
				break;

			case 2:// 撤单
				fragment = RevokeFragment.newInstance();
				break;

			case 3:// 持仓
				fragment = SaleOwnFragment.newInstance();
				break;

			case 4:// 资金
				fragment = new TradeFundsFragment();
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

	/**
	 * 选中某一页
	 */
	public final void selectCurrentPage() {
		viewPager.setCurrentItem(currentPage);
	}

	@Override
	protected final void initViews() {
		// 资源初始化
		pageRefresher = new TradeSlidingMenu(this, TradeMode.SALE);
		// Must come before TradePagerAdapter is created and set, because getCount and getPageTitle
		// read tabTitles.
		tabTitles = getResources().getStringArray(R.array.sale_trade_pages);

		moreButton = (ImageButton) findViewById(R.id.ibtn_more);
		moreButton.setOnClickListener(moreClickListener);

		tabStrip = (WidgetPagerSlidingTabStrip) findViewById(R.id.tabs_trade_menu);
		viewPager = (ViewPager) findViewById(R.id.viewpager_trade_fragment);
		pagerAdapter = new TradePagerAdapter(getSupportFragmentManager());
		// Using the page count as the offscreen limit keeps every tab's fragment alive while
		// swiping, so none is destroyed and rebuilt.
		viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		currentPage = 0;
		// Converts 4 dp to pixels and truncates the result; e.g. density 2.0 gives 8 px and
		// density 1.5 gives 6 px.
		int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		viewPager.setPageMargin(pageMargin);
		tabStrip.showIndicator();
		tabStrip.setViewPager(viewPager);
		tabStrip.pageChangeListener = pageChangeListener;
	}

	@Override
	protected final void initData() {
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Each fragment the manager holds is cast to IdleTimeoutFragment, so every fragment added
		// to this manager must be of that type.
		List<Fragment> list = getSupportFragmentManager().getFragments();
		for (Fragment fragment : list) {
			IdleTimeoutFragment f = (IdleTimeoutFragment) fragment;
			f.onVisible();
		}
	}

	@Override
	public final int getMenuIndex() {
		return 2;
	}

	@Override
	public final int getLayoutId() {
		return R.layout.sale_transaction;
	}
}
