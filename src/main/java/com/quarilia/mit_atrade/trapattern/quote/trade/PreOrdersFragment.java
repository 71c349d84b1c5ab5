/*
 * Shows pre-placed orders in two swappable panels: a paged pull-to-refresh detail list and a
 * summary list. It also lets the user transfer a detail order. loadData rebuilds both panels,
 * attaches the header sort listeners and asks TradeHelper for the first summary page and the
 * account; replies come back to PreOrdersHandler through handler. The listener classes and the
 * handler read and write this fragment's package-private fields directly, so onCreate,
 * onCreateView and loadData must have set them before any of those callbacks fires. TransferTask
 * passes a transfer to JqApi and, on success, removes the chosen row and reloads.
 */
package com.quarilia.mit_atrade.trapattern.quote.trade;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.base.activity.IdleTimeoutFragment;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.commons.util.DisplayUtils;
import com.quarilia.mit_atrade.commons.widget.dialog.CustomLoadingDialog;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.common.model.PatternConfig;
import com.quarilia.mit_atrade.trapattern.common.sort.RowSortTask;
import com.quarilia.mit_atrade.trapattern.jq.JqApi;
import com.quarilia.mit_atrade.trapattern.jq.adapter.OrderDetailAdapter;
import com.quarilia.mit_atrade.trapattern.jq.adapter.PreOrderSummaryAdapter;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * <strong>预埋委托</strong>
 * */
public final class PreOrdersFragment extends IdleTimeoutFragment implements View.OnClickListener {
    /********************************************** 汇总信息 ***********************************************/
    private Button wareHoldLoseButton;
    /**
     * The arrow ImageButtons are package-private so the sort listeners can pass them to
     * TradeHelper.setArrowState as the arrow for their column.
     */
    ImageButton wareHoldLoseImage;// 持仓盈亏排序标识
    private Button buyAvgPriceButton;
    ImageButton buyAvgPriceImage;// 买持仓/均价排序标识
    private Button sellAvgPriceButton;
    ImageButton sellAvgPriceImage;// 卖持仓/均价排序标识
    private Button netNumButton;
    ImageButton netNumImage;// 净持仓排序标识
    private RelativeLayout summaryLayout;
    ProgressBar summaryProgress;// 进度条
    private ImageButton summaryToggleButton;// 切换至明细按钮
    /**
     * Summary list; loadData disables its pull modes, so only the detail list feeds
     * refreshListener.
     */
    PullToRefreshListView summaryListView;
    /************************************************* 明细数据 *************************************************/
    private Button contPriceNumButton;
    ImageButton contPriceNumImage;// 价格/数量排序标识
    private Button bailMoneyLoseButton;
    ImageButton bailMoneyLoseImage;// 保证金/盈亏排序标识
    private RelativeLayout detailLayout;
    ProgressBar detailProgress;// 进度条
    private ImageButton detailToggleButton;// 切换至汇总按钮
    /**
     * Detail list; loadData allows pulls at both ends through refreshListener and routes row taps
     * to ListItemClickListener.
     */
    PullToRefreshListView detailListView;
    /************************************************* 明细数据 *************************************************/

    public static PreOrdersFragment newInstance() { // 创建实例
        final PreOrdersFragment fragment = new PreOrdersFragment();
        // Attaching an empty Bundle means getArguments returns a non-null value even though
        // nothing is stored in it.
        fragment.setArguments(new Bundle()); // 设置参数
        return fragment;
    }

    /**
     * Created in onCreate as a PreOrdersHandler and given to TradeHelper; the handler processes
     * codes 10004, 10009 and 20001.
     */
    Handler handler;// 消息处理器
    TradeHelper requestHelper;// 请求辅助类
    CustomLoadingDialog loadingDialog;// 等待对话框

    /**
     * Row picked in the detail list. ListItemClickListener sets it and TransferConfirmListener
     * copies its WAREID, CONTNO, CONTDATE and BUYORSAL into the request.
     */
    Map selectedOrder;
    /**
     * Index of selectedOrder in detailItems. TransferTask sets it to -1 after removing that row
     * and removes a row only while it is not -1.
     */
    int selectedPosition;

	int summaryToggleState;// 排序方向，在 0 与 1 之间切换
	/**
	 * Summary arrows that a sort click hides together before its own arrow is set. The array is
	 * allocated once, but loadData reassigns its four slots on every load.
	 */
	View[] summaryImages;
	ArrayList summaryItems;
    PreOrderSummaryAdapter summaryAdapter;
	/**
	 * Shared by both detail sort listeners; loadData resets it to 1 on every load.
	 */
	int detailToggleState;// 排序方向，在 0 与 1 之间切换
	/**
	 * Detail arrows: slot 0 is the price/quantity image and slot 1 is the margin/profit-loss
	 * image, reassigned on each load.
	 */
	View[] detailImages;
	ArrayList detailItems;// 明细数据
    OrderDetailAdapter detailAdapter;

    int pageIndex = 1;    // 大于 0 时新数据追加到末尾，否则插入到开头
    int pageSize;    // 最后一页的条数
    /**
     * PreOrdersHandler clears this on every detail reply (code 10009), before it parses the reply.
     */
    boolean loadingFlag = false;
    /**
     * Last page number asked for. PreOrdersHandler compares it with totalPages to spot the last
     * page, treats 1 as a fresh list and steps it back by one when a page comes back empty.
     */
    int requestedPage = 0;
    /**
     * Set by PreOrdersHandler from the count carried in a detail reply's MSG, through
     * NumberUtils.pageCount.
     */
    int totalPages = 0;

    /**
     * Built during field initialization with this fragment, then attached to the detail list by
     * loadData.
     */
    PullToRefreshBase.OnRefreshListener2 refreshListener = new PagingRefreshListener(this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The handler must exist before TradeHelper is constructed around it, and both must exist
        // before onCreateView triggers loadData.
        handler = new PreOrdersHandler(this);
        requestHelper = new TradeHelper(handler);    // 创建请求辅助类
        // One loading dialog is reused: TransferConfirmListener retitles and shows it, and
        // TransferTask.onPostExecute dismisses it.
        loadingDialog = CustomLoadingDialog.show(activity);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.jq_trade_pre_orders, container, false);
        contPriceNumButton = (Button) view.findViewById(R.id.jq_trade_btn_cont_price_num);
        contPriceNumImage = (ImageButton) view.findViewById(R.id.jq_trade_ibtn_cont_price_num);
        bailMoneyLoseButton = (Button) view.findViewById(R.id.jq_trade_btn_bail_money_lose);
        bailMoneyLoseImage = (ImageButton) view.findViewById(R.id.jq_trade_ibtn_bail_money_lose);
        detailLayout = (RelativeLayout) view.findViewById(R.id.jq_trade_pre_orders_detail);
        detailProgress = (ProgressBar) view.findViewById(R.id.jq_trade_pbar_orders_detail);
        detailToggleButton = (ImageButton) view.findViewById(R.id.jq_trade_ibtn_orders_detail);
        detailListView = (PullToRefreshListView) view.findViewById(R.id.jq_trade_lview_pre_orders_detail);
        wareHoldLoseButton = (Button) view.findViewById(R.id.jq_trade_btn_ware_id_hold_lose);
        wareHoldLoseImage = (ImageButton) view.findViewById(R.id.jq_trade_ibtn_ware_id_hold_lose);
        buyAvgPriceButton = (Button) view.findViewById(R.id.jq_trade_btn_b_hold_num_buy_avg_price);
        buyAvgPriceImage = (ImageButton) view.findViewById(R.id.jq_trade_ibtn_b_hold_num_buy_avg_price);
        sellAvgPriceButton = (Button) view.findViewById(R.id.jq_trade_btn_s_hold_num_sal_avg_price);
        sellAvgPriceImage = (ImageButton) view.findViewById(R.id.jq_trade_ibtn_s_hold_num_sal_avg_price);
        netNumButton = (Button) view.findViewById(R.id.jq_trade_btn_buy_sal_net_num);
        netNumImage = (ImageButton) view.findViewById(R.id.jq_trade_ibtn_buy_sal_net_num);
        summaryLayout = (RelativeLayout) view.findViewById(R.id.jq_trade_pre_orders_summary);
        summaryProgress = (ProgressBar) view.findViewById(R.id.jq_trade_pbar_orders_summary);
        summaryToggleButton = (ImageButton) view.findViewById(R.id.jq_trade_ibtn_orders_summary);
        summaryListView = (PullToRefreshListView) view.findViewById(R.id.jq_trade_lview_pre_orders_summary);

        // loaded, together with visible, gates loadData, so no data work starts before the views
        // above are assigned.
        loaded = true;// 视图已就绪
        loadData();// 装载数据
        return view;// 返回视图
    }

    @Override
    protected final void loadData() {
        // When either flag is false the call does nothing at all.
        if (visible && loaded) {
            /*********************************************** 明细 ***********************************************/
            contPriceNumImage.setVisibility(View.GONE);
            bailMoneyLoseImage.setVisibility(View.GONE);
            // The detail panel starts visible and the summary panel hidden; onClick swaps the two.
            detailLayout.setVisibility(View.VISIBLE);
            detailProgress.setVisibility(View.VISIBLE);
            detailToggleButton.setOnClickListener(this);
            // A new list and adapter replace the old ones on every load, so a reload after a
            // transfer starts from an empty detail list.
            detailItems = new ArrayList();
            detailAdapter = new OrderDetailAdapter(activity, detailItems);
            detailListView.setAdapter(detailAdapter);
            // BOTH allows pulls from the top and the bottom, each handled by refreshListener.
            detailListView.setMode(PullToRefreshBase.Mode.BOTH);
            detailListView.setOnRefreshListener(refreshListener);
            detailListView.setOnItemClickListener(new ListItemClickListener(this));
            detailToggleState = 1;
            // Allocated only on the first load; the slots below are overwritten each time, so they
            // point at the current views.
            if (detailImages == null) {
                detailImages = new View[2];
			}
			detailImages[0] = contPriceNumImage;
            detailImages[1] = bailMoneyLoseImage;
            contPriceNumButton.setOnClickListener(new ContPriceNumClickListener(this));
            bailMoneyLoseButton.setOnClickListener(new BailMoneyLoseClickListener(this));
			// Every arrow starts hidden until a header is clicked.
			RowSortTask.hideViews(detailImages);
            /*********************************************** 明细 ***********************************************/
            /*********************************************** 汇总 ***********************************************/
            wareHoldLoseImage.setVisibility(View.GONE);
            buyAvgPriceImage.setVisibility(View.GONE);
            sellAvgPriceImage.setVisibility(View.GONE);
            netNumImage.setVisibility(View.GONE);
            summaryLayout.setVisibility(View.GONE);
            summaryProgress.setVisibility(View.GONE);
            summaryToggleButton.setOnClickListener(this);
            summaryItems = new ArrayList();
            summaryAdapter = new PreOrderSummaryAdapter(activity, summaryItems);
            summaryListView.setAdapter(summaryAdapter);
            summaryListView.setMode(PullToRefreshBase.Mode.DISABLED);
            summaryToggleState = 1;
            if (summaryImages == null) {
                summaryImages = new View[4];
			}
			summaryImages[0] = wareHoldLoseImage;
            summaryImages[1] = buyAvgPriceImage;
            summaryImages[2] = sellAvgPriceImage;
            summaryImages[3] = netNumImage;
            wareHoldLoseButton.setOnClickListener(new WareHoldLoseClickListener(this));
            buyAvgPriceButton.setOnClickListener(new BuyAvgPriceClickListener(this));
            sellAvgPriceButton.setOnClickListener(new SellAvgPriceClickListener(this));
            netNumButton.setOnClickListener(new NetNumToggleListener(this));
			RowSortTask.hideViews(detailImages);

            requestedPage = 0;
            // requestedPage goes from 0 to 1 before the call, so page 1 is requested and
            // requestedPage is left at 1.
            requestHelper.loadSummaryPage(++requestedPage);
            requestHelper.queryAccount();
            /*********************************************** 汇总 ***********************************************/
        }
    }

    @Override
    public final void onClick(View view) {
        // Only the two panel toggle buttons use this listener. The detail toggle reveals the
        // summary panel, the summary toggle reveals the detail panel, and any other id is ignored.
        int id = view.getId();
        switch (id) {
            case R.id.jq_trade_ibtn_orders_detail: {
                detailLayout.setVisibility(View.GONE);
                summaryLayout.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.jq_trade_ibtn_orders_summary: {
                detailLayout.setVisibility(View.VISIBLE);
                summaryLayout.setVisibility(View.GONE);
                break;
            }
        }
    }

    /**
     * Runs a transfer request on a background thread and reports the result on the UI thread.
     * TransferConfirmListener executes it with a single Map of order fields.
     */
    final class TransferTask extends AsyncTask {
        /**
         * Builds the request from the JQ pattern config and the first params map. Each of the six
         * order keys is read with toString, so all six must be present and non-null. If
         * requestFunc1002 throws, the empty HashMap made up front is returned instead.
         */
        private Map requestTransfer(Map... params) {
            JqApi jqApi = new JqApi();
            Map result = new HashMap();
            PatternConfig patternConfig = ATradeApp.config.findPattern(TradeMode.JQ);
            Map request = new HashMap();
            request.put("TRADERID", patternConfig.getAlias()); // 交易员编号
            request.put("TRADEPWD", patternConfig.getTheme()); // 交易密码

            request.put("WAREID", params[0].get("WAREID").toString()); // 商品代码
            request.put("CONTNO", params[0].get("CONTNO").toString()); // 合同号
            request.put("CONTDATE", params[0].get("CONTDATE").toString()); // 合同日期
            request.put("PRICE", params[0].get("PRICE").toString()); // 价格
            request.put("NUM", params[0].get("NUM").toString()); // 数量
            request.put("BUYORSAL", params[0].get("BUYORSAL").toString());// 买卖方向
            try {
                result = jqApi.requestFunc1002(request);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return result;
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            // AsyncTask hands its varargs over as an Object array; the Map[] built by
            // TransferConfirmListener keeps this cast valid.
            return requestTransfer((Map[]) params);
        }

        @Override
        protected final void onPostExecute(Object result) {
            Map res = (Map) result;
            // Dismissed first, so the waiting dialog closes whatever the outcome.
            loadingDialog.dismiss();
            if (res != null) {
                try {
                    // A reply with no state only logs. On success the user sees MSG, or a default
                    // message when there is none. On failure MSG is shown and the reply is passed
                    // to helper.handle.
                    if (DisplayUtils.hasState(res)) {
                        if (DisplayUtils.isSuccess(res)) {
                            if (DisplayUtils.hasMessage(res)) {
                                showConfirmDialog(activity, res.get("MSG").toString());
                            } else {
                                showConfirmDialog(activity, "委托成功！");
                            }
                            // 移除已转让的记录并重新加载
                            if(selectedPosition != -1) {
                                detailItems.remove(selectedPosition);
                                detailAdapter.notifyDataSetChanged();
                                selectedPosition = -1;
                                loadData();
                            }
                        } else {
                            LogUtils.logError("FragmentPreOrders", "转让发生异常4");
                            if (DisplayUtils.hasMessage(res)) {
                                showConfirmDialog(activity, res.get("MSG").toString());
                                helper.handle(null, activity, res, true);
                            }
                        }
                    } else {
                        LogUtils.logError("FragmentPreOrders", "转让发生异常3");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.logError("FragmentPreOrders", "转让发生异常2");
                }
            } else {
                LogUtils.logError("FragmentPreOrders", "转让发生异常1");
            }
        }
    }
}
