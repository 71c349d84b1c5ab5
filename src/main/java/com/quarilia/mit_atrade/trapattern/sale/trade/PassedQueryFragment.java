/*
 * Shows a paged list of records fetched through SaleApi.queryFee, 20 per page, and loads the first
 * page each time the view is created. onCreateView builds the adapter over dataList and starts a
 * LoadHistoryTask. The task's background call builds the request, and its onPostExecute merges the
 * returned DATAS rows into dataList and refreshes the adapter. pageIndex is shared between the
 * two: it is 1 for the first load, and the result handler uses it to choose between replacing and
 * appending.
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
import com.quarilia.mit_atrade.trapattern.sale.adapter.SaleTradePassedQueryAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 成交查询
 *
 */
public class PassedQueryFragment extends IdleTimeoutFragment {
	private static final String LOG_TAG = LogUtils.getTag(PassedQueryFragment.class);
	private PatternConfig userInfo;
	private LoadHistoryTask historyTask;
	private ArrayList dataList = new ArrayList();
	private PullToRefreshListView listView;
	private int pageIndex = 0;
	private SaleTradePassedQueryAdapter adapter; // 历史成交适配器
	private View rootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		userInfo = ATradeApp.config.getDefaultPattern();
	}

	@SuppressWarnings("unused")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.sale_trade_passed_query, container, false);
		adapter = new SaleTradePassedQueryAdapter(activity, dataList);

		listView = (PullToRefreshListView) rootView
				.findViewById(R.id.tzp_subscribe_listview);
		listView.setAdapter(adapter);

		// Resetting to 0 and then pre-incrementing always gives page 1, so the result handler's
		// pageIndex == 1 branch replaces any rows left from an earlier view.
		pageIndex = 0;
		int newPageIndex = ++pageIndex;
		if (historyTask == null) {
			historyTask = new LoadHistoryTask();
		}

		if (DisplayUtils.isNetworkAvailable(activity)) {
			// An AsyncTask instance can be executed only once. A pending task is run, a running
			// one is left alone and this request is dropped, and a finished one is replaced by a
			// new task.
			if (historyTask.getStatus() == AsyncTask.Status.PENDING) {
				historyTask.execute(String.valueOf(newPageIndex));
			} else if (historyTask.getStatus() == AsyncTask.Status.RUNNING) {
				LogUtils.logDebug(LOG_TAG, "mGetHisDealTask() is running");
			} else if (historyTask.getStatus() == AsyncTask.Status.FINISHED) {
				historyTask = new LoadHistoryTask();
				historyTask.execute(String.valueOf(newPageIndex));
			}
		} else {
			showToast(R.string.network_except);
		}
		return rootView;
	}

	@Override
	protected final void loadData() {
	}

	private final class LoadHistoryTask extends AsyncTask<String, Void, Map> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Map doInBackground(String... params) {
			// The request carries TRADERID and TRADEPWD from userInfo, PAGEINDEX as passed ("1"
			// from onCreateView), and a fixed PAGESIZE of 20.
			Map param = new HashMap<String, String>();
			param.put("TRADERID", userInfo.getAlias());
			param.put("TRADEPWD", userInfo.getTheme());
			param.put("PAGEINDEX", params[0]);
			param.put("PAGESIZE", "20");

			SaleApi api = new SaleApi();
			return api.queryFee(param);
		}

		@Override
		protected void onPostExecute(Map map) {
			super.onPostExecute(map);
			LogUtils.logDebug(LOG_TAG,
					JsonUtils.formatJson(map.toString(), "  "));

			listView.onRefreshComplete();
			if (DisplayUtils.isSuccess(map)) {
				ArrayList tempList = (ArrayList) map.get("DATAS");
				if (null != tempList && tempList.size() > 0) {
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
					// Stepping pageIndex back after an empty page makes the next load ask for the
					// same page again; for example, an empty page 2 leaves pageIndex at 1.
					pageIndex--;
				}
			} else {
				helper.handle(null, activity, map, true);
			}
		}
	}
}
