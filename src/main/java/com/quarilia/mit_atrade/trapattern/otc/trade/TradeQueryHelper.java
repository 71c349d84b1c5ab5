/*
 * Runs OTC trade queries on a shared pool of four threads and reports each result to a Handler as
 * a Message whose what code marks the query: 10004 for queryMargin, 10005 quote detail, 10006
 * holdings, 10007 wares, 10008 balance, 10009 deals. Each task starts from an empty map and sends
 * it as obj if the call throws, so a failed query still produces a message. Trader credentials
 * come from the app's OTC pattern config at construction. Two static helpers check whether a ware
 * allows flat operations and prepare a ProgressItem for RowSortTask.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.base.adapter.BaseListAdapter;
import com.quarilia.mit_atrade.market.MarketRequestBuilder;
import com.quarilia.mit_atrade.trapattern.common.model.PatternConfig;
import com.quarilia.mit_atrade.trapattern.common.model.ProgressItem;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;
import com.quarilia.mit_atrade.trapattern.otc.OtcService;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 查询工具类
 */
public final class TradeQueryHelper {
	/**
	 * OTC pattern config; PageLoadTask and InitialQueryTask send its displayName, getAlias() and
	 * getTheme() as TRADERID, TRADERNO and TRADEPWD.
	 */
	PatternConfig traderInfo;
	/**
	 * Receives every result message; it stays null with the no-argument constructor, so running
	 * queries needs the Handler constructor.
	 */
	Handler handler;
	/**
	 * Static, so all helpers share it: at most four queries run at once and further ones wait in
	 * the pool's queue.
	 */
	public static ExecutorService executor = Executors.newFixedThreadPool(4);

	private final class WareQueryTask implements Runnable {
		private String wareNo;
		public WareQueryTask(String wno) {
			wareNo = wno;
		}

		public final void run() {
			// Obtained up front and sent after the try, so a thrown query still yields a message
			// carrying the empty map.
			Message msg = handler.obtainMessage(10005);
			Map result = new HashMap();
			MarketRequestBuilder requestBuilder = new MarketRequestBuilder();
			Map param = new HashMap();
			param.put("WARES", wareNo);
			try {
				result = requestBuilder.queryQuoteDetail(param);
			} catch (Exception e) {
				e.printStackTrace();
			}
			msg.obj = result;
			msg.sendToTarget();
		}

	}

	private final class OrderQueryTask implements Runnable {
		/**
		 * Caller-built parameters are sent as given; no credentials are added, unlike
		 * PageLoadTask.
		 */
		private Map params;

		public OrderQueryTask(Map param) {
			params = param;
		}

		public final void run() {
			Message msg = handler.obtainMessage(10008);
			Map result = new HashMap();
			OtcService otcService = new OtcService();
			try {
				result = otcService.queryBalance(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			msg.obj = result;
			msg.sendToTarget();
		}
	}

	private final class PageLoadTask implements Runnable {
		private int page;

		public PageLoadTask(int pg) {
			page = pg;
		}

		public final void run() {
			OtcService otcService = new OtcService();
			Message msg = handler.obtainMessage();
			msg.what = 10004;
			Map result = new HashMap();
			Map param = new HashMap();
			param.put("TRADERID", traderInfo.displayName);
			param.put("TRADERNO", traderInfo.getAlias());
			param.put("TRADEPWD", traderInfo.getTheme());
			param.put("ROWS", "20");
			// Fixed page size of 20; page 2 sends ROWS "20" and PAGE "2", the same paging as the
			// deal list.
			param.put("PAGE", page + "");
			try {
				result = otcService.queryMargin(param);
			} catch (Exception e) {
				e.printStackTrace();
			}
			msg.obj = result;
			msg.sendToTarget();
		}

	}

	final class RecordQueryTask implements Runnable {
		/**
		 * Parameters come from the caller unchanged; the result is posted as 10007.
		 */
		private Map params;

		public RecordQueryTask(Map param) {
			params = param;
		}

		public final void run() {
			Message msg = handler.obtainMessage(10007);
			Map result = new HashMap();
			OtcService otcService = new OtcService();
			try {
				result = otcService.queryWares(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			msg.obj = result;
			msg.sendToTarget();
		}

	}

	final class DetailQueryTask implements Runnable {
		/**
		 * Parameters come from the caller unchanged; the result is posted as 10009.
		 */
		private Map params;

		public DetailQueryTask(Map param) {
			params = param;
		}

		public final void run() {
			Message msg = handler.obtainMessage(10009);
			Map result = new HashMap();
			OtcService otcService = new OtcService();
			try {
				result = otcService.queryDeals(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			msg.obj = result;
			msg.sendToTarget();
		}

	}

	final class StatusQueryTask implements Runnable {
		/**
		 * Parameters come from the caller unchanged; the result is posted as 10006.
		 */
		private Map params;

		public StatusQueryTask(Map param) {
			params = param;
		}

		public final void run() {
			Message msg = handler.obtainMessage(10006);
			Map result = new HashMap();
			OtcService otcService = new OtcService();
			try {
				result = otcService.queryHoldings(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			msg.obj = result;
			msg.sendToTarget();
		}

	}

	public final void loadPage(int page) {
		// The result arrives on the handler as message 10004 with the page's map in obj.
		executor.execute(new PageLoadTask(page));
	}

	public final void queryWares(String wno) {
		executor.execute(new WareQueryTask(wno));
	}

	public final void queryOrders(Map param) {
		executor.execute(new OrderQueryTask(param));
	}

	public TradeQueryHelper() {
		// Without a handler, only getTraderInfo and the static helpers are usable.
		traderInfo = ATradeApp.config.findPattern(TradeMode.OTC);
	}

	public TradeQueryHelper(Handler h) {
		handler = h;
		traderInfo = ATradeApp.config.findPattern(TradeMode.OTC);
	}

	// 根据背景变量数据，判断是否可进行止盈止损操作
	public static boolean isFlatAllowed(String warelNo, int type) {
		// Defaults to allowed, so a null or empty extras map, or a ware with no entry, returns
		// true. An entry is used only if its WARENO equals the key. WARESTATUS "2" blocks any
		// type; type 1 then needs ISPRICEFLAT "1", type 2 needs ISMKFLAT "1", and other types
		// check status only. For example, WARESTATUS "1" with ISMKFLAT "0" gives false for type 2.
		boolean isAllowedFlat = true;
		if (ATradeApp.extras != null && ATradeApp.extras.size() > 0) {
			for (int i = 0; i < ATradeApp.extras.size(); i++) {
				Map wareInfo = new HashMap();
				wareInfo = (Map) ATradeApp.extras.get(warelNo);
				// Each pass repeats the same keyed lookup, so the outcome equals a single check of
				// that entry.
				if (wareInfo != null && warelNo.equals(wareInfo.get("WARENO"))) {
					if ("2".equals(wareInfo.get("WARESTATUS"))) { // 判断是不是暂停交易还是正常交易
						isAllowedFlat = false;
					} else {
						switch (type) {
						case 1:
							if (!"1".equals(wareInfo.get("ISPRICEFLAT"))) { // 判断是否可进行止盈止损操作，1为可执行，非1为不执行操作
								isAllowedFlat = false;
							}
							break;
						case 2:
							if (!"1".equals(wareInfo.get("ISMKFLAT"))) {
								isAllowedFlat = false;
							}
						}
					}
				}
			}
		}
		return isAllowedFlat;
	}

	// 应用排序控件状态
	public static void applySortState(ProgressItem pgItem, ImageButton ibt, int state, String label,
			BaseListAdapter adapter) {
		// State 1 shows the up arrow and marks the item STATE_ACTIVE; any other value shows the
		// down arrow with STATE_IDLE. A null button is skipped, but the item is still filled.
		if (state == 1) {
			if (ibt != null)
				ibt.setImageResource(R.drawable.ic_arrow_up);
			pgItem.position = ProgressItem.STATE_ACTIVE;
		} else {
			if (ibt != null)
				ibt.setImageResource(R.drawable.ic_arrow_down);
			pgItem.position = ProgressItem.STATE_IDLE;
		}
		if (ibt != null)
			ibt.setVisibility(View.VISIBLE);
		// label carries the field name given by the sort listeners, such as TRANS_NUM or
		// FLAT_DIFF, and adapter is the list to reorder.
		pgItem.label = label;
		pgItem.adapter = adapter;
	}

	public final PatternConfig getTraderInfo() {
		return traderInfo;
	}
}
