/*
 * Builds the hot-news page, an auto-scrolling banner carousel above a pull-to-refresh list.
 * onCreate creates the message handler. onCreateView inflates the layout, fills the banner with
 * two drawable ids, and wires an infinite pager adapter and a page listener that shows a
 * "current/total" caption. It then starts auto-scroll and jumps to a large middle index so the
 * carousel can be swiped either way. Auto-scroll starts again in loadData when the fragment is
 * both visible and initialized, and in onResume. It stops in onPause. The inherited visible and
 * initialized flags are set in onCreateView just before it calls loadData.
 */
package com.quarilia.mit_atrade.trapattern.gxtw.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.base.activity.VisibleHintFragment;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.third.autoscrollviewpager.AutoScrollViewPager;
import com.quarilia.mit_atrade.third.autoscrollviewpager.PagerUtil;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.common.adapter.BannerPagerAdapter;
import com.quarilia.mit_atrade.trapattern.gxtw.adapter.HotListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门资讯Fragment
 */
public class HotFragment extends VisibleHintFragment {
	/** 日志输出标志 **/
	private static final String TAG = LogUtils.getTag(HotFragment.class);

	private static int sequence = 0;
	/** 定义Handler对象 */
	private Handler handler;
	/** 下拉刷新列表 */
	private PullToRefreshListView listView;
	/** 资讯条目集合 */
	private ArrayList itemList;
	/** 资讯列表适配器 */
	private HotListAdapter hotListAdapter;
	/** 定义当前页码 */
	private int page = 1;

	/** 轮播幻灯片图片资源 */
	private List bannerList;
	/** 幻灯片viewpager */
	private AutoScrollViewPager viewPager;
	/** 幻灯片页码提示 */
	private TextView titleView;

	/**
	 * Keeps the caption under the carousel in step with the selected page, mapping the pager's
	 * very large indices back to a banner number.
	 */
	public final class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public final void onPageSelected(int index) {
			// With no banners the modulo below would divide by zero, so the caption is left
			// untouched.
			if (bannerList.size() > 0) {
				// If PagerUtil.getSize reports 2, index 1073741822 gives 0 + 1, shown as "1/2",
				// and index 1073741823 gives "2/2".
				titleView.setText((index % PagerUtil.getSize(bannerList) + 1)
						+ "/" + PagerUtil.getSize(bannerList));
			}
		}

		@Override
		public final void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public final void onPageScrollStateChanged(int state) {
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 创建Handler对象
		handler = new HotFragmentHandler(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tw_info_hot, container, false);

		viewPager = (AutoScrollViewPager) view
				.findViewById(R.id.view_pager);

		titleView = (TextView) view
				.findViewById(R.id.view_pager_title);
		
		// 轮播幻灯片数据
		bannerList = new ArrayList();
		// Entries are drawable resource ids boxed as Integer into the raw list.
		bannerList.add(R.drawable.banner1);
		bannerList.add(R.drawable.banner2);
		
		listView = (PullToRefreshListView) view
				.findViewById(R.id.tw_info_hot_list);
		
		itemList = new ArrayList();
		hotListAdapter = new HotListAdapter(getActivity(),
				itemList);
		
		// enableInfinite lets the adapter accept the very large item index set below.
		viewPager.setAdapter(new BannerPagerAdapter(getActivity(),
				bannerList).enableInfinite());
		viewPager.setOnPageChangeListener(new PageChangeListener());
		viewPager.useBannerInterval();
		viewPager.startAutoScroll();
		if (bannerList.size() > 0) {
			// 从中间位置开始，使两个方向都能循环滑动
			viewPager.setCurrentItem(1073741823
					- (1073741823 % PagerUtil.getSize(bannerList)));
		}

		// Both flags are set before loadData runs so that its guard passes.
		initialized = true;
		visible = true;

		loadData();
		return view;
	}

	@Override
	protected final void loadData() {
		// Auto-scroll restarts only when the view has been built and the page is showing, so a
		// hidden page does not scroll.
		if (visible && initialized) {
			viewPager.startAutoScroll();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		viewPager.stopAutoScroll();
	}

	@Override
	public void onResume() {
		super.onResume();
		// viewPager is assigned only in onCreateView, so this check skips the call when that view
		// has not been created.
		if (viewPager != null) {
			viewPager.startAutoScroll();
		}
	}
}
