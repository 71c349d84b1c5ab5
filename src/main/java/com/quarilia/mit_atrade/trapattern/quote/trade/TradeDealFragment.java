/*
 * Shows trade deals in two switchable panels: a paged, pull-to-refresh detail list and a
 * non-pullable summary list, each with sortable column headers. onCreate pairs a DealHandler with
 * a TradeHelper so that worker results come back to this fragment. onCreateView binds the views
 * and then calls loadData, which builds the lists and adapters and fires the first detail page and
 * a summary query. DealHandler then writes directly into the package-visible row lists, paging
 * fields and adapters declared here.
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
import android.widget.RelativeLayout;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.base.activity.IdleTimeoutFragment;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.common.sort.RowSortTask;
import com.quarilia.mit_atrade.trapattern.jq.adapter.DealDetailAdapter;
import com.quarilia.mit_atrade.trapattern.jq.adapter.DealSummaryAdapter;

import java.util.ArrayList;

/**
 * 交易成交页面Fragment
 *
 */
public final class TradeDealFragment extends IdleTimeoutFragment implements
        View.OnClickListener {
    // 交易请求工具
    TradeHelper tradeHelper;
    // 成交明细列表表头排序箭头
    View[] sortArrows;
    // 成交汇总列表表头排序箭头
    View[] statArrows;
    // 异步线程加载数据
    boolean loading = false;
    // 分页查询数据控制
    int currentPage = 0;
    /**
     * Row count of the last page, recorded by DealHandler when currentPage equals totalPages and
     * used to trim that many head rows on a later append.
     */
    int lastPageSize;
    /**
     * Set by DealHandler from a response's MSG value; stays 0 until a detail response carries one.
     */
    int totalPages = 0;
    // 数据加载模式0下拉刷新，1上拉加载
    int appendMode = 1;
    // 数据显示Handler
    Handler uiHandler;
    // 详情相关属性
    PullToRefreshListView detailList;
    /**
     * Raw list shared with detailAdapter; DealHandler edits it in place and keeps it near three
     * 20-row pages.
     */
    ArrayList detailRows;
    /**
     * DealHandler locks on this adapter object while notifying it of changes.
     */
    DealDetailAdapter detailAdapter;
    ProgressBar detailProgress;
    // 数据上下拉加载控制
    com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase.OnRefreshListener2 pullListener = new PullToRefreshListener(this);
    int detailPage;
    // 汇总相关属性
    PullToRefreshListView summaryList;
    /**
     * Cleared and refilled by each non-empty summary response.
     */
    ArrayList summaryRows;
    DealSummaryAdapter summaryAdapter;
    ProgressBar summaryProgress;
    int summaryPage;
    // 页面布局
    private Button priceNumBtn;
    /**
     * Also stored in sortArrows[0], so RowSortTask.hideViews can hide it along with the other
     * detail arrow.
     */
    ImageButton priceNumArrow;
    private Button commMoneyBtn;
    ImageButton commMoneyArrow;
    // 查询控制按钮
    private ImageButton dealDetailArrow;
    private ImageButton dealSummaryArrow;
    // 明细布局
    private RelativeLayout dealDetailLayout;
    // 汇总表头属性
    // 合约
    private Button wareIdContNumBtn;
    ImageButton wareContNumArrow;
    // 基于合约汇总的买持合约数
    // 基于合约汇总的卖平合约数
    private Button buyContNumBtn;
    ImageButton buyFlatArrow;
    // 基于合约汇总的买方平均价格
    private Button buyAvgPriceBtn;
    ImageButton buyAvgArrow;
    // 基于合约汇总的卖持合约数
    // 基于合约汇总的买平合约数
    private Button sellContNumBtn;
    ImageButton sellFlatArrow;
    // 基于合约汇总的卖方平均价格
    private Button sellAvgPriceBtn;
    ImageButton sellAvgArrow;
    // 汇总布局
    private RelativeLayout dealSummaryLayout;

    // 创建实例
    public static TradeDealFragment newInstance() {
        // An empty Bundle is attached so that getArguments returns a bundle rather than null.
        TradeDealFragment f = new TradeDealFragment();
        f.setArguments(new Bundle());
        return f;
    }

    /**
     * 页面生命周期
     */
    @SuppressWarnings("unchecked")
    @Override
    protected final void loadData() {
        // visible comes from the base class and loaded is set in onCreateView, so nothing runs
        // until the views exist and the page is shown. Each call that passes rebuilds both row
        // lists and adapters, dropping any rows loaded before.
        if (visible && loaded) {
            // 页面资源、数据初始化
            priceNumArrow.setVisibility(View.GONE);
            commMoneyArrow.setVisibility(View.GONE);
            // 明细Layout初始化
            dealDetailLayout.setVisibility(View.VISIBLE);
            detailProgress.setVisibility(View.VISIBLE);
            dealDetailArrow.setOnClickListener(this);
            // ListView数据集初始化
            detailRows = new ArrayList();
            // ListView适配器初始化
            detailAdapter = new DealDetailAdapter(activity, detailRows);
            detailList.setAdapter(detailAdapter);
            // Mode BOTH accepts pulls at both ends of the detail list, and pullListener receives
            // each one.
            detailList.setMode(com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase.Mode.BOTH);
            detailList.setOnRefreshListener(pullListener);
            detailPage = 1;
            // The arrow arrays are allocated once and refilled on later calls.
            if (sortArrows == null)
                sortArrows = new View[2];
            // 价格明细
            sortArrows[0] = priceNumArrow;
            // 持仓明细
            sortArrows[1] = commMoneyArrow;
            priceNumBtn.setOnClickListener(new NumToggleClickListener(this));
            commMoneyBtn.setOnClickListener(new MoneyToggleClickListener(this));
            // 控件初始化
            RowSortTask.hideViews(sortArrows);
            // 统计Layout初始化
            dealSummaryLayout.setVisibility(View.GONE);
            summaryProgress.setVisibility(View.GONE);
            dealSummaryArrow.setOnClickListener(this);
            // ListView数据集初始化
            summaryRows = new ArrayList();
            // ListView适配器初始化
            summaryAdapter = new DealSummaryAdapter(activity, summaryRows);
            summaryList.setAdapter(summaryAdapter);
            // The summary list cannot be pulled, so it changes only through the summary query
            // result.
            summaryList.setMode(com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase.Mode.DISABLED);
            summaryPage = 1;
            if (statArrows == null)
                statArrows = new View[5];
            // 合约数量
            statArrows[0] = wareContNumArrow;
            // 买持合约数
            statArrows[1] = buyFlatArrow;
            // 买方平均价格
            statArrows[2] = buyAvgArrow;
            // 卖持合约数
            statArrows[3] = sellFlatArrow;
            // 卖方平均价格
            statArrows[4] = sellAvgArrow;
            wareIdContNumBtn
                    .setOnClickListener(new ContractNumClickListener(this));
            buyContNumBtn
                    .setOnClickListener(new BuyContractNumClickListener(this));
            buyAvgPriceBtn
                    .setOnClickListener(new TradeDealBuyAvgPriceClickListener(this));
            sellContNumBtn
                    .setOnClickListener(new SellContractNumClickListener(this));
            sellAvgPriceBtn
                    .setOnClickListener(new TradeDealSellAvgPriceClickListener(this));
            // 控件初始化
            RowSortTask.hideViews(statArrows);
            // 进行数据异步请求
            currentPage = 0;
            // currentPage is reset to 0 and then pre-incremented, so page 1 is requested and
            // currentPage already holds 1 when DealHandler's 10010 branch runs; that branch clears
            // detailRows for page 1.
            tradeHelper.loadDetailPage(++currentPage);
            // 发起汇总查询请求
            TradeHelper.executor.execute(new PositionsQueryTask(tradeHelper));
        }
    }

    /**
     * 切换显示数据内容
     */
    @Override
    public final void onClick(View clickView) {
        // Each panel's arrow switches to the other panel: the arrow with id
        // jq_trade_ibtn_deal_detail hides the detail layout and shows the summary, and the
        // jq_trade_ibtn_deal_summary arrow does the reverse. Other ids change nothing.
        switch (clickView.getId()) {
            // 查询成交明细
            case R.id.jq_trade_ibtn_deal_summary:
                // 显示成交明细Layout
                dealDetailLayout.setVisibility(View.VISIBLE);
                // 隐藏成交汇总Layout
                dealSummaryLayout.setVisibility(View.GONE);
                break;
            // 查询成交汇总
            case R.id.jq_trade_ibtn_deal_detail:
                dealDetailLayout.setVisibility(View.GONE);
                dealSummaryLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // onCreate runs before onCreateView, so uiHandler and tradeHelper exist by the time
        // loadData first passes its check. The handler is created here on the main thread, so its
        // messages are handled there.
        super.onCreate(savedInstanceState);
        // 创建并加载Handler
        uiHandler = new DealHandler(this);
        // 初始化交易请求工具
        tradeHelper = new TradeHelper(uiHandler);
    }

    /**
     * 页面加载处理方法
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 当前业务逻辑窗口
        View dealView;
        // 加载成交布局
        dealView = inflater.inflate(R.layout.jq_trade_deal, container, false);
        // Every lookup here must finish before loaded is set, since loadData uses these fields
        // without null checks.
        priceNumBtn = (Button) dealView
                .findViewById(R.id.jq_trade_btn_price_num);
        priceNumArrow = (ImageButton) dealView
                .findViewById(R.id.jq_trade_ibtn_price_num);
        commMoneyBtn = (Button) dealView
                .findViewById(R.id.jq_trade_btn_comm_money);
        commMoneyArrow = (ImageButton) dealView
                .findViewById(R.id.jq_trade_ibtn_comm_money);
        // 成交明细Layout
        dealDetailLayout = (RelativeLayout) dealView
                .findViewById(R.id.jq_trade_deal_detail);
        detailProgress = (ProgressBar) dealView
                .findViewById(R.id.jq_trade_pbar_deal_detail);
        dealDetailArrow = (ImageButton) dealView
                .findViewById(R.id.jq_trade_ibtn_deal_detail);
        // 明细ListView
        detailList = (PullToRefreshListView) dealView
                .findViewById(R.id.jq_trade_lview_deal_detail);
        wareIdContNumBtn = (Button) dealView
                .findViewById(R.id.jq_trade_btn_ware_id_cont_num);
        wareContNumArrow = (ImageButton) dealView
                .findViewById(R.id.jq_trade_ibtn_ware_cont_num);
        buyContNumBtn = (Button) dealView
                .findViewById(R.id.jq_trade_btn_b_cont_num_s_flat_num);
        buyFlatArrow = (ImageButton) dealView
                .findViewById(R.id.jq_trade_ibtn_b_cont_num_s_flat_num);
        buyAvgPriceBtn = (Button) dealView
                .findViewById(R.id.jq_trade_btn_b_avg_price_z_s_avg_price);
        buyAvgArrow = (ImageButton) dealView
                .findViewById(R.id.jq_trade_ibtn_b_avg_price_z_s_avg_price);
        sellContNumBtn = (Button) dealView
                .findViewById(R.id.jq_trade_btn_s_cont_num_b_flat_num);
        sellFlatArrow = (ImageButton) dealView
                .findViewById(R.id.jq_trade_ibtn_s_cont_num_b_flat_num);
        sellAvgPriceBtn = (Button) dealView
                .findViewById(R.id.jq_trade_btn_s_avg_price_z_b_avg_price);
        sellAvgArrow = (ImageButton) dealView
                .findViewById(R.id.jq_trade_ibtn_s_avg_price_z_b_avg_price);
        // 成交汇总Layout
        dealSummaryLayout = (RelativeLayout) dealView
                .findViewById(R.id.jq_trade_deal_summary);
        summaryProgress = (ProgressBar) dealView
                .findViewById(R.id.jq_trade_pbar_deal_summary);
        dealSummaryArrow = (ImageButton) dealView
                .findViewById(R.id.jq_trade_ibtn_deal_summary);
        // 汇总ListView
        summaryList = (PullToRefreshListView) dealView
                .findViewById(R.id.jq_trade_lview_deal_summary);
        // loaded is set only after all views are bound, and loadData runs at once; it still does
        // nothing until visible is also true.
        loaded = true;
        loadData();
        return dealView;
    }
}
