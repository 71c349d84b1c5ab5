/*
 * Shows one funds record as a list of labelled rows. onCreateView builds the list, adapter and
 * account, then calls loadData, which starts a FundsLoadTask unless one is already running. The
 * task sends the account's alias and theme as TRADERID and TRADEPWD to SaleApi.queryWares off the
 * main thread. Back on the main thread, it turns each field of the first DATAS record into a
 * NAME/INDEX/VALUE row and sorts the rows by INDEX into the details list that the adapter reads.
 * Replies that isSuccess rejects go to the inherited helper, and parse errors show a toast.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.base.activity.IdleTimeoutFragment;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.commons.util.DisplayUtils;
import com.quarilia.mit_atrade.trapattern.common.model.PatternConfig;
import com.quarilia.mit_atrade.trapattern.sale.SaleApi;
import com.quarilia.mit_atrade.trapattern.sale.adapter.FundsDetailsAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FundsDetailFragment extends IdleTimeoutFragment {

	/**
	 * 日志标记
	 */
	private static final String logTag = LogUtils.getTag(FundsDetailFragment.class);
	/**
	 * 资金详情列表控件
	 */
	private ListView listView;
	/**
	 * 资金详情
	 */
	private ArrayList<Map<String, Object>> details;
	/**
	 * 资金详情适配器
	 */
	private FundsDetailsAdapter adapter;
	/**
	 * 资金加载异步线程
	 */
	public FundsLoadTask loadTask;
	
	private PatternConfig account;
	
	@Override
	protected final void loadData() {
		// An AsyncTask can execute only once, so a finished task is replaced by a new instance. A
		// running task is left alone and the call is only logged, so overlapping calls never queue
		// a second fetch.
		if (loadTask == null) {
			loadTask = new FundsLoadTask();
		}
		if (loadTask.getStatus() == AsyncTask.Status.PENDING) {
			loadTask.execute();
		} else if (loadTask.getStatus() == AsyncTask.Status.RUNNING) {
			LogUtils.logError(logTag, "正在获取诚意金");
		} else if (loadTask.getStatus() == AsyncTask.Status.FINISHED) {
			loadTask = new FundsLoadTask();
			loadTask.execute();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sale_fragment_funds_details, container, false);
		listView = (ListView)view.findViewById(R.id.jq_trade_funds_listview);
		details = new ArrayList<Map<String,Object>>();
		adapter = new FundsDetailsAdapter(getActivity(), details);
		// account must be set before the loadData call below, because the task reads it in
		// doInBackground.
		account = ATradeApp.config.getDefaultPattern();
		listView.setAdapter(adapter);
		loaded = true;
		visible = true;
		loadData();
		return view;
	}
	
	/**
	 * 
	* @ClassName: FundsLoadTask 
	* @Description: 资金加载异步线程 
	 */
	private final class FundsLoadTask extends AsyncTask<String, Void, Map> {

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected final Map doInBackground(String... params) {
			return fetchFunds();
		};

		/**
		 * 
		* @Title: fetchFunds 
		* @Description: 请求资金数据
		* @return Map    返回类型
		 */
		private Map fetchFunds() {
			// map starts as an empty map, so an exception from queryWares still hands
			// onPostExecute an empty, non-null map; a null reply is replaced the same way.
			Map map = new HashMap();
			Map data = null;
			Map<String, String> hashMap = new HashMap<String, String>();
			SaleApi api = new SaleApi();
			hashMap.put("TRADERID", account.getAlias());
			hashMap.put("TRADEPWD", account.getTheme());
			try {
				data = api.queryWares(hashMap);
				if(data != null) {
					map = data;
				} else {
					map = new HashMap();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return map;
		}
		
		@Override
		protected final void onPostExecute(final Map result) {
			super.onPostExecute(result);
			Map<String, Object> map = null;
			try {
				if (DisplayUtils.isSuccess(result)) {
					List data = (List) result.get("DATAS");
					if (data != null && data.size() > 0) {
						details.clear();
						ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						// Only the first record in DATAS is turned into rows; any further records
						// are ignored.
						Map<String, Object> info = (Map<String, Object>)data.get(0);
						for (Map.Entry<String, Object> entry : info.entrySet()) {
							map = new HashMap<String, Object>();
							// A key outside this chain gets a row with no NAME or INDEX, so the
							// sorting loop below throws on Integer.valueOf and the catch block
							// shows the parse-failure toast.
							if ("FIRMID".equals(entry.getKey().toString())) {
								map.put("NAME", "交易商编号");
								map.put("INDEX", "0");
							} else if ("YMONEY".equals(entry.getKey().toString())) {
								map.put("NAME", "期初资金");
								map.put("INDEX", "1");
							} else if ("INMONEY".equals(entry.getKey().toString())) {
								map.put("NAME", "收入");
								map.put("INDEX", "2");
							} else if ("OUTMONEY".equals(entry.getKey().toString())) {
								map.put("NAME", "支出");
								map.put("INDEX", "3");
							} else if ("FREEZEDMONEY".equals(entry.getKey().toString())) {
								map.put("NAME", "冻结资金");
								map.put("INDEX", "4");
							} else if ("ENABLEMONEY".equals(entry.getKey().toString())) {
								map.put("NAME", "可用资金");
								map.put("INDEX", "5");
							} else if ("ENABLEOUTMONEY".equals(entry.getKey().toString())) {
								map.put("NAME", "可出资金");
								map.put("INDEX", "6");
							} else if ("HOLDLOSS".equals(entry.getKey().toString())) {
								map.put("NAME", "浮动盈亏");
								map.put("INDEX", "7");
							} else if ("MONEYREMAIN".equals(entry.getKey().toString())) {
								map.put("NAME", "资金余额");
								map.put("INDEX", "8");
							} else if ("NEWMARKETVAL".equals(entry.getKey().toString())) {
								map.put("NAME", "最新市值");
								map.put("INDEX", "9");
							} else if ("ASSETSSUM".equals(entry.getKey().toString())) {
								map.put("NAME", "资产总值");
								map.put("INDEX", "10");
							}
							// Every value except FIRMID is parsed as a double and formatted with
							// grouping and two decimals, e.g. "1234567.5" becomes "1,234,567.50";
							// a non-numeric value throws into the catch below.
							DecimalFormat df = new DecimalFormat("#,##0.00");
							if("FIRMID".equals(entry.getKey().toString())) {
								map.put("VALUE", entry.getValue().toString());
							}else{
								map.put("VALUE", df.format(Double.valueOf(entry.getValue().toString())));
							}
							list.add(map);
						}
						// For each position i, the inner loop scans every row and appends the one
						// whose INDEX equals i, so rows come out in INDEX order whatever the map's
						// iteration order. With all eleven keys present, the result runs from
						// FIRMID (0) to ASSETSSUM (10). With only three rows indexed 0, 5 and 10,
						// i stops at 2, so only the FIRMID row is added.
						for (int i = 0; i < list.size(); i++) {
							for (int j = 0; j < list.size(); j++) {
								if (i == Integer.valueOf((String) list.get(j).get("INDEX")).intValue()) {
									details.add(list.get(j));
								}
							}
						}
						adapter.notifyDataSetChanged();
					}
				} else {
					// On a rejected reply the list keeps its previous rows, and the result is
					// passed to the inherited helper.
					helper.handle(null, getActivity(), result, true);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// details may already have been cleared or partly refilled before the exception,
				// so the adapter is refreshed to match it.
				adapter.notifyDataSetChanged();
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "资金数据解析失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
