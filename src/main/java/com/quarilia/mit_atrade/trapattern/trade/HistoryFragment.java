/*
 * Shows trade history rows fetched twenty per page in a pull-to-refresh list, with two headers
 * that sort the loaded rows. Its package-visible fields are shared state for the click listeners,
 * DealRefreshListener and HistoryHandler. onCreate must run before onCreateView, because loadData
 * uses the loader and handler built there. loadData resets the list and requests page 1.
 * HistoryHandler merges each reply into dataList on the thread that created it.
 */
package com.quarilia.mit_atrade.trapattern.trade;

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
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.tzp.adapter.DealDetailAdapter;
import com.quarilia.mit_atrade.trapattern.common.sort.RowSortTask;

import java.util.ArrayList;

public final class HistoryFragment extends IdleTimeoutFragment implements View.OnClickListener
{
    private Button priceNumButton;
    private Button commMoneyButton;
    ImageButton priceNumArrow;
    ImageButton commMoneyArrow;
    ProgressBar progressBar;
    PullToRefreshListView listView;

    /**
     * Rows shown by adapter. A fresh list is made on each loadData and then changed in place by
     * HistoryHandler, so the list and the adapter must stay paired.
     */
    ArrayList dataList;
    DealDetailAdapter adapter;

    /**
     * 排序视图集合
     */
    View[] views;
    /**
     * 记录排序状态
     */
    int sortState;
    /**
     * Row count of the final page, set when that page arrives. HistoryHandler removes this many
     * rows from the front when it appends the final page.
     */
    int totalCount;

    /**
     * Creates the fragment with an empty argument bundle.
     */
    public static HistoryFragment newInstance()
    {
        HistoryFragment fragment = new HistoryFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    Handler handler;
    OrderLoader loader;

    @Override
	public final void onClick(View v)
    {
		
	}

    /**
     * 列表滚动方向（默认向上）
     */
    int direction = 1;
    /**
     * 加载线程标记（默认未加载线程）
     */
    boolean loading = false;
    /**
     * page is the 1-based number of the newest loaded page, and 0 before the first load. pageCount
     * is the total derived from the server's "MSG" value.
     */
    int page = 0;
    int pageCount = 0;
    /**
     * This single listener instance is attached again on every loadData.
     */
    com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase.OnRefreshListener2 refreshListener = new DealRefreshListener(this);

    public HistoryFragment()
    {
    }

    @Override
	public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Created here, before any view exists, so every task the loader runs posts its result
        // back to this fragment.
        handler = new HistoryHandler(this);
        loader = new OrderLoader(handler);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.tzp_trade_deal, container, false);
        priceNumButton = view.findViewById(R.id.tzp_trade_btn_price_num);
        priceNumArrow = view.findViewById(R.id.tzp_trade_ibtn_price_num);
        commMoneyButton = view.findViewById(R.id.tzp_trade_btn_comm_money);
        commMoneyArrow = view.findViewById(R.id.tzp_trade_ibtn_comm_money);
        progressBar = view.findViewById(R.id.tzp_trade_pbar_deal_detail);
        listView = (PullToRefreshListView) view.findViewById(R.id.tzp_trade_lview_deal_detail);

        // Set before loadData so its gate can pass as soon as the fragment is also visible.
        loaded = true;
        loadData();
        return view;
    }

    @Override
    protected final void loadData()
    {
        // Runs only when both inherited flags are set. Otherwise nothing is reset and no request
        // is sent.
        if (visible && loaded)
        {
            this.priceNumArrow.setVisibility(View.GONE);
            this.commMoneyArrow.setVisibility(View.GONE);
            this.progressBar.setVisibility(View.VISIBLE);
            // Replaces the list and adapter each time, discarding rows from earlier loads.
            dataList = new ArrayList();
            adapter = new DealDetailAdapter(super.activity, dataList);
            listView.setAdapter(adapter);
            listView.setMode(com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase.Mode.BOTH);
            listView.setOnRefreshListener(refreshListener);

            // Sort state starts at 1, so the first click on either header switches it to 0 and
            // shows a down arrow.
            this.sortState = 1;
            // The array is allocated once and reused across reloads. Both header listeners hide
            // its entries.
            if (this.views == null)
            {
                this.views = new View[2];
            }
            this.views[0] = priceNumArrow;
            this.views[1] = commMoneyArrow;
            priceNumButton.setOnClickListener(new PriceNumClickListener(this));
            commMoneyButton.setOnClickListener(new CommMoneyClickListener(this));

            RowSortTask.hideViews(this.views);

            // Reset to 0 and pre-incremented, so page 1 is requested and page already reads 1 when
            // the reply arrives. That lets HistoryHandler clear the list.
            page = 0;
            loader.loadOrderPage(++page);
        }
    }
}
