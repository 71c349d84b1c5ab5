/*
 * Shows a trader's historical orders for a date range in a pull-to-refresh list. onCreateView sets
 * the range to the last seven days and wires two date pickers and a refresh listener. The
 * package's listener classes write into its package-private fields (dates, needQuery, page,
 * loadingMore) and call loadHisOrders. That method runs at most one background request at a time.
 * Its result either replaces the list or, when paging, is appended to it.
 */
package com.quarilia.mit_atrade.trapattern.trade;

import android.app.DatePickerDialog;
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
import com.quarilia.mit_atrade.commons.util.json.JsonUtils;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase;
import com.quarilia.mit_atrade.trapattern.common.model.PatternConfig;
import com.quarilia.mit_atrade.trapattern.tzp.TzpAdapter;
import com.quarilia.mit_atrade.trapattern.tzp.adapter.HisOrderAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 历史委托
 * 
 */
public class HisOrderFragment extends IdleTimeoutFragment {
	private static final String tag = LogUtils.getTag(HisOrderFragment.class);
	private PatternConfig account;
	private View rootView;
	TextView startDateText, endDateText;
	DatePickerDialog startDatePicker, endDatePicker;
	/**
	 * Shared by the pickers and the request: text is written and parsed in this pattern, and the
	 * request strips the slashes to send eight digits in yyyyMMdd form.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
	/**
	 * Holds the last picked date; here it takes a zero-based month to seed the pickers, but the
	 * date listeners overwrite it with a one-based month.
	 */
	int selectedYear, selectedMonth, selectedDay;
	boolean needQuery = true; // 改变查询日期后，需要重新查询一次

	private PullToRefreshListView orderListView;
	private BaseListAdapter adapter;

	private HisOrderTask hisOrderTask;
	/**
	 * Backing list shared with the adapter; onPostExecute clears or extends it in place, then
	 * notifies the adapter.
	 */
	private ArrayList orders = new ArrayList();
	/**
	 * Page number sent with each request; RefreshListener resets it to 1 or increments it before
	 * loading.
	 */
	int page = 1;
	/**
	 * True while the current request is a pull-up for the next page, which decides whether results
	 * are appended or replace the list.
	 */
	boolean loadingMore = false;

	@Override
	protected final void loadData() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = getActivity();
		account = ATradeApp.config.getDefaultPattern();
		// A task instance is created up front because an AsyncTask can execute only once;
		// loadHisOrders replaces it after it finishes.
		hisOrderTask = new HisOrderTask();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.tzp_trade_his_order, container, false);

		startDateText = (TextView) rootView.findViewById(R.id.tzp_date_picker_tv_start);
		endDateText = (TextView) rootView.findViewById(R.id.tzp_date_picker_tv_end);

		orderListView = (PullToRefreshListView) rootView.findViewById(R.id.tzp_his_order_listview);

		// 获取系统日期，作为默认日期
		Calendar calendar = Calendar.getInstance();
		selectedYear = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, the same convention DatePickerDialog takes, so no
		// adjustment is made here.
		selectedMonth = calendar.get(Calendar.MONTH);
		selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
		// The start default is seven days before now: 24*60*60*1000*7 = 604,800,000 ms, which
		// still fits in an int before being subtracted from the long time.
		startDateText.setText(dateFormat.format(new Date(new Date().getTime() - 24 * 60 * 60 * 1000 * 7 /*
																										 * 毫秒
																										 */)));
		endDateText.setText(dateFormat.format(new Date()));
		startDatePicker = new DatePickerDialog(getActivity(), startDateListener, selectedYear, selectedMonth, selectedDay);
		endDatePicker = new DatePickerDialog(getActivity(), endDateListener, selectedYear, selectedMonth, selectedDay);
		startDateText.setOnClickListener(new HisOrderStartClickListener(this));
		endDateText.setOnClickListener(new HisOrderEndClickListener(this));

		adapter = new HisOrderAdapter(getActivity(), orders);
		orderListView.getRefreshableView().setAdapter(adapter);
		// BOTH enables a pull-down that reloads page one and a pull-up that fetches the next page.
		orderListView.setMode(PullToRefreshBase.Mode.BOTH);
		orderListView.setOnRefreshListener(new RefreshListener(this));
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Initial query with the default seven-day range and page 1.
		loadHisOrders();
	}

	/**
	 * Field initializers run during construction, before onCreateView passes these listeners to
	 * the pickers.
	 */
	private DatePickerDialog.OnDateSetListener startDateListener = new HisOrderStartDateListener(this);

	private DatePickerDialog.OnDateSetListener endDateListener = new HisOrderEndDateListener(this);

	/**
	 * 查询委托单
	 */
	final void loadHisOrders() {
		// Without a network the call only shows a toast and sends no request.
		if (DisplayUtils.isNetworkAvailable(activity)) {
			// PENDING runs the existing task. RUNNING drops the call and only logs it, so requests
			// never overlap. FINISHED needs a new instance, because a finished AsyncTask cannot
			// run again.
			if (hisOrderTask.getStatus() == AsyncTask.Status.PENDING) {
				hisOrderTask.execute();
			} else if (hisOrderTask.getStatus() == AsyncTask.Status.RUNNING) {
				LogUtils.logDebug(tag, "mGetHisOrderTask() is running");
			} else if (hisOrderTask.getStatus() == AsyncTask.Status.FINISHED) {
				hisOrderTask = new HisOrderTask();
				hisOrderTask.execute();
			}
		} else
			showToast(R.string.network_except);
	}

	private final class HisOrderTask extends AsyncTask {
		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected final Object doInBackground(Object[] params) {
			// Builds the request from the alias, both date texts without slashes, a fixed 20 rows
			// per page and the current page.
			Map<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put("TRADERID", account.getAlias());
			paramsMap.put("BDATE", startDateText.getText().toString().replace("/", ""));
			paramsMap.put("EDATE", endDateText.getText().toString().replace("/", ""));
			paramsMap.put("ROWS", "20");
			paramsMap.put("PAGE", String.valueOf(page));
			return new TzpAdapter().requestCode1022(paramsMap);
		}

		@Override
		protected final void onPostExecute(Object object) {
			Map<String, Object> map = (Map<String, Object>) object;
			super.onPostExecute(map);
			LogUtils.logDebug(tag, JsonUtils.formatJson(map.toString(), "  "));
			// The refresh indicator is stopped before the success check, so it also stops on a
			// failed response.
			orderListView.onRefreshComplete();
			if (DisplayUtils.isSuccess(map)) {
				LogUtils.logDebug(tag, map.toString());
				ArrayList dataList = (ArrayList) map.get("DATAS");
				// An empty pull-up page undoes the listener's page++, so the next pull-up asks for
				// the same page again; for example, an empty page 3 sets page back to 2.
				if (loadingMore && dataList.size() <= 0) {
					page--;
				} else {
					// A non-paging load replaces the list, and a paging load appends, so an empty
					// first page still clears the list.
					if (!loadingMore) {
						orders.clear();
					}
					orders.addAll(dataList);
					adapter.notifyDataSetChanged();
				}
			} else {
				helper.handle(null, activity, map, true);
			}
		}

	}

}
