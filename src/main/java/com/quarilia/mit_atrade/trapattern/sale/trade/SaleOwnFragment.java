/*
 * Holdings tab: shows a funds summary in four TextViews and a pull-to-refresh list of holding
 * rows, each fetched through SaleApi by its own AsyncTask. loadData runs only when the inherited
 * visible flag is set and the view has been built, which sets loaded. It then starts both loads
 * and schedules RefreshTimerTask to repeat them every 5 s. onHidden, also called from onPause,
 * cancels that timer. pageNo is shared with RefreshListener and RefreshTimerTask. The three sort
 * states are set by the Sort*Listener classes on click and read by OwnDetailTask, which re-sorts
 * each freshly loaded list.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.base.adapter.BaseListAdapter;
import com.quarilia.mit_atrade.commons.base.activity.IdleTimeoutFragment;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.commons.util.DisplayUtils;
import com.quarilia.mit_atrade.commons.util.json.JsonUtils;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.common.model.PatternConfig;
import com.quarilia.mit_atrade.trapattern.common.model.ProgressItem;
import com.quarilia.mit_atrade.trapattern.common.sort.RowSortTask;
import com.quarilia.mit_atrade.trapattern.sale.SaleApi;
import com.quarilia.mit_atrade.trapattern.sale.adapter.TzpTradeStoreAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 持仓<br>
 */
public class SaleOwnFragment extends IdleTimeoutFragment {

	private static final String TAG = LogUtils.getTag(SaleOwnFragment.class);

	private View rootView;
	private TextView tvEnableMoney, tvMoneyRemain, tvNewMarketVal, tvAssetsSum;
	private PullToRefreshListView listView;
	private Button btnTwo, btnThree, btnFour;
	ImageButton sortArrowCansNum;
	ImageButton sortArrowCostPrice;
	ImageButton sortArrowBsFloat;
	/**
	 * Sort state per column: 0 off, 1 up arrow with ProgressItem.STATE_ACTIVE, 2 down arrow with
	 * STATE_IDLE. Each listener zeroes the other two, so at most one of the three is non-zero.
	 */
	int sortStateCansNum, sortStateCostPrice, sortStateBsFloat;
	/**
	 * Holds the three arrow buttons in CansNum, CostPrice, BsFloat order so RowSortTask.hideViews
	 * can hide them together.
	 */
	View[] sortArrowViews;
	BaseListAdapter listAdapter;
	// 引入列表数据
	private ArrayList listDataList = new ArrayList();
	// 页码
	int pageNo = 0;
	private OwnDetailTask detailTask;
	private FundsDetailTask fundsTask;

	private Timer timer;
	private TimerTask timerTask;

	private PatternConfig account;

	/**
	 * Starts detailTask for the given page when the network is available. An AsyncTask runs at
	 * most once, so a finished task is replaced by a new one, while a request made during a
	 * running load is only logged and dropped. onCreate must have created detailTask first.
	 */
	final void loadOwnDetail(int pageNo) {
		if (DisplayUtils.isNetworkAvailable(activity)) {
			if (detailTask.getStatus() == AsyncTask.Status.PENDING) {
				// My AsyncTask has not started yet
				detailTask.execute(new String[] { String.valueOf(pageNo) });
			} else if (detailTask.getStatus() == AsyncTask.Status.RUNNING) {
				// My AsyncTask is currently doing work in doInBackground()
				LogUtils.logDebug(TAG, "startGetOwnDetail() is running");
			} else if (detailTask.getStatus() == AsyncTask.Status.FINISHED) {
				// My AsyncTask has already run. I need to create a new
				// instance, and execute it
				detailTask = new OwnDetailTask();
				detailTask.execute(new String[] { String.valueOf(pageNo) });
			}
		} else {
			showToast(R.string.network_except);
		}
	}

	public static SaleOwnFragment newInstance() {
		SaleOwnFragment fragment = new SaleOwnFragment();
		Bundle bundle = new Bundle();
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Same single-run guard as loadOwnDetail, applied to the funds summary task.
	 */
	final void loadFundsDetail() {
		if (DisplayUtils.isNetworkAvailable(activity)) {
			if (fundsTask.getStatus() == AsyncTask.Status.PENDING) {
				// My AsyncTask has not started yet
				fundsTask.execute();
			} else if (fundsTask.getStatus() == AsyncTask.Status.RUNNING) {
				// My AsyncTask is currently doing work in doInBackground()
				LogUtils.logDebug(TAG, "startGetFundsDetail() is running");
			} else if (fundsTask.getStatus() == AsyncTask.Status.FINISHED) {
				// My AsyncTask has already run. I need to create a new
				// instance, and execute it
				fundsTask = new FundsDetailTask();
				fundsTask.execute();
			}
		} else {
			showToast(R.string.network_except);
		}
	}

	@Override
	protected final void loadData() {
		if (visible && loaded) {

			// An existing Timer is reused, but every call still schedules a new RefreshTimerTask
			// on it, first after 5000 ms and then every 5000 ms.
			if (timer == null) {
				timer = new Timer();
			}

			loadFundsDetail();

			timerTask = new RefreshTimerTask(this);
			if (timer != null) {

				timer.schedule(timerTask, 5000, 5000);
			}
			// The list always restarts from page 1 here.
			pageNo = 0;
			loadOwnDetail(++pageNo);
		}
	}

	@Override
	public final void onHidden() {
		super.onHidden();
		// Timer.cancel stops all its tasks, and a cancelled Timer cannot accept new ones. The
		// field is therefore cleared so loadData builds a fresh Timer.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Captures the hosting activity and the default account once; every later request uses
		// this account.
		activity = getActivity();
		account = ATradeApp.config.getDefaultPattern();

		// Both tasks must exist before onCreateView calls loadData, because the loaders read their
		// status directly.
		fundsTask = new FundsDetailTask();
		detailTask = new OwnDetailTask();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.sale_trade_own, container, false);

		tvEnableMoney = (TextView) rootView
				.findViewById(R.id.tzp_store_tv_enablemoney);
		tvMoneyRemain = (TextView) rootView
				.findViewById(R.id.tzp_store_tv_moneyremain);
		tvNewMarketVal = (TextView) rootView
				.findViewById(R.id.tzp_store_tv_newmarketval);
		tvAssetsSum = (TextView) rootView
				.findViewById(R.id.tzp_store_tv_assetssum);

		listView = (PullToRefreshListView) rootView
				.findViewById(R.id.tzp_store_listview);
		btnTwo = (Button) rootView.findViewById(R.id.tzp_store_title_bt_two);
		btnThree = (Button) rootView
				.findViewById(R.id.tzp_store_title_bt_three);
		btnFour = (Button) rootView.findViewById(R.id.tzp_store_title_bt_four);
		sortArrowCansNum = (ImageButton) rootView
				.findViewById(R.id.tzp_store_sort_ibt_two);
		sortArrowCostPrice = (ImageButton) rootView
				.findViewById(R.id.tzp_store_sort_ibt_three);
		sortArrowBsFloat = (ImageButton) rootView
				.findViewById(R.id.tzp_store_sort_ibt_four);

		listAdapter = new TzpTradeStoreAdapter(getActivity(), listDataList);
		listView.getRefreshableView().setAdapter(listAdapter);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new RefreshListener(this));

		// Sort states reset each time the view is rebuilt, matching the arrows that are hidden
		// below.
		sortStateCansNum = 0;
		sortStateCostPrice = 0;
		sortStateBsFloat = 0;

		if (sortArrowViews == null) {
			sortArrowViews = new View[3];
		}
		sortArrowViews[0] = sortArrowCansNum;
		sortArrowViews[1] = sortArrowCostPrice;
		sortArrowViews[2] = sortArrowBsFloat;

		// 各项排序控制
		btnTwo.setOnClickListener(new SortCansNumListener(this));
		btnThree.setOnClickListener(new SortCostPriceListener(this));
		btnFour.setOnClickListener(new SortBsFloatListener(this));
		// 隐藏排序箭头
		RowSortTask.hideViews(sortArrowViews);

		// 已经初始化好数据，loadData()可以根据visible及loaded来决定实际执行与否
		loaded = true;

		loadData();
		
		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pausing stops the periodic refresh just as hiding does; onResume calls loadData to start
		// it again.
		onHidden();
	}

	@Override
	public void onResume() {
		super.onResume();
		loadData();
	}

	/**
	 * 请求数据
	 *
	 */
	private final class OwnDetailTask extends AsyncTask {

		@Override
		protected final Object doInBackground(Object[] params) {
			String[] values = (String[]) params;
			Map<String, String> map = new HashMap<String, String>();
			// Request fields: TRADERID comes from account.getAlias() and TRADEPWD from
			// account.getTheme(). PAGEINDEX is the page string passed to execute, and PAGESIZE is
			// String.valueOf(Integer.MAX_VALUE), i.e. "2147483647".
			map.put("TRADERID", account.getAlias());
			map.put("TRADEPWD", account.getTheme());
			map.put("PAGEINDEX", values[0]);
			map.put("PAGESIZE", String.valueOf(Integer.MAX_VALUE));
			return new SaleApi().queryMatches(map);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected final void onPostExecute(Object result) {
			super.onPostExecute(result);
			Map<String, Object> map = (Map<String, Object>) result;
			LogUtils.logDebug(TAG, JsonUtils.formatJson(map.toString(), "  "));

			// Stops the pull-to-refresh indicator before anything else, so it ends on failure as
			// well as on success.
			listView.onRefreshComplete();
			if (DisplayUtils.isSuccess(map)) {
				ArrayList list = (ArrayList) map.get("DATAS");
				// An empty or missing DATAS ends paging. On page 1 the list is cleared; otherwise
				// existing rows stay. pageNo is then decremented so the next pull-up asks for the
				// same page again: e.g. an empty page 3 leaves pageNo at 2, and the next pull-up
				// requests 3.
				if (list == null || list.size() <= 0) {
					// ---最后一页---
					if (pageNo == 1) {
						listDataList.clear();
						listAdapter.notifyDataSetChanged();
						showToast(R.string.no_data);
					} else {
						showToast(R.string.no_more_data);
					}
					pageNo--;
				} else {
					// ---不是最后一页---
					if (pageNo == 1) {
						// Page 1 replaces the list; later pages are appended to it.
						listDataList.clear();
					}
					listDataList.addAll(list);
					listAdapter.notifyDataSetChanged();
				}

				// After the rows change, the active column's sort runs again with the same arrow
				// and ProgressItem state its listener would use. The checks go in CansNum,
				// CostPrice, BsFloat order, though only one state can be non-zero.
				if (sortStateCansNum != 0 || sortStateCostPrice != 0
						|| sortStateBsFloat != 0) {

					// 按当前排序状态重新排序
					if (sortStateCansNum != 0) {
						// 所有箭头隐藏
						RowSortTask.hideViews(sortArrowViews);
						// 按可平数量排序
						if (sortStateCansNum != 0) {
							ProgressItem progressItem;
							// 显示向上箭头，启动升序排序线程
							if (sortStateCansNum == 1) {
								sortArrowCansNum
										.setImageResource(R.drawable.ic_arrow_up);
								sortArrowCansNum.setVisibility(View.VISIBLE);

								progressItem = new ProgressItem(
										ProgressItem.STATE_ACTIVE, "CANSNUM",
										listAdapter);
							}
							// 显示向下箭头，启动降序排序线程
							else {
								sortArrowCansNum
										.setImageResource(R.drawable.ic_arrow_down);
								sortArrowCansNum.setVisibility(View.VISIBLE);

								progressItem = new ProgressItem(
										ProgressItem.STATE_IDLE, "CANSNUM",
										listAdapter);
							}

							new RowSortTask().execute(progressItem);
						}
					}
					// 按成本单价顺序
					else if (sortStateCostPrice != 0) {// 所有箭头隐藏
						RowSortTask.hideViews(sortArrowViews);
						// 按成本单价排序
						if (sortStateCostPrice != 0) {
							ProgressItem progressItem;
							// 显示向上箭头，启动升序排序线程
							if (sortStateCostPrice == 1) {
								sortArrowCostPrice
										.setImageResource(R.drawable.ic_arrow_up);
								sortArrowCostPrice.setVisibility(View.VISIBLE);

								progressItem = new ProgressItem(
										ProgressItem.STATE_ACTIVE, "COSTPRICE",
										listAdapter);
							}
							// 显示向下箭头，启动降序排序线程
							else {
								sortArrowCostPrice
										.setImageResource(R.drawable.ic_arrow_down);
								sortArrowCostPrice.setVisibility(View.VISIBLE);

								progressItem = new ProgressItem(
										ProgressItem.STATE_IDLE, "COSTPRICE",
										listAdapter);
							}

							new RowSortTask().execute(progressItem);
						}
					}
					// 按浮动盈亏顺序
					else if (sortStateBsFloat != 0) {
						// 所有箭头隐藏
						RowSortTask.hideViews(sortArrowViews);
						// 按浮动盈亏排序
						if (sortStateBsFloat != 0) {
							ProgressItem progressItem;
							// 显示向上箭头，启动升序排序线程
							if (sortStateBsFloat == 1) {
								sortArrowBsFloat
										.setImageResource(R.drawable.ic_arrow_up);
								sortArrowBsFloat.setVisibility(View.VISIBLE);

								progressItem = new ProgressItem(
										ProgressItem.STATE_ACTIVE, "BSFLOAT",
										listAdapter);
							}
							// 显示向下箭头，启动降序排序线程
							else {
								sortArrowBsFloat
										.setImageResource(R.drawable.ic_arrow_down);
								sortArrowBsFloat.setVisibility(View.VISIBLE);

								progressItem = new ProgressItem(
										ProgressItem.STATE_IDLE, "BSFLOAT",
										listAdapter);
							}

							new RowSortTask().execute(progressItem);
						}
					}

				}

			} else {
				// Non-success replies go to the inherited helper together with the response map.
				helper.handle(null, activity, map, true);
			}

		}

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
		}
	}

	/**
	 * 查询数据
	 *
	 */
	private final class FundsDetailTask extends AsyncTask {

		@Override
		protected final Object doInBackground(Object[] params) {
			// Sends the same two account fields as OwnDetailTask, without any paging fields.
			Map<String, String> map = new HashMap<String, String>();
			map.put("TRADEPWD", account.getTheme());
			map.put("TRADERID", account.getAlias());
			return new SaleApi().queryWareStock(map);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected final void onPostExecute(Object result) {
			super.onPostExecute(result);

			Map<String, Object> map = (Map<String, Object>) result;
			LogUtils.logDebug(TAG, JsonUtils.formatJson(map.toString(), "  "));

			if (DisplayUtils.isSuccess(map)) {
				List<Map<String, String>> datas = (ArrayList) map
						.get("DATAS");
				// Only the first row of DATAS is used. Each of the four values is shown only when
				// its key is present with a non-null value, so a missing value keeps the previous
				// text.
				if (datas.size() > 0) {
					Map<String, String> stockMap = datas.get(0);
					if (stockMap.containsKey("ENABLEMONEY")
							&& stockMap.get("ENABLEMONEY") != null) {
						String enableMoney = stockMap
								.get("ENABLEMONEY").toString();
						tvEnableMoney.setText(enableMoney);
					}
					if (stockMap.containsKey("HOLDLOSS")
							&& stockMap.get("HOLDLOSS") != null) {
						// Commas are stripped before parsing, so "1,234.50" reads as 1234.5 and
						// turns the text red. Zero gives white2 and a negative value gives green.
						// The displayed text keeps the original commas.
						if (NumberUtils.parseDoubleOrZero(stockMap.get(
								"HOLDLOSS").replace(",", "")) > 0.00) {
							tvMoneyRemain.setTextColor(activity.getResources()
									.getColor(R.color.red));
						} else if (NumberUtils.parseDoubleOrZero(stockMap.get(
								"HOLDLOSS").replace(",", "")) == 0.00) {
							tvMoneyRemain.setTextColor(activity.getResources()
									.getColor(R.color.white2));
						} else {
							tvMoneyRemain.setTextColor(activity.getResources()
									.getColor(R.color.green));
						}
						String moneyRemain = stockMap.get("HOLDLOSS")
								.toString();
						tvMoneyRemain.setText(moneyRemain);
					}
					if (stockMap.containsKey("NEWMARKETVAL")
							&& stockMap.get("NEWMARKETVAL") != null) {
						String newMarketVal = stockMap
								.get("NEWMARKETVAL").toString();
						tvNewMarketVal.setText(newMarketVal);
					}
					if (stockMap.containsKey("ASSETSSUM")
							&& stockMap.get("ASSETSSUM") != null) {
						String assetsSum = stockMap.get("ASSETSSUM")
								.toString();
						tvAssetsSum.setText(assetsSum);
					}
				}
			} else {
				// Failures go to the same inherited helper as in OwnDetailTask.
				helper.handle(null, activity, map, true);
			}
		}

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
		}

	}
}
