/*
 * Paged list of financial application records. onCreate connects a QueryHandler to a TradeHelper.
 * onCreateView sets up the pull-to-refresh list in pull-from-end mode and calls loadData, which
 * requests page 1. Pulling up lets QueryRefreshListener increment pageIndex and request the next
 * page, and QueryHandler puts each response into items and refreshes the adapter.
 */
package com.quarilia.mit_atrade.trapattern.nfxg.trade.financial;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.base.activity.IdleTimeoutFragment;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.commons.widget.dialog.CustomLoadingDialog;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.conditionorder.trade.TradeHelper;

import java.util.ArrayList;

/**
 * 理财查询页面
 */
public class QueryFragment extends IdleTimeoutFragment {
	private static final String TAG = LogUtils.getTag(QueryFragment.class);
	TradeHelper requestHelper;
	private Handler handler;
	PullToRefreshListView listView;
	ArrayList items;// 查询结果数据
	com.quarilia.mit_atrade.trapattern.nfxg.adapter.FinancialQueryAdapter listAdapter;// 查询结果Adapter
	private CustomLoadingDialog progressDialog;
	/**
	 * Page number starting at 1. loadData resets it to 1, and each pull-up raises it by one, even
	 * if that request then fails.
	 */
	int pageIndex = 1;

	public QueryFragment() {
		this.items = new ArrayList();
	}

	@Override
	protected final void loadData() {
		if (visible && loaded) {
			pageIndex = 1;
			requestHelper.queryPage(pageIndex);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new QueryHandler(this);
		requestHelper = new TradeHelper(handler);
		progressDialog = CustomLoadingDialog.show(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.xg_financial_query, container,
				false);
		listView = (PullToRefreshListView) view
				.findViewById(R.id.xg_financial_query_list);
		// 初始化
		listAdapter = new com.quarilia.mit_atrade.trapattern.nfxg.adapter.FinancialQueryAdapter(
				this.activity, this.items);
		listView.setAdapter(listAdapter);

		// Only pulling from the end triggers a refresh, so the list can load further records but
		// has no pull-down reload.
		listView.setMode(com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(refreshListener);
		loaded = true;
		visible = true;
		loadData();
		return view;
	}

	/**
	 * Assigned when the instance is constructed, before onCreateView, which attaches it to the
	 * list.
	 */
	com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase.OnRefreshListener2 refreshListener = new QueryRefreshListener(this);// 上拉加载监听

}
