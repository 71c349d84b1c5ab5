/*
 * Runs trading and market requests off the calling thread and returns each result to a single
 * Handler as a Message whose what code identifies the request. Each load method wraps its
 * arguments in a Runnable and queues it on a static pool shared by every OrderLoader. Calls
 * therefore return at once, and replies can arrive in any order. Tasks use the handler and the TZP
 * config captured at construction. Static helpers prepare sort-header state and placeholder
 * five-level quote rows.
 */
package com.quarilia.mit_atrade.trapattern.trade;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.base.adapter.BaseListAdapter;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.market.MarketRequestBuilder;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;
import com.quarilia.mit_atrade.trapattern.common.model.PatternConfig;
import com.quarilia.mit_atrade.trapattern.common.model.ProgressItem;
import com.quarilia.mit_atrade.trapattern.tzp.TzpAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class OrderLoader
{
	/**
	 * Static and fixed at four threads: at most four requests run at once across all loaders, and
	 * the rest wait in the pool's queue.
	 */
	public static ExecutorService executor = Executors.newFixedThreadPool(4);

	Handler handler;
	PatternConfig config;

	public OrderLoader(Handler handler)
	{
		this.handler = handler;

		// Read once here and used by the inner tasks that do not look the account up again on each
		// run.
		this.config = ATradeApp.config.findPattern(TradeMode.TZP);
	}

	public final void loadDeal(String wareId)
	{
		// submit is used instead of execute, but the returned Future is dropped. The task catches
		// its own exceptions and still posts a message.
		executor.submit(new DealTask(wareId));
	}

	public final void loadQuote(String wareId)
	{
		executor.submit(new QuoteTask(wareId));
	}

	public final void loadFunds()
	{
		executor.execute(new LoadFundsTask(this));
	}

	public final void loadPositions()
	{
		executor.execute(new LoadPositionsTask(this));
	}

	public final void loadOrderPage(int page)
	{
		// The page reply arrives as message 10012, which HistoryHandler merges into the history
		// list.
		executor.execute(new OrderPageTask(page));
	}

	public final void loadFiveSpeed(String wareId)
	{
		executor.execute(new FiveSpeedTask(wareId));
	}

	/**
	 * 绑定排序事件
	 */
	public static void bindItem(ProgressItem item, ImageButton ibtn, int direction, ProgressBar pbar, String column, BaseListAdapter adapter)
	{
		// Direction 1 gives an up arrow and STATE_ACTIVE. Any other value, including 0, gives a
		// down arrow and STATE_IDLE.
		if (direction == 1)
		{
			ibtn.setImageResource(R.drawable.ic_arrow_up);
			item.position = ProgressItem.STATE_ACTIVE;
		}
		else
		{
			ibtn.setImageResource(R.drawable.ic_arrow_down);
			item.position = ProgressItem.STATE_IDLE;
		}
		ibtn.setVisibility(View.VISIBLE);
		pbar.setVisibility(View.VISIBLE);

		// The item then carries the column key, adapter and progress bar alongside the direction,
		// so it fully describes one sort request.
		item.label = column;
		item.adapter = adapter;
		item.progressBar = pbar;
	}

	/**
	 * 买盘模拟五档行情数据
	 */
	public static ArrayList buildBuyRows()
	{
		// Five rows named 买1 to 买5 in ascending order, each with PRICE and QTY set to "0".
		ArrayList arrayList = new ArrayList();
		for (int i = 1; i <= 5; i++)
		{
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("NAME", "买" + i);
			hashMap.put("PRICE", "0");
			hashMap.put("QTY", "0");

			arrayList.add(hashMap);
		}

		return arrayList;
	}

	/**
	 * 卖盘模拟五档行情数据
	 */
	public static ArrayList buildSellRows()
	{
		ArrayList arrayList = new ArrayList();
		// The loop counts down, so the rows run from 卖5 to 卖1, the reverse of buildBuyRows.
		for (int i = 5; i > 0; i--)
		{
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("NAME", "卖" + i);
			hashMap.put("PRICE", "0");
			hashMap.put("QTY", "0");

			arrayList.add(hashMap);
		}

		return arrayList;
	}

	public final PatternConfig getConfig()
	{
		return this.config;
	}

	/**
	 * Sends request 1006 with the cached alias and theme and posts message 10006. An exception
	 * leaves an empty map.
	 */
	final class AccountTask implements Runnable
	{
		public AccountTask()
		{
		}

		@Override
		public final void run()
		{
			Map<String, String> paramMaps;
			TzpAdapter adapter = new TzpAdapter();
			Message message = handler.obtainMessage();
			message.what = 10006;

			Map<String, Object> result = new HashMap();

			paramMaps = new HashMap();
			paramMaps.put("TRADERID", config.getAlias());
			paramMaps.put("TRADEPWD", config.getTheme());

			try
			{
				result = adapter.requestCode1006(paramMaps);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			message.obj = result;
			message.sendToTarget();
		}
	}

	/**
	 * Forwards the caller's map to request 1001 unchanged, without adding credentials here, and
	 * posts message 10013. obj is set only on success, so a failed request arrives with null obj
	 * after being logged.
	 */
	final class CancelOrderTask implements Runnable
	{
		private Map<String, String> params;

		public CancelOrderTask(Map<String, String> map)
		{
			this.params = map;
		}

		@Override
		public final void run()
		{
			Message message = handler.obtainMessage(10013);
			Map<String, Object> result = new HashMap();

			TzpAdapter adapter = new TzpAdapter();

			try
			{
				result = adapter.requestCode1001(params);
				message.obj = result;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				LogUtils.logError("TzpTradeHelper", "下单发生异常" + e.getMessage());
			}
			message.sendToTarget();
		}
	}

	/**
	 * Forwards the caller's map to request 1002 and posts message 10011. obj stays null when the
	 * request throws.
	 */
	final class PlaceOrderTask implements Runnable
	{
		private Map<String, String> params;

		public PlaceOrderTask(Map<String, String> map)
		{
			this.params = map;
		}

		@Override
		public final void run()
		{
			Message message = handler.obtainMessage(10011);
			Map<String, Object> result = new HashMap();

			TzpAdapter adapter = new TzpAdapter();
			try
			{
				result = adapter.requestCode1002(params);
				message.obj = result;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				LogUtils.logError("TzpTradeHelper", "下单发生异常" + e.getMessage());
			}
			message.sendToTarget();
		}
	}

	final class BatchCancelTask implements Runnable
	{
		private Set<String> orderKeys;

		public BatchCancelTask(Set<String> orderKeys)
		{
			this.orderKeys = orderKeys;
		}

		@Override
		public final void run()
		{
			Message message = handler.obtainMessage(10008);
			Map<String, Object> result = new HashMap();
			Map<String, String> paramMaps;
			TzpAdapter adapter = new TzpAdapter();

			paramMaps = new HashMap();
			paramMaps.put("TRADERID", config.getAlias());
			paramMaps.put("TRADEPWD", config.getTheme());

			StringBuilder wareids = new StringBuilder("");
			StringBuilder orderNos = new StringBuilder("");
			StringBuilder orderate = new StringBuilder("");

			// An empty key set sends nothing, not even a message. For example, keys "A1,X,D1" and
			// "A2,Y,D2" give WAREID "X,Y", ORDERNO "A1,A2" and ORDERDATE "D1,D2", in the set's
			// iteration order.
			if (orderKeys.size() > 0)
			{
				// 每个键的格式为 "委托号,品种,委托日期"
				for (String aKey : orderKeys)
				{
					// Each key needs at least three comma-separated parts. Otherwise the indexing
					// throws outside the try, before any request or message.
					String[] parts = aKey.split(",");
					wareids.append(parts[1] + ",");
					orderNos.append(parts[0] + ",");
					orderate.append(parts[2] + ",");
				}

				String wareids2 = wareids.toString();
				String orderNos2 = orderNos.toString();
				String orderDate2 = orderate.toString();

				// Drops the trailing comma that the loop leaves after the last value.
				paramMaps.put("WAREID", wareids2.substring(0, wareids2.length() - 1));
				paramMaps.put("ORDERNO", orderNos2.substring(0, orderNos2.length() - 1));
				paramMaps.put("ORDERDATE", orderDate2.substring(0, orderDate2.length() - 1));

				try
				{
					result = adapter.requestCode1003(paramMaps);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				// Posted as message 10008. If request 1003 threw, the map is the initial empty
				// one.
				message.obj = result;
				message.sendToTarget();
			}
		}
	}

	private final class OrderPageTask implements Runnable
	{
		private int page;

		public OrderPageTask(int page)
		{
			this.page = page;
		}

		@Override
		public final void run()
		{
			TzpAdapter adapter = new TzpAdapter();
			Message message = handler.obtainMessage(10012);
			Map<String, Object> result = new HashMap();

			Map<String, String> paramMaps = new HashMap();
			paramMaps.put("TRADERID", config.getAlias());
			paramMaps.put("TRADEPWD", config.getTheme());
			// Twenty rows per page, the same block size HistoryHandler trims when it slides its
			// window.
			paramMaps.put("ROWS", "20");
			paramMaps.put("PAGE", "" + page);

			try
			{
				result = adapter.requestCode1007(paramMaps);
				// obj is assigned only on success, and HistoryHandler treats a null obj as a
				// failed page.
				message.obj = result;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			message.sendToTarget();
		}
	}

	/**
	 * Queries market data through MarketRequestBuilder with only WAREID, sending no account
	 * credentials, and posts message 10005. obj stays null when the query throws.
	 */
	private final class FiveSpeedTask implements Runnable
	{
		private String wareId;

		public FiveSpeedTask(String wareId)
		{
			this.wareId = wareId;
		}

		@Override
		public final void run()
		{
			Message message = handler.obtainMessage();
			message.what = 10005;
			Map<String, Object> result = new HashMap();
			MarketRequestBuilder adapter = new MarketRequestBuilder();
			Map<String, String> paramMaps;

			paramMaps = new HashMap();
			paramMaps.put("WAREID", wareId);

			try
			{
				result = adapter.queryHistory(paramMaps);
				message.obj = result;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				LogUtils.logError("TzpTradeHelper", "获取品种五档行情发生异常" + e.getMessage());
			}

			message.sendToTarget();
		}
	}

	private final class DealTask implements Runnable
	{
		private String wareId;

		public DealTask(String wareId)
		{
			this.wareId = wareId;
		}

		@Override
		public final void run()
		{
			Message message = handler.obtainMessage();
			message.what = 10003;
			Map<String, Object> result = new HashMap();
			TzpAdapter adapter = new TzpAdapter();
			Map<String, String> paramMaps;

			// Sends request 1005 with the account read from ATradeApp.config on each run, not the
			// cached config, and posts message 10003.
			PatternConfig account = ATradeApp.config.findPattern(TradeMode.TZP);
			paramMaps = new HashMap();
			paramMaps.put("TRADERID", account.getAlias());
			paramMaps.put("TRADEPWD", account.getTheme());
			paramMaps.put("WAREID", wareId);

			try
			{
				result = adapter.requestCode1005(paramMaps);
				// A null reply becomes an empty map, so the handler always receives a map.
				if (result == null)
				{
					result = new HashMap();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			message.obj = result;
			message.sendToTarget();
		}
	}


	private final class QuoteTask implements Runnable
	{
		private String wareId;

		public QuoteTask(String wareId)
		{
			this.wareId = wareId;
		}

		@Override
		public final void run()
		{
			// Sends request 1009 with the account re-read on each run and posts message 10010. A
			// null reply or an exception yields an empty map.
			Message message = handler.obtainMessage();
			message.what = 10010;
			Map<String, Object> result = new HashMap();
			TzpAdapter adapter = new TzpAdapter();
			Map<String, String> paramMaps;

			PatternConfig account = ATradeApp.config.findPattern(TradeMode.TZP);
			paramMaps = new HashMap();
			paramMaps.put("TRADERID", account.getAlias());
			paramMaps.put("TRADEPWD", account.getTheme());
			paramMaps.put("WAREID", wareId);

			try
			{
				result = adapter.requestCode1009(paramMaps);
				if (result == null)
				{
					result = new HashMap();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			message.obj = result;
			message.sendToTarget();
		}
	}
}
