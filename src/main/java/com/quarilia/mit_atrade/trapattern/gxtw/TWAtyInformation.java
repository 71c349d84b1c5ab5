/*
 * Shows an information screen as swipeable tabs and is the menu entry at index 0. initViews reads
 * the page titles from a string array, and the nested pager adapter takes its count from that
 * array and builds one fragment per index. The tab strip is bound to the pager and given
 * pageListener, through which PageChangeListener writes the selected index back into currentPage.
 * When the activity receives a new intent, every attached fragment is asked to hide the keyboard.
 */
package com.quarilia.mit_atrade.trapattern.gxtw;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.base.activity.VisibleHintFragment;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.commons.widget.WidgetPagerSlidingTabStrip;
import com.quarilia.mit_atrade.trapattern.AtyFragmentBaseMenu;
import com.quarilia.mit_atrade.trapattern.gxtw.fragment.InfoListFragment;
import com.quarilia.mit_atrade.trapattern.gxtw.fragment.ResearchFragment;
import com.quarilia.mit_atrade.trapattern.gxtw.fragment.SpotGoodsFragment;
import com.quarilia.mit_atrade.trapattern.gxtw.fragment.VipAreaFragment;
import com.quarilia.mit_atrade.trapattern.gxtw.fragment.ViewPointFragment;
import com.quarilia.mit_atrade.trapattern.gxtw.fragment.HotFragment;

import java.util.List;

/**
 * 资讯服务模块
 *
 */
public class TWAtyInformation extends AtyFragmentBaseMenu {
 
	private ViewPager viewPager;
	private WidgetPagerSlidingTabStrip tabStrip;
	private InfoPagerAdapter pagerAdapter;
	/**
	 * Index of the last selected page other than index 4; initViews sets it to 0 and
	 * PageChangeListener updates it.
	 */
	int currentPage; 
	public String[] pageTitles;
	

	@Override
	public final int getLayoutId() {
		return R.layout.tw_information;
	}

	@Override
	public final int getMenuIndex() {
		return 0;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Every attached fragment must be a VisibleHintFragment, or the cast throws
		// ClassCastException.
		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		for (Fragment f : fragments) {
			((VisibleHintFragment) f).hideKeyboard();
		}
	}

	@Override
	protected final void initViews() {
		// 资讯栏目标签页
		// 添加tab页面
		pageTitles = getResources().getStringArray(R.array.tw_infor_pages);
		tabStrip = (WidgetPagerSlidingTabStrip) findViewById(R.id.indicator);
		viewPager = (ViewPager) findViewById(R.id.market_fragment_viewpager);
		pagerAdapter = new InfoPagerAdapter(getSupportFragmentManager());
		// The offscreen limit equals the page count, so once a page is created it stays alive
		// while the user swipes.
		viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		currentPage = 0;
		// 4 dp is converted to pixels and truncated, so it gives 8 px at density 2.0.
		int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		viewPager.setPageMargin(pageMargin);
		tabStrip.showIndicator();// 显示ViewPager滑动提示条
		tabStrip.setViewPager(viewPager);
		// pageListener is set by a field initializer, so it already exists when initViews runs.
		tabStrip.pageChangeListener = pageListener;
	}

	// 页面改变事件响应
	ViewPager.OnPageChangeListener pageListener = new PageChangeListener(this);

	@Override
	protected final void initData() {

	}

	// 页面适配器
	public final class InfoPagerAdapter extends FragmentPagerAdapter {

		public InfoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public final CharSequence getPageTitle(int position) {
			// position must be within pageTitles, which also sets the page count.
			return pageTitles[position];
		}

		@Override
		public final int getCount() {
			return pageTitles.length;
		}

		@Override
		public final Fragment getItem(int position) {
			LogUtils.logDebug("TWAtyInformation",
					"MyPagerAdapter getItem = " + position);
			VisibleHintFragment result = null;

			// Positions 0 to 5 each create a new fragment; any other position returns null.
			switch (position) {
			case 0:
				result = new HotFragment();
				break;
			case 1:
				result = new InfoListFragment();
				break;
			case 2:
				result = new ViewPointFragment();
				break;
			case 3:
				result = new SpotGoodsFragment();
				break;
			case 4:
				result = new ResearchFragment();
				break;
			case 5:
				result = new VipAreaFragment();
				break;
			default:
				break;
			}
			return result;
		}
	}

}
