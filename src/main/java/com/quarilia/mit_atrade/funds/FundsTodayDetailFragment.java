/*
 * Loads today's bank transfer records for the default account and shows them in a list. onCreate
 * prepares the service, the account and a pending FundsDetailTask. onCreateView finds the list and
 * the progress bar. onActivityCreated runs after both, attaches a FundsDetailAdapter and starts
 * the query. The task shows the progress bar while it runs and, on success, refills the items list
 * that the adapter reads.
 */
package com.quarilia.mit_atrade.funds;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.api.FundsRequestService;
import com.quarilia.mit_atrade.commons.base.activity.IdleTimeoutFragment;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.commons.util.DisplayUtils;
import com.quarilia.mit_atrade.commons.util.json.JsonUtils;
import com.quarilia.mit_atrade.funds.adapter.FundsDetailAdapter;
import com.quarilia.mit_atrade.trapattern.common.model.PatternConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 当日转账明细查询Fragment
 */
public class FundsTodayDetailFragment extends IdleTimeoutFragment
{

	private static final String TAG = LogUtils
			.getTag(FundsTodayDetailFragment.class);

	/**
	 * 资金服务
	 */
	private FundsRequestService dataService;

	private ProgressBar progressBar;

	private ListView listView;

	/**
	 * Handed to the adapter in onActivityCreated and refilled in place, never reassigned, so the
	 * adapter keeps seeing the current rows.
	 */
	private ArrayList items = new ArrayList();

	private Context context;

	/**
	 * 账户配置
	 */
	private PatternConfig account;

	/**
	 * 查询任务
	 */
	private FundsDetailTask queryTask;

	/**
	 * 列表适配器
	 */
	private FundsDetailAdapter adapter;

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		adapter = new FundsDetailAdapter(getActivity(), items);
		listView.setAdapter(adapter);

		// An AsyncTask runs only once. A pending task is executed, a running one only triggers a
		// toast, and a finished one is replaced before it executes.
		if (DisplayUtils.isNetworkAvailable(context))
		{
			if (queryTask.getStatus() == AsyncTask.Status.PENDING)
			{
				queryTask.execute();
			}
			else if (queryTask.getStatus() == AsyncTask.Status.RUNNING)
			{
				showToast("请稍后，正在请求...");
			}
			else if (queryTask.getStatus() == AsyncTask.Status.FINISHED)
			{
				queryTask = new FundsDetailTask();
				queryTask.execute();
			}
		}
		else
		{
			showToast(R.string.network_except);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		dataService = new FundsRequestService();

		context = getActivity();

		queryTask = new FundsDetailTask();

		account = ATradeApp.config.getDefaultPattern();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.trade_funds_today_detail,
				container, false);

		listView = (ListView) view
				.findViewById(R.id.trade_funds_today_detail_lv);

		progressBar = (ProgressBar) view
				.findViewById(R.id.trade_funds_today_detail_progressbar);

		return view;
	}

	@Override
	protected final void loadData()
	{

	}

	/**
	 * 查询转账明细
	 */
	private final class FundsDetailTask extends AsyncTask
	{
		@Override
		protected final Object doInBackground(Object[] params)
		{
			Map queryParam = new HashMap();
			// Request fields come from the account's getters as they stand. MONEYTYPE and MEMO are
			// fixed values sent with every query.
			queryParam.put("CUSTBANKACCTNO",
					account.getWidth());
			queryParam.put("CUSTTRADEID", account.getAlias());
			queryParam.put("TRADERNO", account.getSize());
			queryParam.put("BANKID", account.getLayout());
			queryParam.put("CUSTMONEYPWD", account.getHeight());
			queryParam.put("MONEYTYPE", "0");
			queryParam.put("MEMO", "市场银行转账明细查询");

			return dataService.queryTransferDetails(queryParam);
		}

		@Override
		protected final void onPostExecute(Object res)
		{
			Map resultMap = (Map) res;
			super.onPostExecute(resultMap);

			progressBar.setVisibility(View.GONE);

			LogUtils.logDebug(TAG,
					JsonUtils.formatJson(resultMap.toString(), "  "));

			if (DisplayUtils.isSuccess(resultMap))
			{
				// DATAS is cast to an ArrayList whose rows are the maps FundsDetailAdapter reads,
				// with keys such as TRADETIME and CHECKSTATE.
				ArrayList tempData = (ArrayList) resultMap.get("DATAS");

				// Clearing first replaces the previous results instead of appending to them, so a
				// repeated query does not duplicate rows.
				items.clear();
				items.addAll(tempData);

				adapter.notifyDataSetChanged();
			}
			else
			{
				helper.handle(null,
						context, resultMap, true);
			}
		}

		@Override
		protected final void onPreExecute()
		{
			super.onPreExecute();

			// Paired with the GONE in onPostExecute, which runs on both success and failure.
			progressBar.setVisibility(View.VISIBLE);
		}
	}
}
