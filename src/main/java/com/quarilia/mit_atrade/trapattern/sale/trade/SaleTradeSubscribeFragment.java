/*
 * Runs a subscription ordering screen whose data arrives asynchronously. SaleTradeHelper is built
 * with a TradeMessageHandler, and its replies come back as Messages to handleTradeMessage, which
 * fills the ware spinner (10001), updates the live maximum and subscribed counts (10010) and
 * handles order results (10013). Choosing a ware sets selectedWare, fills the detail views and
 * queries that ware; a Timer repeats the query every 5 seconds between onActivityCreated or
 * onResume and onPause. The order button validates price and quantity, then opens a confirmation
 * dialog; confirming runs SubmitOrderTask, which fetches a token off the main thread and hands the
 * order map to the helper's executor.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.api.ApiClient;
import com.quarilia.mit_atrade.commons.base.activity.IdleTimeoutFragment;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.commons.util.DisplayUtils;
import com.quarilia.mit_atrade.commons.util.number.ArithmeticUtils;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.commons.util.view.ViewUtil;
import com.quarilia.mit_atrade.commons.widget.dialog.ContentDialog;
import com.quarilia.mit_atrade.commons.widget.dialog.CustomLoadingDialog;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;
import com.quarilia.mit_atrade.trapattern.common.model.PatternConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 申购主界面
 */

public class SaleTradeSubscribeFragment extends IdleTimeoutFragment implements
        View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemSelectedListener {

    public static ExecutorService singleExecutor = Executors.newSingleThreadExecutor();
    /**
     * 日志标签
     */
    final static String TAG = LogUtils.getTag(SaleTradeSubscribeFragment.class);
    /**
     * 消息句柄
     */
    private Handler messageHandler;


    //*****************************************************
    //***                   成员                         ***
    //*****************************************************
    //Timer相关
    //刷新定时器
    private Timer refreshTimer;
    /**
     * Kept next to refreshTimer so onPause can cancel it; a new PeriodicRefreshTask is made
     * whenever the timer is rebuilt, because a cancelled TimerTask cannot be scheduled again.
     */
    private TimerTask refreshTask;

    //交易辅助类柜台
    SaleTradeHelper tradeDataManager;
    private String wareId;
    /**
     * Created in onCreate and shared: ConfirmOrderListener shows it before calling submitOrder,
     * and SubmitOrderTask.onPostExecute dismisses it.
     */
    CustomLoadingDialog loadingDialog;
    /**
     * An AsyncTask instance can execute only once, so submitOrder replaces this one with a fresh
     * task after it reaches FINISHED.
     */
    SubmitOrderTask submitTask;
    /**
     * Built on the wareList field itself, so case 10001 refills that same list in place and calls
     * notifyDataSetChanged instead of creating a new adapter.
     */
    SimpleAdapter wareAdapter;

    /**
     * 对象
     */
    Map selectedWare;
    /**
     * Live maximum quantity from the NUM value of the latest 10010 reply; onClick rejects
     * quantities above it. It stays null until such a reply arrives.
     */
    String maxNum;
    /**
     * Limits the incomplete-reply toast in case 10010 to one showing, since that reply repeats
     * every 5 seconds; onActivityCreated resets it.
     */
    boolean errorShown;

    //*****************************************************
    //***                   UI                         ***
    //*****************************************************
    private TextView wareIdView;

    private TextView wareNameView;

    private TextView salePriceView;

    private TextView saleNumView;

    private TextView minSubNumView;

    private TextView minSubUnitView;

    TextView hasSubNumView;

    private TextView publishModeView;

    private TextView subDateRangeView;

    TextView maxSubNumView;

    private Spinner wareSpinner;

    EditText priceInput;

    EditText numInput;

    Button orderButton;

    private List focusViews = new ArrayList();

    /**
     * 进度条
     */
    ProgressBar loadingBar;

    /**
     * Spinner data: one Map per ware with keys such as WAREID, WARENAME and PUBLISH_TYPE, filled
     * from the DATAS list of a 10001 reply.
     */
    List wareList = new ArrayList();

    //*****************************************************
    //***                   重载                         ***
    //*****************************************************
    @Override
    protected final String getMessageOrDefault(Map map, String s) {
        return super.getMessageOrDefault(map, s);
    }

    @Override
    public final void showToast(int resId) {
        super.showToast(resId);
    }

    @Override
    public final void showConfirmDialog(Context context, String s) {
        super.showConfirmDialog(context, s);
    }

    @Override
    public final void showToast(String s) {
        super.showToast(s);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler must exist before the helper, which is constructed with it; created here on
        // the main thread, it makes handleTradeMessage run there so it can update views.
        messageHandler = new TradeMessageHandler(this);
        submitTask = new SubmitOrderTask();
        tradeDataManager = new SaleTradeHelper(messageHandler);
        loadingDialog = CustomLoadingDialog.show(activity);
    }


    //VIEW被创建后调用
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cleared each time the activity is created so the incomplete-reply toast can appear once
        // more.
        errorShown = false;
        //启动定时器刷新
        if (this.refreshTimer == null) {
            refreshTimer = new Timer();
        }
        // The Timer thread runs PeriodicRefreshTask after 5 s and then every 5 s. onResume, which
        // follows, finds refreshTimer already set and schedules nothing extra; after onPause
        // clears it, onResume builds a new timer.
        refreshTask = new PeriodicRefreshTask(this);
        if (refreshTimer != null) {
            refreshTimer.schedule(refreshTask, 5000L, 5000L);
        }
        //启动立即查询
        SaleTradeHelper.executor.execute(new QueryAccountRunnable(tradeDataManager));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All views are looked up here before listeners are wired; the root view's click listener
        // hides the keyboard when the user taps outside the inputs.
        View view = inflater.inflate(R.layout.sale_trade_subscribe, container,
                false);

        //root UI click event to hide soft input.
        view.setOnClickListener(new HideKeyboardClickListener(this));
        // Hidden from the start; case 10001 hides it again when a ware list reply arrives.
        loadingBar = (ProgressBar) view.findViewById(R.id.tzp_trade_pbar_loadding);
        loadingBar.setVisibility(View.GONE);

        wareIdView = (TextView) view.findViewById(R.id.tv_ware_id);
        wareNameView = (TextView) view.findViewById(R.id.tv_ware_name);
        salePriceView = (TextView) view.findViewById(R.id.tv_sale_price);
        saleNumView = (TextView) view.findViewById(R.id.tv_sale_num);
        minSubNumView = (TextView) view.findViewById(R.id.tv_min_sub_num);
        minSubUnitView = (TextView) view.findViewById(R.id.tv_min_sub_unit);
        hasSubNumView = (TextView) view.findViewById(R.id.tv_has_sub_num);
        publishModeView = (TextView) view.findViewById(R.id.tv_publish_mode);
        subDateRangeView = (TextView) view.findViewById(R.id.tv_sub_date_range);
        wareSpinner = (Spinner) view.findViewById(R.id.spinner_sub_ware_list);
        maxSubNumView = (TextView) view.findViewById(R.id.tv_max_sub_num);
        priceInput = (EditText) view.findViewById(R.id.trade_edit_price_input);
        numInput = (EditText) view.findViewById(R.id.trade_edit_num_input);
        orderButton = (Button) view.findViewById(R.id.trade_btn_order);

        // Selecting a ware calls onItemSelected, which sets selectedWare that onClick, the timer
        // task and the message handler all read.
        wareSpinner.setOnItemSelectedListener(this);
        // Each ware Map in wareList shows its WAREID and WARENAME in the two TextViews of a
        // drop_down_item row.
        wareAdapter = new SimpleAdapter(activity, wareList,
                R.layout.drop_down_item, new String[]{"WAREID", "WARENAME"},
                new int[]{R.id.tv_spinner_list_item_ware_id,
                        R.id.tv_spinner_list_item_ware_name});
        wareSpinner.setAdapter(wareAdapter);
        priceInput.setOnFocusChangeListener(this);
        focusViews.add(priceInput);
        numInput.setOnFocusChangeListener(this);
        focusViews.add(numInput);
        orderButton.setOnClickListener(this);
        return view;
    }

    //Fragment 显示状态切换。
    @Override
    public final void onVisible() {
        super.onVisible();
    }

    @Override
    public final void onHidden() {
        super.onHidden();
    }

    @Override
    protected final void loadData() {
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.trade_btn_order:
                // An empty or missing selection is rejected before the button is disabled, so this
                // path needs no re-enable.
                if (selectedWare == null
                        || selectedWare.size() == 0) {
                    showToast("品种为空，请检查后重试");
                    return;
                }
                // Disabled to block repeat taps; every rejecting path below re-enables it, and
                // both dialog buttons re-enable it as well.
                orderButton.setEnabled(false);
                // Only bidding wares (PUBLISH_TYPE "J") get price checks; fixed-price wares have
                // REQ_PRICE preset in a disabled field by onItemSelected.
                if ("J".equals(selectedWare.get("PUBLISH_TYPE"))) {
                    // Range check, applied only when ViewUtil.isValidInput accepts the field: with
                    // MIN_PRICE 10 and MAX_PRICE 20, an input of 25 or 8 is rejected and the price
                    // cleared, while 10 and 20 themselves pass.
                    if (ViewUtil.isValidInput(priceInput)
                            && (NumberUtils.parseDouble(priceInput.getText()
                            .toString().trim()) > NumberUtils
                            .parseDouble((String) selectedWare.get("MAX_PRICE")) || NumberUtils
                            .parseDouble(priceInput.getText().toString().trim()) < NumberUtils
                            .parseDouble((String) selectedWare.get("MIN_PRICE")))
                            ) {
                        showToast("输入价格不能低于" + (String) selectedWare.get("MIN_PRICE") + "高于" + (String) selectedWare.get("MAX_PRICE"));
                        priceInput.setText("");
                        orderButton.setEnabled(true);
                        return;
                    }
                    if (ViewUtil.isValidInput(priceInput)) {
                        // Tick check: the price divided by MIN_CHG_PRICE must be a whole number.
                        // With a tick of 0.5, 12.5 gives 25 and passes, while 12.3 gives about
                        // 24.6, whose fractional part is not 0, so it is rejected without clearing
                        // the field.
                        double pri_double = ArithmeticUtils.divide(
                                NumberUtils.parseDoubleOrZero(priceInput
                                        .getText().toString().trim()),
                                NumberUtils.parseDoubleOrZero((String) selectedWare.get("MIN_CHG_PRICE")));
                        if (ArithmeticUtils.subtract(pri_double,
                                Math.floor(pri_double)) != 0.0) {
                            showToast("价格必须为最小变动价位:" + (String) selectedWare.get("MIN_CHG_PRICE") + "的整数倍");
                            orderButton.setEnabled(true);
                            return;
                        }
                    }

                }

                // Holds "OK" when the quantity passes, otherwise the message to toast; the test
                // after both branches relies on that.
                String messageTips = "";
                //数量检验，注：最大下单量是实时变动的
                if (NumberUtils.parseDouble(
                        (String) selectedWare.get("MAXSUMREQNUM")).doubleValue() == 0) {
                    // A MAXSUMREQNUM of 0 leaves only the live maxNum limit: with maxNum 300, an
                    // input of 400 is rejected and cleared.
                    if (NumberUtils.parseDouble(
                            numInput.getText().toString().trim()) > NumberUtils.parseDouble(maxNum)) {
                        NumberUtils.parseDouble(maxNum).doubleValue();
                        messageTips = "输入数量必须小于"
                                + "最大可买量"
                                + "！";
                        numInput.setText("");
                    } else {
                        messageTips = "OK";
                    }
                } else {
                    // A nonzero MAXSUMREQNUM is checked first, then maxNum: with MAXSUMREQNUM 500
                    // and maxNum 300, 600 fails the per-order limit, 400 fails the live limit, and
                    // 300 passes because only strictly larger values are rejected.
                    if (NumberUtils.parseDouble(
                            numInput.getText().toString().trim()
                    ) > NumberUtils.parseDouble((String) selectedWare.get("MAXSUMREQNUM"))) {
                        messageTips = "输入数量必须小于"
                                + "单笔最大可下单量"
                                + (String) selectedWare.get("MAXSUMREQNUM") + "！";
                        numInput.setText("");
                    } else if (NumberUtils.parseDouble(
                            numInput.getText().toString().trim()) > NumberUtils
                            .parseDouble(maxNum)) {
                        NumberUtils.parseDouble(maxNum).doubleValue();
                        messageTips = "输入数量必须小于"
                                + "最大可买量"
                                + "！";
                        numInput.setText("");
                    } else {
                        messageTips = "OK";
                    }
                }

                // Passing validation only opens a dialog summarizing ware, direction, price and
                // quantity; nothing is sent until its positive button runs ConfirmOrderListener.
                if ("OK".equals(messageTips)) {

                    //-----------------------------------------//

                    ContentDialog.ContentDialogBuilder builder = new ContentDialog.ContentDialogBuilder(
                            activity);
                    LayoutInflater inflate = LayoutInflater.from(activity);
                    View orderView = inflate.inflate(
                            R.layout.confirm_order_dialog, null);
                    TextView kindId = (TextView) orderView
                            .findViewById(R.id.kind_id);
                    kindId.setText((CharSequence) selectedWare.get("WAREID"));
                    TextView direction = (TextView) orderView
                            .findViewById(R.id.order_direction);
                    direction.setText("申购");

                    LinearLayout ll_order_type = (LinearLayout) orderView
                            .findViewById(R.id.ll_order_type);
                    ll_order_type.setVisibility(View.GONE);

                    TextView kindPrice = (TextView) orderView
                            .findViewById(R.id.kind_price);
                    // Fixed-price wares show the label 定价 instead of a number, though the price
                    // field still holds REQ_PRICE and that text is what SubmitOrderTask sends.
                    if ("D".equals(selectedWare.get("PUBLISH_TYPE"))) {
                        kindPrice.setText("定价");
                    } else {
                        kindPrice.setText(priceInput.getText().toString());
                    }

                    TextView kindNum = (TextView) orderView
                            .findViewById(R.id.kind_num);
                    kindNum.setText(numInput.getText().toString());

                    builder.setCustomView(orderView);
                    builder.setTitle("下单信息确认");
                    // Confirm re-enables the button, shows loadingDialog and calls submitOrder;
                    // cancel only re-enables the button and closes the dialog.
                    builder.setPositiveButton(
                            "确定",
                            new ConfirmOrderListener(this));

                    builder.setNegativeButton(
                            "取消",
                            new CancelOrderListener(this));
                    ContentDialog builderOrder = builder.create();
                    builderOrder.show();
                } else {
                    // Shows the rejection reason and re-enables the button so the user can correct
                    // the quantity.
                    showToast(messageTips);
                    orderButton.setEnabled(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        // Reads the selection from the spinner rather than from position; it is one of the ware
        // Maps held in wareList.
        selectedWare = (Map) wareSpinner.getSelectedItem();
        //此处于衍生ui相互耦合传递品种信息
        PatternConfig patternConfig= ATradeApp.config.findPattern(TradeMode.SALE);
        patternConfig.setPadding((String)selectedWare.get("WAREID"));
        patternConfig.setSuffix((String) selectedWare.get("WARENAME"));
        // Values from the previous ware are cleared; the maximum and subscribed counts show "--"
        // until the next 10010 reply for this ware.
        maxSubNumView.setText("--");
        priceInput.setText("");
        numInput.setText("");
        wareId = (String) selectedWare.get("WAREID");
        wareIdView.setText((CharSequence) selectedWare.get("WAREID"));
        wareNameView.setText((CharSequence) selectedWare.get("WARENAME"));
        saleNumView.setText("发售量：" + (String) selectedWare.get("NET_NUM"));
        minSubNumView.setText("最小申购量："
                + (String) selectedWare.get("ONEMINREQNUM"));
        minSubUnitView.setText("最小申购单位："
                + (String) selectedWare.get("MINREQNUM"));
        hasSubNumView.setText("已申购量：" + "--");
        // Fixed-price ("D") wares preset REQ_PRICE, formatted to two decimals, in a disabled price
        // field; bidding ("J") wares show the MIN_PRICE–MAX_PRICE range as a hint and enable the
        // field. Any other type leaves the mode and price labels and the field's enabled state as
        // the previous ware left them.
        if ("D".equals(selectedWare.get("PUBLISH_TYPE"))) {
            publishModeView.setText("发行方式：定价发行");
            salePriceView.setText("发售价格："
                    + (String) selectedWare.get("REQ_PRICE"));

            priceInput.setText(NumberUtils.formatScale(
                    (String) selectedWare.get("REQ_PRICE"), 2));
            priceInput.setEnabled(false);
        } else if ("J".equals(selectedWare.get("PUBLISH_TYPE"))) {
            salePriceView.setText("发售价格：" + (String) selectedWare.get("MIN_PRICE") + "—" + (String) selectedWare.get("MAX_PRICE"));
            publishModeView.setText("发行方式：竞价发行");
            priceInput.setHint("不能低于"
                    + (String) selectedWare.get("MIN_PRICE") + "高于"
                    + (String) selectedWare.get("MAX_PRICE"));
            priceInput.setEnabled(true);


        }
        // After the period text, the ware is queried at once, so its 10010 counts arrive without
        // waiting for the 5-second timer.
        subDateRangeView.setText("认购期："
                + (String) selectedWare.get("REQBDATE") + "~"
                + (String) selectedWare.get("REQEDATE"));
        //实时刷新
        tradeDataManager.queryWare(((String) selectedWare.get("WAREID")));
        /**
         * 暂且采取核心轮询刷新选购量，
         */
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }


    @Override
    public void onResume() {
        super.onResume();
        //恢复定时器刷新
        if (refreshTimer == null) {
            // Runs only after onPause nulled the timer; a cancelled Timer and TimerTask cannot be
            // scheduled again, so both are rebuilt with the same 5-second delay and period.
            refreshTimer = new Timer();
            refreshTask = new PeriodicRefreshTask(this);
            refreshTimer.schedule(refreshTask, 5000L, 5000L);
        }
    }

    @Override
    public void onPause() {
        //取消定时器
        super.onPause();
        // Timer.cancel stops future runs; nulling the field is what tells onResume to rebuild the
        // timer.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /*
     * 核心!处理异步回写
     */
    @SuppressWarnings("unchecked")
    void handleTradeMessage(Message msg) {
        // Runs on the main thread via TradeMessageHandler and switches on msg.what; each reply's
        // obj is a response Map that DisplayUtils.isSuccess classifies, and failures go to the
        // inherited helper.handle. Other codes are ignored.
        switch (msg.what) {
            /*
             * 申购最大下单量
             */
            case 10010:
                if (msg.obj != null) {
                    Map queryResult = (Map) msg.obj;
                    if (DisplayUtils.isSuccess(queryResult)) {
                        // Only the first entry of DATAS is read, for its NUM and HASREGCNT values.
                        ArrayList result = (ArrayList) queryResult
                                .get("DATAS");
                        final Map wareInfoMap = (Map) result
                                .get(0);
                        // A missing or empty NUM leaves maxNum and its view unchanged; otherwise
                        // maxNum feeds onClick's quantity check and is shown with two decimals
                        // plus the ware's TRADEUNIT.
                        if (wareInfoMap.containsKey("NUM")
                                && !"".equals(wareInfoMap.get("NUM"))) {
                            maxNum = (String) wareInfoMap.get("NUM");
                            maxSubNumView.setText(NumberUtils.formatZeroAs(
                                    maxNum, 2)
                                    + (String) selectedWare.get("TRADEUNIT"));
                        }
                        if (wareInfoMap.containsKey("HASREGCNT")
                                && !"".equals(wareInfoMap.get("HASREGCNT"))) {
                            hasSubNumView.setText("已申购量："
                                    + NumberUtils.formatZeroAs(
                                    (String) wareInfoMap.get("HASREGCNT"),
                                    2));
                        } else {
                            // The timer repeats this reply every 5 seconds, so errorShown keeps
                            // the toast to one per activity creation; only HASREGCNT is tested
                            // here.
                            if (!errorShown) {
                                errorShown = true;
                                showToast("返回信息不完整，请稍后重试！");
                            }
                        }
                    } else {
                        helper.handle(
                                null, activity,
                                queryResult, true);
                    }
                }
                break;
            /**
             * 查询品种支持情况
             */
            case 10001:
                // The loading bar is hidden whatever the reply holds.
                loadingBar.setVisibility(View.GONE);
                if (msg.obj != null) {
                    try {
                        Map queryResult = (Map) msg.obj;
                        if (DisplayUtils.isSuccess(queryResult)) {
                            ArrayList wareList = (ArrayList) queryResult
                                    .get("DATAS");
                            // An empty or missing list is only logged; break leaves the spinner
                            // showing the previous wares.
                            if (wareList == null
                                    || wareList.size() <= 0) {
                                LogUtils.logError(
                                        TAG,
                                        "解析品种列表发生失败"
                                                + queryResult);
                                break;
                            }
                            // this. is needed because the local wareList shadows the field;
                            // clearing and refilling in place keeps the list instance wareAdapter
                            // was built on, and notifyDataSetChanged then redraws the spinner.
                            this.wareList.clear();
                            this.wareList.addAll(wareList);
                            //同步下拉列表
                            synchronized (wareAdapter) {
                                wareAdapter.notifyDataSetChanged();
                            }
                        } else {
                            helper.handle(
                                    null, activity,
                                    queryResult, true);
                        }
                    } catch (Exception e) {
                        // Any failure while reading the reply, such as a ClassCastException from
                        // an unexpected obj type, is logged and the reply dropped.
                        e.printStackTrace();
                        LogUtils.logError(
                                TAG,
                                "解析品种列表发生异常");
                    }
                }
                break;
            /**
             * 申购结果
             */
            case 10013:
                if (msg.obj != null) {
                    try {
                        Map subscribeResult = (Map) msg.obj;
                        if (DisplayUtils
                                .isSuccess(subscribeResult)) {
                            // On success, after the dialog, the price field is reset for the
                            // ware's publish type as in onItemSelected, the quantity cleared, and
                            // the ware queried again so the counts reflect the new subscription.
                            showConfirmDialog(
                                    activity,
                                    "申购成功！");
                            /*
                             * 处理申购界面刷新
                             */
                            if (selectedWare != null && selectedWare.containsKey("PUBLISH_TYPE")) {
                                if ("D".equals(selectedWare.get("PUBLISH_TYPE"))) {
                                    priceInput.setText(NumberUtils.formatScale(
                                            (String) selectedWare.get("REQ_PRICE"),
                                            2));
                                    priceInput.setEnabled(false);
                                } else if ("J".equals(selectedWare.get("PUBLISH_TYPE"))) {
                                    priceInput.setHint("不能低于"
                                            + (String) selectedWare.get("MIN_PRICE") + "高于"
                                            + (String) selectedWare.get("MAX_PRICE"));
                                    priceInput.setEnabled(true);
                                }
                            }
                            numInput.setText("");
                            //实时刷新
                            tradeDataManager.queryWare(((String) selectedWare
                                    .get("WAREID")));

                        } else {
                            helper
                                    .handle(
                                            null,
                                            activity,
                                            subscribeResult,
                                            true);
                        }
                    } catch (Exception e) {
                        // Exceptions here are printed and otherwise ignored.
                        e.printStackTrace();
                    }
                }
                break;


            default:
                break;
        }
    }

    /**
     * 提交下单
     */
    void submitOrder() {
        if (DisplayUtils.isNetworkAvailable(activity)) {
            // An AsyncTask runs once: a PENDING task is started, a RUNNING one means a submit is
            // in flight so this call is only logged, and a FINISHED one is replaced with a new
            // task before executing.
            if (submitTask.getStatus() == AsyncTask.Status.PENDING) {
                submitTask.execute();
            } else if (submitTask.getStatus() == AsyncTask.Status.RUNNING) {
                LogUtils.logError(TAG,
                        "请稍后，正在请求...");
            } else if (submitTask.getStatus()== AsyncTask.Status.FINISHED) {
                //必须重新创建
                submitTask = new SubmitOrderTask();
                submitTask.execute();
            }
        } else {
            showToast(R.string.network_except);
        }
    }

    /**
     * 下单任务
     */
    private final class SubmitOrderTask extends AsyncTask {

        /**
         * Returns an empty map when requestToken throws, so onPostExecute sees size 0 and reports
         * a network error.
         */
        private Map fetchToken() {
            Map responseInfo = new HashMap();
            try {
                ApiClient apiClient = new ApiClient();
                responseInfo = apiClient.requestToken();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseInfo;
        }

        /**
         * Runs off the main thread; only the token request happens here, and everything that
         * touches views waits for onPostExecute.
         */
        @Override
        protected final Object doInBackground(Object[] params) {
            return fetchToken();
        }

        /**
         * Runs on the main thread. Without a TOKEN the order is dropped with a toast; with one,
         * the map combines the token, TRADERID and TRADEPWD from the SALE pattern config's alias
         * and theme, the selected WAREID, the raw price and quantity text and BUYORSAL "B", and is
         * passed to a SubmitOrderRunnable on the helper's executor.
         */
        @Override
        protected final void onPostExecute(Object result) {
            Map responseInfo = (Map) result;
            if(responseInfo != null && responseInfo.size() > 0 && responseInfo.containsKey("TOKEN")){
                PatternConfig patternConfig= ATradeApp.config.findPattern(TradeMode.SALE);
                Map map= new HashMap();
                map.put("TOKEN", responseInfo.get("TOKEN").toString());
                map.put("TRADERID", patternConfig.getAlias());
                map.put("TRADEPWD",patternConfig.getTheme());
                map.put("WAREID", selectedWare.get("WAREID"));
                map.put("PRICE", priceInput.getText().toString());
                map.put("NUM", numInput.getText().toString());
                //ps.了解例行惯例："S" "B"
                map.put("BUYORSAL", "B");
                SaleTradeHelper.executor.execute(tradeDataManager.new SubmitOrderRunnable(map));
            }else{
                showToast("网络错误！");
            }
            // loadingDialog closes in both cases as soon as the token step ends, before any 10013
            // reply.
            loadingDialog.dismiss();
            super.onPostExecute(responseInfo);
        }
    }
}
