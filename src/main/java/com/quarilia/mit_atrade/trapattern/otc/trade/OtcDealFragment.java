/*
 * Fragment that shows the trader's deal records in a pull-to-refresh list, with paging and sorting
 * on two columns. onCreate reads the trader config and prepares the first load task. onCreateView
 * builds the list, wires the refresh and sort listeners, sets loaded and calls loadData. Each load
 * runs a DealListTask that sends pageNo to OtcService.queryFunds off the UI thread. Its result
 * replaces the rows or, when loadingMore is set by DealRefreshListener, appends them. The sort
 * listeners share sortButtons and the two sort state fields with this class.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.base.activity.IdleTimeoutFragment;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.commons.util.DisplayUtils;
import com.quarilia.mit_atrade.commons.util.json.JsonUtils;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.common.model.PatternConfig;
import com.quarilia.mit_atrade.trapattern.common.sort.RowSortTask;
import com.quarilia.mit_atrade.trapattern.otc.OtcService;
import com.quarilia.mit_atrade.trapattern.otc.adapter.DealListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OtcDealFragment extends IdleTimeoutFragment {
	private static final String logTag = LogUtils
			.getTag(OtcDealFragment.class);
	TradeQueryHelper queryHelper;
	private PullToRefreshListView dealListView;
	private Button titleButtonThree, titleButtonFour;
	/**
	 * An AsyncTask runs only once, so loadDeals swaps in a new instance after this one finishes.
	 */
	private DealListTask loadTask;
	/**
	 * Backing list handed to dealAdapter; it is cleared and refilled in place, so the adapter
	 * keeps the same reference.
	 */
	private ArrayList deals;

	// 分页
	int pageNo = 1;
	/**
	 * True when the next load should append another page; false when it should replace the list.
	 */
	boolean loadingMore = false;
	DealListAdapter dealAdapter;

	// 下部行排序
	int sortStateThree, sortStateFour;
	/**
	 * Arrow icons beside the third and fourth column titles; sortButtons holds both so
	 * RowSortTask.hideViews can hide them together.
	 */
	ImageButton sortButtonThree, sortButtonFour;
	View sortButtons[];

	private PatternConfig traderInfo;

	// 列表数据加载
	final void loadDeals() {
		// Requests only when the network is up. A pending task is started. A running one gets a
		// wait toast instead of a second request. A finished one is replaced, because a task
		// cannot be executed twice.
		if (DisplayUtils.isNetworkAvailable(activity)) {
			if (loadTask.getStatus() == AsyncTask.Status.PENDING) {
				loadTask.execute();
			} else if (loadTask.getStatus() == AsyncTask.Status.RUNNING) {
				showToast("请稍后，正在请求...");
			} else if (loadTask.getStatus() == AsyncTask.Status.FINISHED) {
				loadTask = new DealListTask();
				loadTask.execute();
			}
		} else {
			showToast(R.string.network_except);
		}
	}

	@Override
	protected final void loadData() {
		// Loads only when the fragment is visible and its view exists (loaded is set in
		// onCreateView); sort states return to 0 and the arrows are hidden for the new list.
		if (visible && loaded) {
			loadDeals();
			// 排序状态
			sortStateThree = 0;
			sortStateFour = 0;
			if (sortButtons != null) {
				RowSortTask.hideViews(sortButtons);
			}
		}
	}

	// 初次加载
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stored here because loadDeals and the task's failure path use it as the context.
		activity = getActivity();
		queryHelper = new TradeQueryHelper();
		traderInfo = ATradeApp.config.getDefaultPattern();
		// First task instance; it stays PENDING until loadDeals runs it.
		loadTask = new DealListTask();
	}

	// 初次加载
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.otc_trade_deal, container, false);
		dealListView = (PullToRefreshListView) v
				.findViewById(R.id.otc_trade_deal_listview);
		titleButtonThree = (Button) v
				.findViewById(R.id.otc_own_deal_title_bt_three);
		titleButtonFour = (Button) v
				.findViewById(R.id.otc_own_deal_title_bt_four);
		sortButtonThree = (ImageButton) v
				.findViewById(R.id.otc_own_deal_sort_ibt_three);
		sortButtonFour = (ImageButton) v
				.findViewById(R.id.otc_own_deal_sort_ibt_four);
		deals = new ArrayList();
		dealAdapter = new DealListAdapter((Activity) activity, deals);
		ListView listview = dealListView.getRefreshableView();
		listview.setAdapter(new com.quarilia.mit_atrade.third.slideexpandable.SlideExpandableAdapter(dealAdapter, (byte) 0));
		// BOTH enables pull down (reload) and pull up (next page), both handled by
		// DealRefreshListener.
		dealListView.setMode(com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase.Mode.BOTH);
		dealListView.setOnRefreshListener(new DealRefreshListener(this));
		sortStateThree = 0;
		sortStateFour = 0;
		// The array survives view re-creation; its two slots are refilled with the newly inflated
		// buttons.
		if (sortButtons == null) {
			sortButtons = new View[2];
		}
		sortButtons[0] = sortButtonThree;
		sortButtons[1] = sortButtonFour;
		titleButtonThree.setOnClickListener(new TransNumSortListener(this));
		titleButtonFour.setOnClickListener(new FlatDiffSortListener(this));
		RowSortTask.hideViews(sortButtons);
		// loaded must be true before loadData, which otherwise skips the load.
		loaded = true;
		// 加载数据
		loadData();
		return v;
	}

	// 合约平仓盈亏交易行为记录加载
	private final class DealListTask extends AsyncTask {
		@Override
		// 运行在后台线程中
		protected final Object doInBackground(Object[] params) {
			Map reqMap = new HashMap();
			reqMap.put("TRADERID", traderInfo.displayName);
			reqMap.put("TRADERNO", traderInfo.getAlias());
			reqMap.put("TRADEPWD", traderInfo.getTheme());
			reqMap.put("ROWS", "20");
			reqMap.put("PAGE", String.valueOf(pageNo));
			return new OtcService().queryFunds(reqMap);
		}

		// 运行在UI线程中，在调用doInBackground()之前执行
		protected final void onPreExecute() {
			super.onPreExecute();
		}

		// 运行在UI线程中，在doInBackground()执行完毕后，将doInBackground()方法的返回结果作为参数传递进去
		protected final void onPostExecute(Object params) {
			Map result = (Map) params;
			super.onPostExecute(result);
			LogUtils.logDebug(logTag,
					JsonUtils.formatJson(result.toString(), "  "));
			// The refresh indicator is stopped whether or not the request succeeded.
			dealListView.onRefreshComplete();
			if (DisplayUtils.isSuccess(result)) { // 请求成功
				if (result != null) {
					if (result.size() > 0) {
						List dList = (ArrayList) result.get("DATAS");
						// An empty page while loading more means there is nothing further: after
						// pages 1 and 2, a pull-up to page 3 that returns no rows sets pageNo back
						// to 2, so the next pull-up asks for page 3 again.
						if (loadingMore && dList.size() <= 0) {
							pageNo--;
							// 给出提示
							showToast("加载完毕");
						} else {
							// A fresh load (pull down or loadData) replaces the rows; loading more
							// keeps them and appends.
							if (!loadingMore) {
								deals.clear();
							}
							if (dList.size() > 0) {
								deals.addAll(dList);
							}
							// 刷新列表
							dealAdapter.notifyDataSetChanged();
						}
					}
				}
			} else {
				// Failed responses go to helper.handle with the activity and the raw result.
				helper.handle(null, activity, result, true);
			}
		}

	}

}
