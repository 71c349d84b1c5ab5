/*
 * Shows historical deals in a paged pull-to-refresh list. onCreateView loads page 1, and
 * HisDealRefreshListener reloads page 1 on pull-down or the next page on pull-up, in both cases
 * through loadDeals. loadDeals runs a HisDealLoadTask that sends alias, theme and PAGEINDEX to
 * SaleApi.queryOrderDetails. onPostExecute replaces the list for page 1 and appends for later
 * pages. pageIndex is raised before a request and lowered again when the network is down or the
 * reply fails or is empty, so it stays on the last page actually shown.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.base.activity.IdleTimeoutFragment;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.commons.util.DisplayUtils;
import com.quarilia.mit_atrade.commons.util.json.JsonUtils;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.common.model.PatternConfig;
import com.quarilia.mit_atrade.trapattern.sale.SaleApi;
import com.quarilia.mit_atrade.trapattern.sale.adapter.TodayDealQueryAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HisDealFragment extends IdleTimeoutFragment {

	/**
	 * 日志输出标志类
	 */
	private static final String logTag = LogUtils.getTag(HisDealFragment.class);
	
	private View rootView;
	
	private PullToRefreshListView refreshListView; // 历史成交数据显示ListView
	
	private TodayDealQueryAdapter adapter;
	
	/**
	 * The adapter receives this same list in onCreateView and the task changes it in place, so
	 * notifyDataSetChanged is enough to show new rows.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private ArrayList dealList = new ArrayList();
	
	private PatternConfig account;
	
	/**
	 * 当前可见页
	 */
	int pageIndex = 0;
	
	private HisDealLoadTask loadTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		// account is read here so it is ready before onCreateView starts the first load.
		account = ATradeApp.config.getDefaultPattern();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.sale_trade_his_deal_query, container,false);
		adapter = new TodayDealQueryAdapter(activity, dealList);
		refreshListView = (PullToRefreshListView)rootView.findViewById(R.id.tzp_subscribe_listview);
		refreshListView.setAdapter(adapter);
		refreshListView.setMode(com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase.Mode.BOTH);
		refreshListView.setOnRefreshListener(new HisDealRefreshListener(this));
		pageIndex = 0;
		// 初始化时页码加一
		loadDeals(++pageIndex);
		return rootView;
	}
	
	/**
	 * 
	* @Title: loadDeals 
	* @Description: 创建线程加载数据
	* @param page 页数
	 */
	void loadDeals(final int page) {
		// As elsewhere, a finished AsyncTask cannot run again and is replaced, while a running one
		// is only logged.
		if (loadTask == null) {
			loadTask = new HisDealLoadTask();
		}
		if (DisplayUtils.isNetworkAvailable(activity)) {
			if (loadTask.getStatus() == AsyncTask.Status.PENDING) {
				loadTask.execute(String.valueOf(page));
			} else if (loadTask.getStatus() == AsyncTask.Status.RUNNING) {
				LogUtils.logDebug(logTag, "mGetHisDealTask() is running");
			} else if (loadTask.getStatus() == AsyncTask.Status.FINISHED) {
				loadTask = new HisDealLoadTask();
				loadTask.execute(String.valueOf(page));
			}
		} else {
			// With no network, the refresh indicator is stopped and the caller's increment is
			// undone, e.g. a pull-up from page 2 that raised pageIndex to 3 drops it back to 2.
			showToast(R.string.network_except);
			refreshListView.onRefreshComplete();
			pageIndex--;
		}
	}
	
	@Override
	protected final void loadData() {
		
	}

	/*************************************************************
	 * @Description 历史成交数据异步加载
	 *************************************************************/
	private final class HisDealLoadTask extends AsyncTask<String, Void, Map> {

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected final Map doInBackground(String... params) {
			// params[0] is the page number that loadDeals converted to a string.
			String pagenum = params[0];
			SaleApi api = new SaleApi();
			Map param = new HashMap();
			param.put("TRADERID", account.getAlias());
			param.put("TRADEPWD", account.getTheme());
			param.put("PAGEINDEX", pagenum);
			return api.queryOrderDetails(param);
		}

		@Override
		protected final void onPostExecute(final Map result) {
			super.onPostExecute(result);
			LogUtils.logDebug(logTag, JsonUtils.formatJson(result.toString(), "  "));
			refreshListView.onRefreshComplete();
			if (DisplayUtils.isSuccess(result)) {
				ArrayList dealsList = (ArrayList) result.get("DATAS");
				if (null != dealsList && dealsList.size() > 0) {
					// Page 1 replaces the current rows, while any later page is appended to them.
					if (pageIndex == 1) {
						dealList.clear();
					}
					dealList.addAll(dealsList);
					adapter.notifyDataSetChanged();
				} else {
					// An empty page 1 clears the list and reports no data, while an empty later
					// page only reports that there is no more. Either way pageIndex is rolled
					// back, so the next pull-up asks for the same page again.
					if (pageIndex == 1) {
						dealList.clear();
						adapter.notifyDataSetChanged();
						showToast(R.string.no_data);
					} else {
						showToast(R.string.no_more_data);
					}
					pageIndex--;
				}
			} else {
				// A failed reply rolls back the page number before the result goes to the
				// inherited helper.
				pageIndex--;
				helper.handle(null, activity, result, true);
			}
		}
	}
}
