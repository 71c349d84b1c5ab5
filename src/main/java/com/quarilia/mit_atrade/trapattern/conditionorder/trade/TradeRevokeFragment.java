/*
 * Screen that lists the account's orders, lets the user tick several and revokes them in one
 * request. Orders load through LoadOrdersTask when the view opens, on pull-down and after each
 * revoke; the list adapter is handed SelectionHandler, which keeps selectedItems and the submit
 * button's label and enabled state. Pressing submit opens a confirmation dialog whose positive
 * button calls submitRevoke, which runs QueryTokenTask to fetch a token. RevokeTask then sends the
 * selected serials and ware ids together with that token. The progress dialog is shown from the
 * token request until the token fails or the revoke returns.
 */
package com.quarilia.mit_atrade.trapattern.conditionorder.trade;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.api.ApiClient;
import com.quarilia.mit_atrade.commons.base.adapter.BaseListAdapter;
import com.quarilia.mit_atrade.commons.base.activity.IdleTimeoutFragment;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.commons.util.DisplayUtils;
import com.quarilia.mit_atrade.commons.util.json.JsonUtils;
import com.quarilia.mit_atrade.commons.widget.dialog.CommonDialog;
import com.quarilia.mit_atrade.commons.widget.dialog.LoadingDialog;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.common.model.PatternConfig;
import com.quarilia.mit_atrade.trapattern.nfxg.adapter.TradeRevokeAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 撤单-委托
 */
public class TradeRevokeFragment extends IdleTimeoutFragment
{
	// 日志记录
	private static final String logTag = LogUtils.getTag(TradeRevokeFragment.class);

	// 委托列表控件
	private PullToRefreshListView orderListView;
	// 委托列表适配器
	private BaseListAdapter orderAdapter;
	// 委托数据
	private ArrayList orders = new ArrayList();
	// 交易账号
	private PatternConfig tradeAccount;
	// 获取口令的任务
	QueryTokenTask tokenTask;
	// 撤单按钮
	Button submitButton;
	// 选中的委托
	Set selectedItems = new HashSet();
	// 确认对话框
	CommonDialog.CommonDialogBuilder confirmDialog;
	// 进度对话框
	private LoadingDialog progressDialog;
	// 消息对话框
	private CommonDialog.CommonDialogBuilder messageDialog;

	// 委托加载线程
	private LoadOrdersTask loadOrdersTask;

	/**
	 * 撤单按钮点击监听
	 */
	View.OnClickListener submitClickListener = new SubmitClickListener(this);

	/**
	 * 选择条目的管理器
	 */
	private Handler selectionHandler = new SelectionHandler(this);

	/**
	 * 提交撤单：先获取口令
	 */
	final void submitRevoke()
	{
		// Only one token task runs at a time, because an AsyncTask can execute once: a pending
		// task is started, a running one makes the user wait, and a finished one is replaced by a
		// new instance before executing.
		if (DisplayUtils.isNetworkAvailable(activity))
		{
			// 解决多次运行
			if (tokenTask.getStatus() == AsyncTask.Status.PENDING)
			{
				tokenTask.execute();
			}
			else if (tokenTask.getStatus() == AsyncTask.Status.RUNNING)
			{
				showToast("请稍后，正在请求...");
			}
			else if (tokenTask.getStatus() == AsyncTask.Status.FINISHED)
			{
				tokenTask = new QueryTokenTask();
				tokenTask.execute();
			}
		}
		else
		{
			showToast(R.string.network_except);
		}
	}

	/**
	 * 加载委托数据
	 */
	final void loadOrders()
	{
		// The same single-run guard as in submitRevoke, here for order loading; a pull-down while
		// a load is running only shows a wait toast.
		if (DisplayUtils.isNetworkAvailable(activity))
		{
			// 解决多次运行
			if (loadOrdersTask.getStatus() == AsyncTask.Status.PENDING)
			{
				loadOrdersTask.execute();
			} else if (loadOrdersTask.getStatus() == AsyncTask.Status.RUNNING)
			{
				showToast("请稍后，正在请求...");
			} else if (loadOrdersTask.getStatus() == AsyncTask.Status.FINISHED)
			{
				loadOrdersTask = new LoadOrdersTask();
				loadOrdersTask.execute();
			}

		} else
		{
			showToast(R.string.network_except);
		}

	}

	/**
	 * 加载数据
	 */
	@Override
	protected final void loadData()
	{
		// Loads only when the view exists (loaded) and the page is visible; onCreateView sets
		// loaded and then calls this method.
		if (visible && loaded)
		{
			loadOrders();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		activity = TradeRevokeFragment.this.getActivity();
		// The account comes from the config's default pattern, and every task below reads it.
		tradeAccount = ATradeApp.config.getDefaultPattern();

		// Both tasks are created here, so the status checks in submitRevoke and loadOrders never
		// meet null; each is replaced only after it has finished.
		loadOrdersTask = new LoadOrdersTask();
		tokenTask = new QueryTokenTask();

		// The progress dialog is built once and reused; the user cannot cancel it, so only the
		// task callbacks close it.
		progressDialog = LoadingDialog.show(activity);
		progressDialog.setTitle("操作已经提交");
		LoadingDialog.setMessage("请稍候……");
		progressDialog.setCancelable(false);
	}

	/**
	 * 界面显示
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.xg_trade_revoke, container, false);

		orderListView = (PullToRefreshListView) v.findViewById(R.id.xg_revoke_listview);
		submitButton = (Button) v.findViewById(R.id.xg_revoke_btn_submit);
		// Stays disabled until SelectionHandler sees at least one selected order.
		submitButton.setEnabled(false);
		submitButton.setOnClickListener(submitClickListener);
		// 初始化委托列表
		orderAdapter = new TradeRevokeAdapter(getActivity(), orders, selectionHandler);
		orderListView.getRefreshableView().setAdapter(orderAdapter);
		// Only pull-down is enabled, which is why RevokeRefreshListener's pull-up callback is
		// empty.
		orderListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		orderListView.setOnRefreshListener(new RevokeRefreshListener(this));
		// loaded must be set before loadData is called, because its check needs it.
		loaded = true;
		// 加载数据
		loadData();
		return v;
	}

	/**
	 * 用于下拉请求数据
	 */
	private final class LoadOrdersTask extends AsyncTask
	{

		@Override
		protected Object doInBackground(Object... params)
		{
			// 组加请求参数
			Map requestParam = new HashMap();
			requestParam.put("TRADERID", tradeAccount.getAlias());
			requestParam.put("TRADEPWD", tradeAccount.getTheme());
			// 查询委托
			com.quarilia.mit_atrade.trapattern.nfxg.NfxgAdapter adapter = new com.quarilia.mit_atrade.trapattern.nfxg.NfxgAdapter();
			// Runs on a background thread, and the account alias and theme are the only
			// parameters.
			Map result = adapter.call011002(requestParam);
			return result;
		}

		@Override
		protected final void onPostExecute(Object object)
		{
			super.onPostExecute(object);
			Map result = (Map) object;
			// 打印JSON
			LogUtils.logDebug(logTag, JsonUtils.formatJson(result.toString(), "  "));

			// 更新列表
			orderListView.onRefreshComplete();

			// onRefreshComplete above has already stopped the pull indicator, whether or not the
			// result succeeded.
			if (DisplayUtils.isSuccess(result))
			{
				LogUtils.logDebug(logTag, result.toString());
				// 委托列表信息
				ArrayList orderArray = (ArrayList) result.get("DATAS");

				// DATAS holds the order maps; the shared list is refilled in place and a new
				// adapter is set on it.
				orders.clear();
				orders.addAll(orderArray);
				// 更新列表
				orderAdapter = new TradeRevokeAdapter(getActivity(), orders, selectionHandler);
				orderListView.getRefreshableView().setAdapter(orderAdapter);

				// Old selections would point at maps that are no longer shown, so they are
				// dropped. arg1 -1 makes SelectionHandler neither add nor remove, so it only
				// resets the button to its disabled state.
				selectedItems.clear();
				Message msg = selectionHandler.obtainMessage(0);
				msg.arg1 = -1;
				msg.sendToTarget();
			} else
			{
				// On failure, the raw result is passed to helper for reporting.
				helper.handle(null, activity, result, true);
			}
		}

		@Override
		protected final void onPreExecute()
		{
			super.onPreExecute();
		}
	}

	/**
	 * 用于撤单提交
	 */
	private final class QueryTokenTask extends AsyncTask
	{

		@Override
		protected Object doInBackground(Object... params)
		{
			ApiClient apiClient = new ApiClient();
			// The token request runs on the background thread; its map is checked on the UI thread
			// in onPostExecute.
			return apiClient.requestToken();
		}

		@Override
		protected final void onPostExecute(Object object)
		{
			super.onPostExecute(object);
			Map result = (Map) object;
			// 打印JSON
			LogUtils.logDebug(logTag, JsonUtils.formatJson(result.toString(), "  "));

			// The revoke starts only when a success result contains TOKEN. The progress dialog
			// stays open into RevokeTask, whose onPreExecute sees it showing and does not show it
			// again.
			if (DisplayUtils.isSuccess(result) && result.containsKey("TOKEN"))
			{
				// 执行撤单
				new RevokeTask(result.get("TOKEN").toString()).execute();
			} else
			{
				// On failure the dialog is closed here, because no RevokeTask will follow.
				helper.handle(null, activity, result, true);
				if (progressDialog.isShowing())
				{
					progressDialog.dismiss();
				}
			}
		}

		@Override
		protected final void onPreExecute()
		{
			super.onPreExecute();
			// Shows the progress dialog before the token request starts in the background.
			if (!progressDialog.isShowing())
			{
				progressDialog.show();
			}
		}
	}

	/**
	 * 用于执行撤单
	 */
	private final class RevokeTask extends AsyncTask
	{
		private String token;

		public RevokeTask(String token)
		{
			super();
			this.token = token;
		}

		@Override
		protected Object doInBackground(Object... params)
		{
			// 组加请求参数
			Map requestParam = new HashMap();
			requestParam.put("TRADEPWD", tradeAccount.getTheme());
			requestParam.put("TRADERID", tradeAccount.getAlias());

			StringBuilder orderIds = new StringBuilder("");
			StringBuilder wareIds = new StringBuilder("");
			// Both strings are built in one pass over the set, so the nth SERIALNO lines up with
			// the nth WAREID.
			for (Map order : (Set<Map>) selectedItems)
			{
				wareIds.append(order.get("WAREID") + ",");
				orderIds.append(order.get("SERIALNO") + ",");
			}
			String wareCodes = wareIds.toString();
			String orderCodes = orderIds.toString();

			// The trailing comma is cut: orders with SERIALNO 11 and 12 build "11,12," and send
			// "11,12".
			requestParam.put("SERIALNO", orderCodes.substring(0, orderCodes.length() - 1));
			requestParam.put("WAREID", wareCodes.substring(0, wareCodes.length() - 1));
			// This is the token that QueryTokenTask fetched just before.
			requestParam.put("TOKEN", token);
			com.quarilia.mit_atrade.trapattern.nfxg.NfxgAdapter adapter = new com.quarilia.mit_atrade.trapattern.nfxg.NfxgAdapter();
			Map result = adapter.call011015(requestParam);
			return result;
		}

		@Override
		protected final void onPostExecute(Object object)
		{
			super.onPostExecute(object);
			Map result = (Map) object;
			// 打印JSON
			LogUtils.logDebug(logTag, JsonUtils.formatJson(result.toString(), "  "));

			// Closed before any result dialog appears, so the two never overlap.
			if (progressDialog.isShowing())
			{
				progressDialog.dismiss();
			}

			// On success the selection is cleared and a -1 message resets the button, as after a
			// load.
			if (DisplayUtils.isSuccess(result))
			{
				// 清空选择，并重置按钮样式
				selectedItems.clear();
				Message msg = selectionHandler.obtainMessage(0);
				msg.arg1 = -1;
				msg.sendToTarget();

				// The result dialog builder is created once and reused on later revokes.
				if (messageDialog == null) messageDialog = new CommonDialog.CommonDialogBuilder(getActivity());
				messageDialog.setMessage(getMessageOrDefault(result, "撤单成功")).setPositiveButton("确定", new TradeRevokeDismissListener(TradeRevokeFragment.this));
				messageDialog.create(false).show();
			} else
			{
				// In both branches, the loadOrders call that follows reloads the list so it shows
				// the server's current orders.
				helper.handle(null, activity, result, true);
			}
			// 更新列表
			loadOrders();
		}

		@Override
		protected final void onPreExecute()
		{
			super.onPreExecute();
			// Normally the dialog is still showing from QueryTokenTask, so this only reopens it if
			// it was closed.
			if (!progressDialog.isShowing())
			{
				progressDialog.show();
			}
		}
	}
}
