/*
 * Shows a pull-to-refresh, paged list of records from SaleApi.queryDistribution, 20 per page.
 * onCreateView sets up the list, registers a PageLoadListener built with this fragment, and loads
 * page 1 through loadPage, which starts or reuses a LoadRevokeQueryTask. pageIndex holds the last
 * page asked for. It is stepped back whenever a load has no network, fails, or returns no rows, so
 * the next request repeats that page.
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
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.common.model.PatternConfig;
import com.quarilia.mit_atrade.trapattern.sale.SaleApi;
import com.quarilia.mit_atrade.trapattern.sale.adapter.SaleTradeRevokeQueryAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 委托撤单查询
 *
 */
public final class RevokeQueryFragment extends IdleTimeoutFragment {
	private static final String LOG_TAG = LogUtils
			.getTag(TodayDealFragment.class);
	private PatternConfig userInfo;
	private LoadRevokeQueryTask historyTask;
	private PullToRefreshListView listView;
	private ArrayList dataList = new ArrayList();
	int pageIndex = 0;
	private SaleTradeRevokeQueryAdapter adapter; // 委托查询适配器
	private View rootView;

	/**
	 * The pageIndex parameter hides the field: the argument is the page to request, while
	 * this.pageIndex is the counter that onCreateView advances before calling.
	 */
	final void loadPage(int pageIndex) {
		if (historyTask == null) {
			historyTask = new LoadRevokeQueryTask();
		}

		if (DisplayUtils.isNetworkAvailable(activity)) {
			// A pending task is run, a running one turns this request into a no-op, and a finished
			// one is replaced, because an AsyncTask instance can execute only once.
			if (historyTask.getStatus() == AsyncTask.Status.PENDING) {
				historyTask.execute(String.valueOf(pageIndex));
			} else if (historyTask.getStatus() == AsyncTask.Status.RUNNING) {
				LogUtils.logDebug(LOG_TAG, "mGetHisDealTask() is running");
			} else if (historyTask.getStatus() == AsyncTask.Status.FINISHED) {
				historyTask = new LoadRevokeQueryTask();
				historyTask.execute(String.valueOf(pageIndex));
			}
		} else {
			showToast(R.string.network_except);
			listView.onRefreshComplete();
			// Without network, the caller's increment is undone (for example, pageIndex 1 goes
			// back to 0) and the refresh spinner is stopped.
			this.pageIndex--;
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		userInfo = ATradeApp.config.getDefaultPattern();
	}

	@SuppressWarnings("unused")
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.sale_trade_revoke_query, container, false);
		adapter = new SaleTradeRevokeQueryAdapter(activity, dataList);

		listView = (PullToRefreshListView) rootView.findViewById(R.id.tzp_subscribe_listview);
		listView.setAdapter(adapter);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PageLoadListener(this));

		// Pre-incrementing from 0 always requests page 1, so the result handler's page-1 branch
		// replaces whatever dataList held.
		pageIndex = 0;
		loadPage(++pageIndex);
		return rootView;
	}

	@Override
	protected final void loadData() {
	}

	// 下拉刷新：清空列表，页码回到起点
	final void clearList() {
		pageIndex = 0;
		dataList.clear();
		adapter.notifyDataSetChanged();
	}

	private final class LoadRevokeQueryTask extends AsyncTask<String, Void, Map> {
		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected final Map doInBackground(String... params) {
			Map param = new HashMap<String, String>();
			param.put("TRADERID", userInfo.getAlias());
			param.put("TRADEPWD", userInfo.getTheme());
			param.put("PAGEINDEX", params[0]);
			param.put("PAGESIZE", "20");

			SaleApi api = new SaleApi();
			return api.queryDistribution(param);
		}

		@Override
		protected final void onPostExecute(Map map) {
			super.onPostExecute(map);
			LogUtils.logDebug(LOG_TAG,
					JsonUtils.formatJson(map.toString(), "  "));

			listView.onRefreshComplete();
			if (DisplayUtils.isSuccess(map)) {
				ArrayList tempList = (ArrayList) map.get("DATAS");
				if (null != tempList && tempList.size() > 0) {
					// The branch is chosen by the field pageIndex, not by the page in params: page
					// 1 replaces the rows and later pages append.
					if (pageIndex == 1) {
						dataList.clear();
					}
					dataList.addAll(tempList);
					adapter.notifyDataSetChanged();
				} else {
					if (pageIndex == 1) {
						dataList.clear();
						adapter.notifyDataSetChanged();
						showToast(R.string.no_data);
					} else {
						showToast(R.string.no_more_data);
					}
					// An empty page rolls the counter back; for example, an empty page 3 leaves
					// pageIndex at 2, so an increment-then-load asks for page 3 again.
					--pageIndex;
				}
			} else {
				// A failed response also rolls the counter back before the base class helper
				// handles the map.
				--pageIndex;
				helper.handle(null, activity, map, true);
			}
		}
	}
}
