/*
 * Lets the user check orders in a pull-to-refresh list and revoke them in one batch. List pages
 * are requested through SaleTradeHelper.queryPage. A RevokeHandler is given to that helper and to
 * the adapter, and the item-click listener also uses it; it updates dataList, selectedSet and the
 * revoke button. A revoke runs in this order: onClick disables the button and asks for
 * confirmation, RevokeConfirmListener starts RevokeTokenTask, and when a token comes back the
 * selected keys go to a BatchOrderRunnable on SaleTradeHelper.executor. The package-private fields
 * are the state that the listener and handler classes read and write.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.api.ApiClient;
import com.quarilia.mit_atrade.commons.base.activity.IdleTimeoutFragment;
import com.quarilia.mit_atrade.commons.widget.dialog.ContentDialog;
import com.quarilia.mit_atrade.commons.widget.dialog.CustomLoadingDialog;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.common.sort.RowSortTask;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;
import com.quarilia.mit_atrade.trapattern.sale.adapter.SaleTradeRevokeAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 委托撤单
 *
 */
@SuppressWarnings("rawtypes")
public final class RevokeFragment extends IdleTimeoutFragment implements
		View.OnClickListener {
	ArrayList dataList = new ArrayList();
	ArrayList selectedList = new ArrayList();
	/**
	 * selectedSet holds the tag strings of checked rows. Its size drives the revoke button label,
	 * and it is passed to BatchOrderRunnable when a revoke starts.
	 */
	Set selectedSet = new HashSet();
	PullToRefreshListView listView;

	Handler handler;
	int pageIndex = 0;
	SaleTradeHelper revokeService;
	SaleTradeRevokeAdapter revokeAdapter;
	RevokeTokenTask revokeTask;
	CustomLoadingDialog loadingDialog;

	private Button statusSortButton;
	private Button numSortButton;
	ImageButton statusSortImageButton;
	ImageButton numSortImageButton;
	int sortMode;
	View[] sortIndicators;

	ProgressBar progressBar;
	Button revokeButton;

	public static RevokeFragment newInstance() {
		RevokeFragment newFragment = new RevokeFragment();
		Bundle args = new Bundle();
		newFragment.setArguments(args);
		return newFragment;
	}

	@Override
	protected final void loadData() {
		// Does nothing until the view exists (loaded) and the base class reports the fragment as
		// visible, so calls made before onCreateView have no effect. When it does run, it drops
		// any selection and reloads from page 1.
		if (visible && loaded) {
			revokeAdapter.clearViews();
			selectedSet.clear();
			revokeButton.setText("确认撤单");
			revokeButton.setBackgroundResource(R.drawable.bg_btn_gray);
			RowSortTask.hideViews(sortIndicators);

			pageIndex = 0;
			int newPage = ++pageIndex;
			revokeService.queryPage(newPage);
		}
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.tzp_trade_btn_revoke:
			// Disabled while a revoke is in progress. It is re-enabled right here when nothing is
			// selected, or later by the cancel listener, the no-network path, a failed token
			// request, or RevokeHandler's revoke-result branch.
			revokeButton.setEnabled(false);
			if (selectedSet.size() > 0) {
				ContentDialog.ContentDialogBuilder builder = new ContentDialog.ContentDialogBuilder(activity);
				builder.setMessage("确认撤销选中的委托单？");
				builder.setTitle("信息提示");
				builder.setPositiveButton("确定", new RevokeConfirmListener(this));
				builder.setNegativeButton("取消", new RevokeCancelListener(this));
				builder.create().show();
			} else {
				revokeButton.setEnabled(true);
			}

			break;
		default:
			break;
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new RevokeHandler(this);

		// Created once here; RevokeConfirmListener replaces it after it has finished.
		revokeTask = new RevokeTokenTask();
		revokeService = new SaleTradeHelper(handler);

		loadingDialog = CustomLoadingDialog.show(activity);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.sale_trade_revoke, container, false);
		listView = (PullToRefreshListView) v
				.findViewById(R.id.tzp_trade_ptr_lv_revoke);
		progressBar = (ProgressBar) v.findViewById(R.id.tzp_trade_pbar_revoke);
		revokeButton = (Button) v.findViewById(R.id.tzp_trade_btn_revoke);

		numSortButton = (Button) v.findViewById(R.id.tzp_trade_btn_trust_price_num);
		numSortImageButton = (ImageButton) v
				.findViewById(R.id.tzp_trade_ibtn_trust_price_num);
		statusSortButton = (Button) v.findViewById(R.id.tzp_trade_btn_status);
		statusSortImageButton = (ImageButton) v
				.findViewById(R.id.tzp_trade_ibtn_status);

		revokeAdapter = new SaleTradeRevokeAdapter(activity, dataList, handler);
		listView.setAdapter(revokeAdapter);
		listView.setMode(PullToRefreshBase.Mode.BOTH);

		listView.setOnRefreshListener(new RevokeRefreshListener(this));
		listView.setOnItemClickListener(new RevokeItemClickListener(this));

		progressBar.setVisibility(View.VISIBLE);
		revokeButton.setOnClickListener(this);
		numSortImageButton.setVisibility(View.GONE);
		statusSortImageButton.setVisibility(View.GONE);
		// Starts at 1, so the first click on either sort button sorts with mode 0.
		sortMode = 1;

		// The array outlives view recreation; only its two slots are refilled with the newly
		// inflated indicator buttons.
		if (sortIndicators == null) {
			sortIndicators = new View[2];
		}
		sortIndicators[0] = numSortImageButton;
		sortIndicators[1] = statusSortImageButton;

		numSortButton.setOnClickListener(new NumSortClickListener(this));
		statusSortButton.setOnClickListener(new StatusSortClickListener(this));

		RowSortTask.hideViews(sortIndicators);

		// loaded has to be set before loadData is called, or its guard would skip the first query.
		loaded = true;
		loadData();

		return v;
	}

	final class RevokeTokenTask extends AsyncTask<Void, Void, Map> {
		private Map requestTokenMap() {
			Map tokenMap = new HashMap();
			// On any exception the empty map is returned, which onPostExecute treats the same as a
			// missing TOKEN.
			try {
				ApiClient client = new ApiClient();
				tokenMap = client.requestToken();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return tokenMap;
		}

		@Override
		protected final Map doInBackground(Void... params) {
			return requestTokenMap();
		}

		@Override
		protected final void onPostExecute(Map map) {
			// Only a non-empty map containing TOKEN starts the batch revoke. The loading dialog is
			// closed on both paths. On success the button stays disabled until RevokeHandler's
			// revoke-result branch re-enables it.
			if (null != map && map.size() > 0 && map.containsKey("TOKEN")) {
				ATradeApp.config.setTradeMode(TradeMode.SALE);
				SaleTradeHelper.executor.execute(revokeService.new BatchOrderRunnable(
						map.get("TOKEN").toString(), selectedSet));
			} else {
				showToast("网络错误！");
				revokeButton.setEnabled(true);
			}
			loadingDialog.dismiss();
			super.onPostExecute(map);
		}
	}
}
