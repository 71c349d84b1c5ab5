/*
 * Lists orders the user can select and revoke. TradeHelper is built around this fragment's
 * handler, and RevokeHandler applies the results for pages, selection and revokes. The fragment
 * owns the shared state: orders, selectedKeys, pageNum, sortState and the views. The handler and
 * the listener classes read and change these fields directly. Row taps send selection messages,
 * the revoke button asks for confirmation before anything is submitted, and the two sort headers
 * flip one shared sortState.
 */
package com.quarilia.mit_atrade.trapattern.quote.trade;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.base.activity.IdleTimeoutFragment;
import com.quarilia.mit_atrade.commons.widget.dialog.ContentDialog;
import com.quarilia.mit_atrade.commons.widget.dialog.CustomLoadingDialog;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.common.sort.RowSortTask;
import com.quarilia.mit_atrade.trapattern.jq.adapter.RevokeListAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public final class RevokeFragment extends IdleTimeoutFragment implements View.OnClickListener {

    TradeHelper revokeService;
    Handler handler;

    RevokeListAdapter adapter;
    /**
     * Holds the selected rows' checkbox tags as strings. After a successful revoke these are
     * matched against ORDERNO + "," + WAREID. Because it is a Set, selecting the same row twice
     * counts once.
     */
    Set selectedKeys;

    View[] sortViews;
    Button revokeBtn;
    int page;
    /**
     * The last page requested. loadData resets it so the next request is page 1.
     */
    int pageNum;
    /**
     * Shared by both sort header listeners, so switching columns continues the same toggle instead
     * of restarting it.
     */
    int sortState;
    int totalCount;
    CustomLoadingDialog loadingDialog;
    PullToRefreshListView listView;
    ProgressBar progressBar;
    com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase.OnRefreshListener2 refreshListener;
    ArrayList orders;
    /**
     * Scratch list that RevokeHandler fills with the revoked rows before removing them from
     * orders.
     */
    ArrayList selectedOrders;

    private Button btnTrustPriceNum;
    ImageButton trustPriceSortBtn;
    private Button btnYkBail;
    ImageButton ykBailSortBtn;

    public final static RevokeFragment newInstance() {
        final RevokeFragment me = new RevokeFragment();

        final Bundle param = new Bundle();

        me.setArguments(param);

        return me;
    }

    /**
     * The lists are created here, so they exist before onCreateView hands orders to the adapter.
     */
    public RevokeFragment() {
        orders = new ArrayList();
        selectedOrders = new ArrayList();
        selectedKeys = new HashSet();
        refreshListener = new PullLoadListener(this);
        page = 1;
        pageNum = 0;
        totalCount = 0;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.jq_trade_btn_revoke:
                // The button stays disabled while the dialog is open. It is re-enabled at once
                // when nothing is selected; otherwise RevokeHandler re-enables it when the revoke
                // result (10008) arrives.
                revokeBtn.setEnabled(false);
                if (selectedKeys.size() > 0) {
                    ContentDialog.ContentDialogBuilder builder = new ContentDialog.ContentDialogBuilder(activity);
                    builder.setMessage("确认撤销选中的委托单？");
                    builder.setTitle("信息提示");
                    builder.setPositiveButton("确定", new SubmitConfirmListener(this));
                    builder.setNegativeButton("取消", new DialogEnableListener(this));
                    builder.create().show();
                }
                else {
                    revokeBtn.setEnabled(true);
                }
                break;
            default:
        }
    }

    @Override
    public final void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);

        // The handler is created first because TradeHelper takes it in its constructor.
        handler = new RevokeHandler(this);
        revokeService = new TradeHelper(handler);

        // RevokeHandler dismisses this dialog when a revoke result arrives.
        loadingDialog = CustomLoadingDialog.show(activity);
    }

    @Override
    public final View onCreateView(LayoutInflater paramLayoutInflater,
                                   ViewGroup paramViewGroup,
                                   Bundle paramBundle) {

        View localView = paramLayoutInflater.inflate(R.layout.jq_trade_revoke, paramViewGroup, false);

        listView = (PullToRefreshListView)localView.findViewById(R.id.jq_trade_ptr_lv_revoke);
        progressBar = (ProgressBar)localView.findViewById(R.id.jq_trade_pbar_revoke);

        revokeBtn = (Button)localView.findViewById(R.id.jq_trade_btn_revoke);

        btnTrustPriceNum = (Button)localView.findViewById(R.id.jq_trade_btn_trust_price_num);
        trustPriceSortBtn = (ImageButton)localView.findViewById(R.id.jq_trade_ibtn_trust_price_num);
        btnYkBail = (Button)localView.findViewById(R.id.jq_trade_btn_yk_bail);
        ykBailSortBtn = (ImageButton)localView.findViewById(R.id.jq_trade_ibtn_yk_bail);

        // init list
        listView.setMode(com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase.Mode.PULL_FROM_END);
        // Because the mode is PULL_FROM_END, only pulling up from the end of the list reaches
        // refreshListener.
        listView.setOnRefreshListener(refreshListener);
        adapter = new RevokeListAdapter(activity, orders, handler);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new RevokeItemClickListener(this));
        progressBar.setVisibility(View.VISIBLE);
        revokeBtn.setOnClickListener(this);

        // sort
        trustPriceSortBtn.setVisibility(View.GONE);
        ykBailSortBtn.setVisibility(View.GONE);
        // Starts at 1, so the first header tap flips it to 0.
        sortState = 1;
        if (sortViews == null) {
            sortViews = new View[2];
        }

        sortViews[0] = trustPriceSortBtn;
        sortViews[1] = ykBailSortBtn;

        btnTrustPriceNum.setOnClickListener(new TrustNumSortListener(this));
        btnYkBail.setOnClickListener(new YkBailSortListener(this));
        RowSortTask.hideViews(sortViews);

        // loaded is set after the views and adapter are assigned. loadData is called here too, so
        // a fragment that is already visible loads as soon as its view exists.
        loaded = true;
        loadData();
        return localView;
    }

    // reset the selection and reload from the first page once visible and loaded
    @Override
    protected final void loadData() {
        // Needs both flags, because the method touches the adapter and revokeBtn, which exist only
        // after onCreateView.
        if (visible && loaded) {
            adapter.clearCache();
            selectedKeys.clear();
            revokeBtn.setText("确认撤单");
            revokeBtn.setBackgroundResource(R.drawable.bg_btn_gray);
            RowSortTask.hideViews(sortViews);

            // Resetting to 0 and pre-incrementing requests page 1 and leaves pageNum at 1, so
            // RevokeHandler clears the old orders before appending.
            pageNum = 0;
            revokeService.loadDataPage(++pageNum);
        }

    }
}
