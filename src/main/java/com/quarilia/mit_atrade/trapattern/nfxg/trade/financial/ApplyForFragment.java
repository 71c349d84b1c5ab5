/*
 * Fragment that lists financial products and sends an application for one of them. onCreate wires
 * an ApplyForHandler to a TradeHelper, so helper responses arrive as handler messages; the same
 * handler is also given to the list adapter. onCreateView builds the list and calls loadData,
 * which requests holdings. The handler fills items, stores the chosen product in wareDetail and
 * shows the apply dialog, whose confirm listener runs applyTask. The task fetches a token in the
 * background and then, on the UI thread, submits the order through the same helper.
 */
package com.quarilia.mit_atrade.trapattern.nfxg.trade.financial;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.api.ApiClient;
import com.quarilia.mit_atrade.commons.base.activity.IdleTimeoutFragment;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.commons.widget.dialog.CustomLoadingDialog;
import com.quarilia.mit_atrade.trapattern.common.model.PatternConfig;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;
import com.quarilia.mit_atrade.trapattern.conditionorder.trade.TradeHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 理财申请页面
 */
public class ApplyForFragment extends IdleTimeoutFragment {
	private static final String TAG = LogUtils.getTag(ApplyForFragment.class);
	private TradeHelper requestHelper;
	private Handler handler;

	ListView orderListView;
	com.quarilia.mit_atrade.trapattern.nfxg.adapter.FinancialApplyAdapter listAdapter;// 理财商品Adapter
	private CustomLoadingDialog progressDialog;
	/**
	 * 理财申请线程
	 */
	ApplyTask applyTask;
	/**
	 * 理财商品数据
	 */
	ArrayList items = new ArrayList();

	@Override
	protected final void loadData() {
		// Both flags must be set. onCreateView sets them just before calling this method, so
		// holdings are requested only after the list and adapter exist.
		if (visible && loaded) {
			// 获取当前持仓数据
			requestHelper.queryHoldings();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new ApplyForHandler(this);
		requestHelper = new TradeHelper(this.handler);
		// Created once here. ApplyConfirmListener replaces it once it has finished, because an
		// AsyncTask instance can execute only once.
		applyTask = new ApplyTask();
		progressDialog = CustomLoadingDialog.show(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.xg_financial_apply_for,
				container, false);
		orderListView = (ListView) view
				.findViewById(R.id.xg_trade_lv_order_summary);
		// 初始化
		listAdapter = new com.quarilia.mit_atrade.trapattern.nfxg.adapter.FinancialApplyAdapter(
				this.activity, this.items, this.handler);
		orderListView.setAdapter(listAdapter);
		loaded = true;
		visible = true;
		loadData();
		return view;
	}

	final class ApplyTask extends AsyncTask<String, Integer, Map> {

		private String num;

		/**
		 * 获取TOKEN标志
		 */
		private Map fetchToken(String... params) {
			// Keeps the requested quantity so that onPostExecute can put it in the order as NUM.
			num = params[0];
			Map result = new HashMap();
			// On any exception the empty map is returned, so onPostExecute submits nothing.
			try {
				ApiClient apiClient = new ApiClient();
				result = apiClient.requestToken();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected Map doInBackground(String... params) {
			return fetchToken(params);
		}

		@Override
		protected void onPostExecute(Map result) {
			// An order is submitted only when the token response has a TOKEN entry. The loading
			// dialog is dismissed in every case.
			if (result != null && result.size() > 0
					&& result.containsKey("TOKEN")) {
				PatternConfig config = ATradeApp.config
						.findPattern(TradeMode.NFXG);

				Map params = new HashMap();
				params.put("TOKEN", result.get("TOKEN").toString());// 令牌
				params.put("TRADERID", config.getAlias());// 交易账号
				params.put("TRADEPWD", config.getTheme());// 交易密码
				params.put("WAREID", wareDetail.get("WAREID"));// 商品代码
				params.put("NUM", num);// 申请份数
				requestHelper.submitOrder(params);
			}
			progressDialog.dismiss();
			super.onPostExecute(result);
		}
	}

	/**
	 * 理财商品详情
	 */
	Map wareDetail;

}
