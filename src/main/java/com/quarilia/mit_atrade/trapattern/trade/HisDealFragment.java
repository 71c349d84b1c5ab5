/*
 * Shows a paged list of rows returned by requestCode1021 for the default pattern's alias between
 * two chosen dates. onCreate loads the pattern and a pending task. onCreateView sets a default
 * range covering the last week, builds two date pickers, and wires the click, date and
 * pull-to-refresh listeners, which all share this fragment's package-private fields. Every load
 * goes through query(). Its AsyncTask sends the dates, 20 rows and the current page, then replaces
 * or appends rows depending on loadMore.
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
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.common.model.PatternConfig;
import com.quarilia.mit_atrade.trapattern.tzp.TzpAdapter;
import com.quarilia.mit_atrade.trapattern.tzp.adapter.HisDealAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 形态策略历史成交
 */
public class HisDealFragment extends IdleTimeoutFragment {
	private static final String TAG = LogUtils.getTag(HisDealFragment.class);
	private View rootView;

	/**
	 * These views hold the range as yyyy/MM/dd text, which the listeners validate and the task
	 * sends without slashes.
	 */
	TextView startDateView, endDateView;

	DatePickerDialog startDatePicker, endDatePicker;
	/**
	 * Seeded from today with a 0-based month to open the pickers; the date listeners overwrite
	 * them with a 1-based month after each pick.
	 */
	int year, month, day;
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd",
			Locale.CHINA);
	/**
	 * Set on each date-view click and cleared just before a listener-triggered query, which limits
	 * each click to one query.
	 */
	boolean needQuery = true;

	/**
	 * The task clears or appends to this same list object, then notifies the adapter that was
	 * built on it.
	 */
	private ArrayList dataList = new ArrayList();
	private PatternConfig tradeManager;
	/**
	 * An AsyncTask instance runs only once, so query() swaps in a new one after it finishes.
	 */
	private HisDealQueryTask queryTask;

	private BaseListAdapter adapter;
	private PullToRefreshListView listView;

	/**
	 * Loads the default pattern, whose alias becomes TRADERID, and a PENDING task that the first
	 * query() executes directly.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = getActivity();
		tradeManager = ATradeApp.config.getDefaultPattern();
		queryTask = new HisDealQueryTask();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.tzp_trade_his_deal, container,
				false);

		startDateView = (TextView) rootView
				.findViewById(R.id.tzp_date_picker_tv_start);
		endDateView = (TextView) rootView
				.findViewById(R.id.tzp_date_picker_tv_end);
		listView = (PullToRefreshListView) rootView
				.findViewById(R.id.tzp_his_deal_listview);

		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);

		// start date defaults to one week before today
		startDateView.setText(dateFormat.format(new Date(new Date().getTime()
				- (1000 * 60 * 60 * 24 * 7))));
		endDateView.setText(dateFormat.format(new Date()));

		// Both pickers open on today's date. The listener fields are already assigned, because
		// field initialisers run at construction.
		startDatePicker = new DatePickerDialog(getActivity(), startListener,
				year, month, day);
		endDatePicker = new DatePickerDialog(getActivity(), endListener, year,
				month, day);

		startDateView.setOnClickListener(new HisDealStartClickListener(this));
		endDateView.setOnClickListener(new HisDealEndClickListener(this));

		adapter = new HisDealAdapter(getActivity(), dataList);
		listView.getRefreshableView().setAdapter(adapter);
		// BOTH mode lets a pull-down reload page 1 and a pull-up fetch the next page through
		// HisDealRefreshListener.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new HisDealRefreshListener(this));

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The initial load uses the default week-long range with page 1 and loadMore false.
		query();

	}

	@Override
	protected final void loadData() {
	}

	/**
	 * Starts a query with the dates shown and the current page and loadMore values. Those values
	 * are left by the last refresh gesture; date picks do not reset them.
	 */
	final void query() {

		if (DisplayUtils.isNetworkAvailable(activity)) {
			if (queryTask.getStatus() == AsyncTask.Status.PENDING) {
				queryTask.execute();
			} else if (queryTask.getStatus() == AsyncTask.Status.RUNNING) {
				// A request during a running task is dropped; the running task's completion still
				// ends the refresh indicator.
				LogUtils.logDebug(TAG, "mGetHisDealTask() is running");
			} else if (queryTask.getStatus() == AsyncTask.Status.FINISHED) {
				queryTask = new HisDealQueryTask();
				queryTask.execute();
			}
		} else {
			showToast(R.string.network_except);
			// No task will run to end the pull, so the refresh indicator is stopped here.
			listView.onRefreshComplete();
		}
	}

	/**
	 * Pages count from 1. The refresh listener resets this to 1 on pull-down and increments it on
	 * pull-up.
	 */
	int page = 1;
	/**
	 * When true, new rows are appended after the existing ones; when false, the list is replaced.
	 */
	boolean loadMore = false;
	private DatePickerDialog.OnDateSetListener startListener = new HisDealStartDateListener(
			this);

	private DatePickerDialog.OnDateSetListener endListener = new HisDealEndDateListener(this);

	/**
	 * Sends the range and page off the main thread, then merges the returned DATAS rows into the
	 * list.
	 */
	private final class HisDealQueryTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object[] params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("TRADERID", tradeManager.getAlias());
			map.put("BDATE", startDateView.getText().toString().replace("/", ""));
			map.put("EDATE", endDateView.getText().toString().replace("/", ""));
			// Twenty rows per page. Starting from page 1, the second pull-up requests page 3.
			map.put("ROWS", "20");
			map.put("PAGE", String.valueOf(page));
			return new TzpAdapter().requestCode1021(map);
		}

		protected void onPreExecute() {
			super.onPreExecute();
		}

		@SuppressWarnings("unchecked")
		protected void onPostExecute(Object result) {
			Map<String, Object> resultMap = (Map<String, Object>) result;
			super.onPostExecute(resultMap);
			LogUtils.logDebug(TAG,
					JsonUtils.formatJson(resultMap.toString(), "  "));
			// This runs before the success check, so the pull indicator stops on both success and
			// failure.
			listView.onRefreshComplete();			
			if (DisplayUtils.isSuccess(resultMap)) {
				LogUtils.logDebug(TAG, resultMap.toString());
				List<Map<String, Object>> ds = (ArrayList<Map<String, Object>>) resultMap
						.get("DATAS");
				// An empty pull-up page rolls the counter back, so the next pull-up asks for the
				// same page again; for example, an empty page 3 returns the counter to 2.
				if (loadMore && ds.size() <= 0) {
					page--;
				} else {
					// A pull-down or date query clears the list first; a pull-up appends to it.
					if (!loadMore)
						dataList.clear();
					dataList.addAll(ds);
					adapter.notifyDataSetChanged();
				}

			} else {
				// Failures go to the inherited helper with the raw result map, and the list is
				// left untouched.
				helper.handle(null, activity, resultMap, true);
			}
		}
	}
}
