/*
 * Shows the user's own packages: the validity date and quota figures in three text fields and the
 * package rows in a list. onCreate builds QueryQuotaTask and QueryComboDetailTask, onCreateView
 * binds the views and adapter, and onActivityCreated starts both tasks, so their results land in
 * views that already exist. QueryQuotaTask calls call011041 and copies VALID_DATE, QUOTA and
 * USEABLE_QUOTA from the first DATAS entry; QueryComboDetailTask calls call011040 and replaces
 * comboList. Both send the default session's alias and theme as TRADERID and TRADEPWD and pass
 * failures to helper.handle.
 */
package com.quarilia.mit_atrade.trapattern.conditionorder.trade;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.base.activity.IdleTimeoutFragment;
import com.quarilia.mit_atrade.commons.base.adapter.BaseListAdapter;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.commons.util.DisplayUtils;
import com.quarilia.mit_atrade.commons.util.collection.MapUtils;
import com.quarilia.mit_atrade.commons.util.json.JsonUtils;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.common.model.PatternConfig;
import com.quarilia.mit_atrade.trapattern.nfxg.NfxgAdapter;
import com.quarilia.mit_atrade.trapattern.nfxg.adapter.ComboMyAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComboMyFragment extends IdleTimeoutFragment {
	private static final String TAG = LogUtils.getTag(ComboMyFragment.class);

	private PatternConfig tradeSession;

	// 为防多次触发请求，此处初始化
	private QueryQuotaTask validInfoTask;

	private TextView validDateText;
	private TextView quotaText;
	private TextView usableQuotaText;

	private QueryComboDetailTask detailTask;
	/**
	 * Shared with ComboMyAdapter and refilled in place by QueryComboDetailTask.
	 */
	private final ArrayList comboList = new ArrayList();
	private BaseListAdapter comboAdapter;
	private PullToRefreshListView comboListView;

	/**
	 * Left empty; loading starts in onActivityCreated.
	 */
	@Override
	protected final void loadData() {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// 获取套餐有效期
		if (DisplayUtils.isNetworkAvailable(this.activity)) {
			// Runs a PENDING task, only logs a RUNNING one so requests do not pile up, and
			// replaces a FINISHED one because an AsyncTask cannot execute twice.
			if (validInfoTask.getStatus() == AsyncTask.Status.PENDING)
				validInfoTask.execute();
			else if (validInfoTask.getStatus() == AsyncTask.Status.RUNNING)
				LogUtils.logDebug(TAG, "startGetOwnDetail() is running");
			else if (validInfoTask.getStatus() == AsyncTask.Status.FINISHED) {
				validInfoTask = new QueryQuotaTask();
				validInfoTask.execute();
			}
		} else
			showToast(R.string.network_except);

		// 获取套餐详情
		if (DisplayUtils.isNetworkAvailable(this.activity)) {
			// Network is checked again for the second task, so being offline shows the toast
			// twice.
			if (detailTask.getStatus() == AsyncTask.Status.PENDING)
				detailTask.execute();
			else if (detailTask.getStatus() == AsyncTask.Status.RUNNING)
				LogUtils.logDebug(TAG, "startGetOwnDetail() is running");
			else if (detailTask.getStatus() == AsyncTask.Status.FINISHED) {
				detailTask = new QueryComboDetailTask();
				detailTask.execute();
			}
		} else
			showToast(R.string.network_except);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = getActivity();
		tradeSession = ATradeApp.config.getDefaultPattern();

		// Both tasks must exist before onActivityCreated reads their status.
		validInfoTask = new QueryQuotaTask();
		detailTask = new QueryComboDetailTask();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.xg_trade_combo_my, container, false);

		validDateText = (TextView) v
				.findViewById(R.id.xg_combo_collect_tv_valid_date);
		quotaText = (TextView) v.findViewById(R.id.xg_combo_collect_tv_quota);
		usableQuotaText = (TextView) v
				.findViewById(R.id.xg_combo_collect_tv_useable_quota);

		comboListView = (PullToRefreshListView) v
				.findViewById(R.id.xg_combo_my_listview);
		comboAdapter = new ComboMyAdapter(this.getActivity(), comboList);
		comboListView.getRefreshableView().setAdapter(comboAdapter);

		// Pull-to-refresh is off; the list is filled only by the query started in
		// onActivityCreated.
		comboListView.setMode(PullToRefreshBase.Mode.DISABLED);
		return v;
	}

	/**
	 * 获取套餐有效期
	 *
	 */
	private final class QueryQuotaTask extends
			AsyncTask {

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected final Object doInBackground(Object[] args) {
			Map test = new HashMap();
			test.put("TRADEPWD", tradeSession.getTheme());
			test.put("TRADERID", tradeSession.getAlias());

			return new NfxgAdapter().call011041(test);
		}

		@Override
		protected final void onPostExecute(Object result) {
			Map dataMap = (Map) result;
			super.onPostExecute(dataMap);

			LogUtils.logDebug(TAG, JsonUtils.formatJson(dataMap.toString(),
					"  "));

			if (DisplayUtils.isSuccess(dataMap)) {
				// 套餐有效期信息
				List validInfoList = (ArrayList) dataMap.get("DATAS");

				// An empty DATAS leaves the fields as they were, and only the first entry is read
				// even if more arrive.
				if (validInfoList.size() > 0) {
					Map data = (Map) validInfoList.get(0);

					// Each field is set only when MapUtils.hasNonEmptyString accepts its key, so a
					// missing or empty value keeps the field's current text.
					if (MapUtils.hasNonEmptyString(data, "VALID_DATE")) {
						validDateText.setText((CharSequence) data
								.get("VALID_DATE"));
					}

					if (MapUtils.hasNonEmptyString(data, "QUOTA")) {
						quotaText.setText((CharSequence) data.get("QUOTA"));
					}

					if (MapUtils.hasNonEmptyString(data, "USEABLE_QUOTA")) {
						usableQuotaText.setText((CharSequence) data
								.get("USEABLE_QUOTA"));
					}

				}
			} else
				helper.handle(null, activity, dataMap, true);
		}

	}

	/**
	 * 获取套餐详情
	 *
	 */
	private final class QueryComboDetailTask extends
			AsyncTask {

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected final Object doInBackground(Object[] args) {
			Map test = new HashMap();
			test.put("TRADEPWD", tradeSession.getTheme());
			test.put("TRADERID", tradeSession.getAlias());

			return new NfxgAdapter().call011040(test);
		}

		@Override
		protected final void onPostExecute(Object result) {
			Map dataMap = (Map) result;
			super.onPostExecute(dataMap);

			LogUtils.logDebug(TAG, "GetComboDetailTask"
					+ JsonUtils.formatJson(dataMap.toString(), "  "));

			if (DisplayUtils.isSuccess(dataMap)) {
				// 套餐详情
				ArrayList data = (ArrayList) dataMap.get("DATAS");
				// Clearing before addAll makes each result replace the list instead of appending
				// to it.
				comboList.clear();
				comboList.addAll(data);
				comboAdapter.notifyDataSetChanged();
			} else
				helper.handle(null, activity, dataMap, true);
		}

	}

}
