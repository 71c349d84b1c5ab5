/*
 * Drives one order-entry screen whose mode comes from the "type" argument: 0 subscribes to a ware,
 * 1 buys and 2 sells. OrderLoader is given uiHandler and reports back through Message objects,
 * which the static handleMessage routes by what-code into shared fields such as wareList,
 * selectedWare, the five-level quote rows and the two order-row lists, then notifies their
 * adapters. loadData runs only once the view is built and the fragment is visible; it reselects
 * the ware whose WAREID the loader's config holds as padding, starts the first loads and schedules
 * RefreshTask every 900 ms until onHidden cancels the timer. Price and quantity pass through step
 * buttons and the checks in onClick (limit prices, the MINPRICE tick and checkOrderAmount) before
 * showConfirmDialog opens. submitOrder runs OrderSubmitTask, which fetches a token and hands a
 * finished order map to OrderLoader's executor.
 */
package com.quarilia.mit_atrade.trapattern.trade;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.api.ApiClient;
import com.quarilia.mit_atrade.commons.base.activity.IdleTimeoutFragment;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.commons.util.InputValidator;
import com.quarilia.mit_atrade.commons.util.DisplayUtils;
import com.quarilia.mit_atrade.commons.util.collection.MapUtils;
import com.quarilia.mit_atrade.commons.util.number.ArithmeticUtils;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.commons.util.prefs.SharedPrefs;
import com.quarilia.mit_atrade.commons.util.view.ViewUtil;
import com.quarilia.mit_atrade.commons.widget.WidgetFlipImageView;
import com.quarilia.mit_atrade.commons.widget.dialog.ContentDialog;
import com.quarilia.mit_atrade.commons.widget.dialog.CustomLoadingDialog;
import com.quarilia.mit_atrade.market.data.MarketData;
import com.quarilia.mit_atrade.trapattern.common.model.PatternConfig;
import com.quarilia.mit_atrade.trapattern.common.sort.RowSortTask;
import com.quarilia.mit_atrade.trapattern.jq.adapter.FiveSpeedAdapter;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;
import com.quarilia.mit_atrade.trapattern.tzp.adapter.ApplyOrderDetailAdapter;
import com.quarilia.mit_atrade.trapattern.tzp.adapter.OrderDetailAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TradeApplyFragment extends IdleTimeoutFragment implements View.OnClickListener,
        View.OnFocusChangeListener, AdapterView.OnItemSelectedListener, WidgetFlipImageView.OnFlipListener {

    static final String TAG = LogUtils.getTag(TradeApplyFragment.class);    // 日志标记

    /**
     * Static, so one worker thread is shared by every instance of this fragment, and tasks given
     * to it run one at a time in the order they are submitted.
     */
    public static ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Fetches a token on a background thread, then builds and dispatches the order on the UI
     * thread in onPostExecute, where the price and quantity fields are read. An AsyncTask instance
     * can execute only once, which is why submitOrder creates a fresh one after the previous run
     * has finished.
     */
    private final class OrderSubmitTask extends AsyncTask<Object, Object, Map> {

        /**
         * If ApiClient throws, the empty map created above is returned instead. onPostExecute then
         * sees a size of 0 and shows the network error toast rather than placing an order.
         */
        private Map requestToken() {
            Map result = new HashMap();
            try {
                result = new ApiClient().requestToken();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected final Map doInBackground(Object... params) {
            return requestToken();
        }

        @Override
        protected final void onPostExecute(Map result) {
            // An order is built only when a non-null, non-empty result holds a TOKEN key; a null
            // from ApiClient, an empty map or a map without a token all fall through to the error
            // toast.
            if (result != null && result.size() > 0 && result.containsKey("TOKEN")) {
                // The TZP pattern config supplies the alias and theme values that are sent as
                // TRADERID and TRADEPWD in both branches below.
                PatternConfig config = ATradeApp.config.findPattern(TradeMode.TZP);    // 获取配置参数
                Map orderParams = new HashMap();
                orderParams.put("TOKEN", result.get("TOKEN").toString());
                // Subscription mode: the side is always B, and the price is read straight from
                // priceEdit. In fixed-price mode, case 10010 of handleMessage has already filled
                // that field with REQPRICE. The map goes to the loader's CancelOrderTask.
                if (tradeType == 0) {
                    orderParams.put("TRADERID", config.getAlias());
                    orderParams.put("TRADEPWD", config.getTheme());
                    orderParams.put("WAREID", selectedWare.get("WAREID"));
                    orderParams.put("PRICE", priceEdit.getText().toString());
                    orderParams.put("NUM", numEdit.getText().toString());
                    orderParams.put("BUYORSAL", "B");
                    OrderLoader.executor.execute(tradeDataManager.new CancelOrderTask(orderParams));
                } else {
                    // Mode 1 sends B; any other non-zero mode, which in practice means 2, sends S.
                    if (tradeType == 1) {
                        orderParams.put("BUYORSAL", "B");
                    } else {
                        orderParams.put("BUYORSAL", "S");
                    }
                    orderParams.put("TRADERID", config.getAlias());
                    orderParams.put("TRADEPWD", config.getTheme());
                    orderParams.put("WAREID", selectedWare.get("WAREID"));
                    // In market mode the price field is disabled and holds a single space (see
                    // updatePriceInputState), so the literal "0" is sent as PRICE instead of the
                    // field text.
                    if (isLimitPrice) {
                        orderParams.put("PRICE", priceEdit.getText().toString());
                    } else {
                        orderParams.put("PRICE", "0");
                    }
                    orderParams.put("NUM", numEdit.getText().toString());
                    // Buy and sell orders go to PlaceOrderTask on OrderLoader's shared executor.
                    // The result then comes back to this fragment through uiHandler.
                    OrderLoader.executor.execute(tradeDataManager.new PlaceOrderTask(orderParams));
                }
            } else {
                // Covers both a failed token request and a reply without a TOKEN key.
                showToast("网络错误！");
            }

            // The dialog is dismissed whichever branch ran, so the token failure path does not
            // leave it on screen.
            progressDialog.dismiss();
            super.onPostExecute(result);
        }
    }

    /**
     * Starts out as the instance created in onCreate; submitOrder replaces it once a run has
     * finished.
     */
    OrderSubmitTask submitTask;        // 下单提交任务
    /**
     * Created in loadData and cancelled and set to null in onHidden. A cancelled java.util.Timer
     * cannot schedule again, so a new one has to be built on the next load.
     */
    private Timer refreshTimer;        // 刷新定时器
    private TimerTask refreshTask;    // 刷新定时器任务
    /**
     * An OwnerHandler bound to this fragment in onCreate and handed to OrderLoader, so the
     * loader's results come back as messages.
     */
    private Handler uiHandler;    // UI处理器

    /**
     * Obtained in onCreate and dismissed at the end of OrderSubmitTask.onPostExecute.
     */
    CustomLoadingDialog progressDialog;    // 进度条
    /**
     * Built in onCreate around uiHandler. It starts every quote, fund, deal, position and order
     * load, and its config holds the last selected WAREID as padding.
     */
    OrderLoader tradeDataManager;    // 交易数据管理器

    /**
     * Attached to the buyFiveList view in onCreateView; it holds the sell rows built by
     * updateFiveSpeed.
     */
    FiveSpeedAdapter saleFiveAdapter;    // 卖价五档适配器
    /**
     * Attached to the saleFiveList view in onCreateView; it holds the buy rows.
     */
    FiveSpeedAdapter buyFiveAdapter;    // 买价五档适配器
    private ArrayList saleFiveItems;            // 卖价五档列表
    private ArrayList buyFiveItems;                // 买价五档列表

    /**
     * The SimpleAdapter keeps this exact list, so handleMessage clears and refills it in place
     * rather than assigning a new list.
     */
    List wareList = new ArrayList();                // 申购品种列表
    SimpleAdapter wareAdapter;                // 申购品种适配器
    /**
     * Copied from the WAREID of the spinner selection in loadSelectedWare.
     */
    String selectedWareId;
    /**
     * Starts as the spinner's row map, then is replaced by the first DATAS row of cases 10003 and
     * 10010. The price, quantity and order logic read keys such as LIMITUP, LIMITDOWN, MINPRICE,
     * BMAXNUM and SMAXNUM from it. It stays null until a ware is selected.
     */
    Map selectedWare;                    // 所选择的申购品种

    /**
     * Read from the "type" argument in onCreateView; the mode never changes for the life of the
     * view.
     */
    int tradeType;                    // 申购与交易类型 ('申购'-0, '买入'-1, '卖出'-2)
    /**
     * Collects the price and quantity buttons, both edit fields and the order button. onCreateView
     * disables them all, and cases 10003 and 10010 enable them once a ware's data has arrived.
     */
    List priceLimitList = new ArrayList();                // 下单控件列表
    ProgressBar loadProgressBar;                // 加载页面进度条
    Spinner wareSpinner;                    // 申购品种列表选择框
    private Button priceReduceButton;                        // 价格减少按钮
    private Button priceRaiseButton;                    // 价格增加按钮
    /**
     * Hidden in subscription mode; a flip calls onFlip, which toggles isLimitPrice.
     */
    private WidgetFlipImageView priceTypeSwitch;                // 价格类型选择角标
    LinearLayout priceInputLayout;        // 价格输入框布局 (当使用市价时需禁止输入)
    EditText priceEdit;                // 价格输入框
    private Button numReduceButton;                            // 数量减少按钮
    private Button numRaiseButton;                    // 数量增加按钮
    private LinearLayout numInputLayout;            // 数量输入框布局
    EditText numEdit;                    // 数量输入框
    TextView availFundsText;                        // 可用资金文本
    TextView maxNumText;                    // 最大可买入/申购/卖出量文本
    TextView limitUpText;                            // 涨停
    TextView limitDownText;                        // 跌停
    Button orderButton;                    // 下单 (买入/申购/卖出) 按钮
    private ListView buyFiveList;                        // 买价五档列表视图
    private ListView saleFiveList;                    // 卖价五档列表视图

    private LinearLayout orderListHeader;        // 申购委托列表表头
    private LinearLayout orderListHeaderBuySale;   // 买入卖出委托列表表头

    ListView orderListView;                                // 委托列表视图
    ApplyOrderDetailAdapter orderListAdapter;                // 申购委托列表适配器
    OrderDetailAdapter saleOrderAdapter;                // 买卖委托列表

    /**
     * Backs orderListAdapter, the subscription order list, and is refilled by case 10004.
     */
    ArrayList saleFiveRows = new ArrayList();                // 申购委托数据集
    /**
     * Backs saleOrderAdapter, the buy and sell order list, and is refilled by case 10009.
     */
    ArrayList orderRows = new ArrayList();                // 买入卖出委托数据集

    LinearLayout mainLayout;    // 主布局
    LinearLayout orderPanelLayout;    // 下单面板布局

    private Button applyWareButton;        // 申购订单品种
    private Button priceNumButton;        // 申购订单报价数量
    private Button handForNumButton;      // 以手数为单位
    private Button costPriceButton;        // 申购订单成本价
    private Button loseMarketValButton;    // 浮动盈亏

    private ImageButton applyWareImageButton;        // 申购订单品种
    private ImageButton priceNumImageButton;         // 申购订单报价数量
    ImageButton handForNumImageButton;               // 以手数为单位
    ImageButton costPriceImageButton;                // 申购订单成本价
    ImageButton loseMarketValImageButton;            // 浮动盈亏

    /**
     * The three sort indicator buttons of the buy and sell order header. RowSortTask.hideViews
     * hides them in onCreateView and again on every loadData.
     */
    View[] priceViews;                // 排序标识视图数组
    /**
     * Set to 1 in onCreateView.
     */
    int flipIndex;    // 当前翻转序号

    int retryCount;
    /**
     * Passed to resetItemBackground in loadSelectedWare; a null value is ignored there.
     */
    View contentView;
    /**
     * Set by markOrderPending and cleared by loadSelectedWare, and also by loadData in
     * subscription mode. While it is true, loadSelectedWare keeps the contentView background.
     */
    boolean isOrderPending;

    float priceStep = 0.0f, numStep = 0.0f;
    /**
     * Set back to 0 through resetScrollOffset.
     */
    int scrollOffset = 0;

    /**
     * The comma-separated watchlist from marketDataLoader. It is read only when the
     * "tzpDefaultOrderKinds" preference equals "2".
     */
    private String defaultWareIds;            // 默认委托品种List
    /**
     * Split from defaultWareIds on commas; when useDefaultWareFilter is on, cases 10001 and 10002
     * keep only wares whose WAREID matches an entry.
     */
    String[] filterWareIds;            // 默认委托品种数组
    private MarketData marketDataLoader;    // 行情数据加载器
    /**
     * Level-one prices cached by case 10005, but only when they parse as numbers. The price step
     * buttons fall back to them, and onItemSelected resets both to null.
     */
    String buyPrice1, salePrice1;            // 五档买卖一价
    boolean useDefaultWareFilter = false;    // 是否使用默认委托品种过滤

    boolean isPriceLocked = false;
    boolean hasPendingLoad = false;    // 标识是否有待加载的交易数据
    boolean hasPendingRefresh = false; // 标识是否有待刷新的交易数据
    boolean isNumLocked = false;
    boolean isFlipping = false;
    /**
     * Toggled by onFlip; updatePriceInputState and OrderSubmitTask read it to choose between the
     * typed price and market price.
     */
    boolean isLimitPrice = true;            // 价格类型 (限价-true, 市价-false) 默认为限价

    Animation.AnimationListener animationListener = new PanelAnimationListener(this);

    /**
     * Static helper taking the fragment. It acts on the AsyncTask status: a PENDING task is
     * started, a RUNNING one only logs so the tap is dropped, and a FINISHED one is replaced by a
     * new task, since re-executing would throw. Without network it only shows a toast.
     */
    static void submitOrder(TradeApplyFragment fragment) {    // 提交订单
        if (DisplayUtils.isNetworkAvailable(fragment.activity)) {
            if (fragment.submitTask.getStatus() == AsyncTask.Status.PENDING) {
                fragment.submitTask.execute(new Void[0]);
            } else if (fragment.submitTask.getStatus() == AsyncTask.Status.RUNNING) {
                LogUtils.logInfo(TAG, "请稍后，正在请求...");
            } else if (fragment.submitTask.getStatus() == AsyncTask.Status.FINISHED) {
                fragment.submitTask = fragment.new OrderSubmitTask();
                fragment.submitTask.execute(new Void[0]);
            }
        } else {
            fragment.showToast(R.string.network_except);
        }
    }

    /**
     * Moves the active background from the previous row view to the current one and returns
     * current so the caller can store it as the new selection. Passing the same view twice leaves
     * it active.
     */
    static View highlightItem(View previous, View current) {    // 切换选中列表项背景
        if (previous != null && previous != current) {
            previous.setBackgroundResource(R.drawable.bg_list_item);
        }
        if (current != null) {
            current.setBackgroundResource(R.drawable.bg_list_item_active);
        }
        return current;
    }

    /**
     * Same as resetItemBackground, but callable from outside this class.
     */
    static void clearItemBackground(View itemView) {
        resetItemBackground(itemView);
    }

    /**
     * Static dispatcher for loader results keyed by msg.what, with msg.obj carrying a result Map.
     * In most cases a result that is not a success goes to fragment.helper.handle. A null msg.obj
     * is ignored everywhere except in case 10005, which clears the quote rows.
     */
    static void handleMessage(TradeApplyFragment fragment, Message msg) {    // 处理交易数据消息
        switch (msg.what) {
            // Replaces the ware list and hides the load progress bar. With the filter on,
            // filterWareIds ["A","B"] and DATAS WAREIDs A and C keep only A; a WAREID listed twice
            // in the filter is added twice. An empty or missing DATAS only logs, and the previous
            // list stays.
            case 10001:
                fragment.loadProgressBar.setVisibility(View.GONE);
                if (msg.obj != null) {
                    try {
                        Map result = (Map) msg.obj;
                        if (DisplayUtils.isSuccess(result)) {
                            List datas = (ArrayList) result.get("DATAS");
                            if (datas != null && datas.size() > 0) {
                                ArrayList wares = new ArrayList();
                                for (int i = 0; i < datas.size(); i++) {
                                    Map ware = (Map) datas.get(i);
                                    if (fragment.useDefaultWareFilter) {
                                        for (int j = 0; j < fragment.filterWareIds.length; j++) {
                                            if (fragment.filterWareIds[j].equals(ware.get("WAREID"))) {
                                                wares.add(ware);
                                            }
                                        }
                                    } else {
                                        wares.add(ware);
                                    }
                                }
                                // Refilled in place because the SimpleAdapter holds this list
                                // instance.
                                fragment.wareList.clear();
                                fragment.wareList.addAll(wares);
                                synchronized (fragment.wareAdapter) {
                                    fragment.wareAdapter.notifyDataSetChanged();
                                }
                                // Moves the spinner to the ware saved in the loader config, since
                                // the refreshed list may have shifted positions.
                                fragment.syncSelectedWare();
                                // The breaks after a success mean helper.handle below runs only
                                // for a result that is not a success.
                                break;
                            }
                            LogUtils.logInfo(TAG, "解析品种列表发生失败" + result);
                            break;
                        }
                        // Reached only when the result is not a success; exceptions from bad casts
                        // are caught and logged instead.
                        fragment.helper.handle(null, fragment.activity, result, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.logInfo(TAG, "解析品种列表发生异常");
                    }
                }
                break;
            // Same ware list handling as case 10001 except that the progress bar is left as it is.
            case 10002:
                if (msg.obj != null) {
                    try {
                        Map result = (Map) msg.obj;
                        if (DisplayUtils.isSuccess(result)) {
                            List datas = (ArrayList) result.get("DATAS");
                            if (datas != null && datas.size() > 0) {
                                ArrayList wares = new ArrayList();
                                for (int i = 0; i < datas.size(); i++) {
                                    Map ware = (Map) datas.get(i);
                                    if (fragment.useDefaultWareFilter) {
                                        for (int j = 0; j < fragment.filterWareIds.length; j++) {
                                            if (fragment.filterWareIds[j].equals(ware.get("WAREID"))) {
                                                wares.add(ware);
                                            }
                                        }
                                    } else {
                                        wares.add(ware);
                                    }
                                }
                                fragment.wareList.clear();
                                fragment.wareList.addAll(wares);
                                synchronized (fragment.wareAdapter) {
                                    fragment.wareAdapter.notifyDataSetChanged();
                                }
                                fragment.syncSelectedWare();
                                break;
                            }
                            LogUtils.logInfo(TAG, "解析品种列表发生失败" + result);
                            break;
                        }
                        fragment.helper.handle(null, fragment.activity, result, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.logInfo(TAG, "解析品种列表发生异常");
                    }
                }
                break;
            // Detail for the chosen ware in buy and sell modes. The first DATAS row replaces
            // selectedWare and fills the price limits, funds and maximum quantity: BMAXNUM when
            // buying and SMAXNUM otherwise. This case has no try block, so a malformed result
            // throws out of handleMessage.
            case 10003:
                fragment.loadProgressBar.setVisibility(View.GONE);
                if (msg.obj != null) {
                    Map result = (Map) msg.obj;
                    if (DisplayUtils.isSuccess(result)) {
                        fragment.selectedWare = (Map) ((ArrayList) result.get("DATAS")).get(0);
                        fragment.limitUpText.setText("涨停: "
                                + NumberUtils.formatScale((String) fragment.selectedWare.get("LIMITUP"), 2));
                        fragment.limitDownText.setText("跌停: "
                                + NumberUtils.formatScale((String) fragment.selectedWare.get("LIMITDOWN"), 2));
                        // The order controls stay disabled from onCreateView until this point, so
                        // no order can be entered before limits and maximums are known.
                        ViewUtil.enableViews(fragment.priceLimitList);
                        fragment.availFundsText.setText("可用资金："
                                + NumberUtils.formatZeroAs((String) fragment.selectedWare.get("ENABLEMONEY"), 2));
                        if (fragment.tradeType == 1) {
                            fragment.maxNumText.setText("可买数量："
                                    + NumberUtils.formatZeroAs((String) fragment.selectedWare.get("BMAXNUM"), 2));
                        } else {
                            fragment.maxNumText.setText("可卖数量："
                                    + NumberUtils.formatZeroAs((String) fragment.selectedWare.get("SMAXNUM"), 2));
                        }
                        // Reapplies the market or limit look after the fields were rewritten.
                        fragment.updatePriceInputState();
                        break;
                    }
                    fragment.helper.handle(null, fragment.activity, result, true);
                }
                break;
            // Subscription order rows. A missing DATAS leaves the old rows, and an empty list
            // clears them. The list view is enabled again after each refill.
            case 10004:
                if (msg.obj != null) {
                    try {
                        Map result = (Map) msg.obj;
                        if (DisplayUtils.isSuccess(result)) {
                            List datas = (ArrayList) result.get("DATAS");
                            if (datas != null) {
                                fragment.saleFiveRows.clear();
                                fragment.saleFiveRows.addAll(datas);
                                // The lock only excludes other code that synchronizes on the same
                                // adapter object.
                                synchronized (fragment.orderListAdapter) {
                                    fragment.orderListAdapter.notifyDataSetChanged();
                                }
                                fragment.orderListView.setEnabled(true);
                            }
                            break;
                        }
                        fragment.helper.handle(null, fragment.activity, result, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Quote levels. They are applied only when the result WAREID still equals the spinner
            // selection, so a late reply for a previously selected ware is dropped. A failed
            // result, an exception or a null msg.obj shows "--" rows through clearFiveSpeed.
            case 10005:
                if (msg.obj != null) {
                    try {
                        Map result = (Map) msg.obj;
                        if (DisplayUtils.isSuccess(result)) {
                            if (result.get("WAREID").equals(((Map) fragment.wareSpinner.getSelectedItem()).get("WAREID"))) {
                                Map quote = (Map) ((ArrayList) result.get("DATAS")).get(0);
                                // Only numeric values are cached, so the price buttons' fallback
                                // never fills the field with a non-numeric price.
                                if (NumberUtils.isNumeric(quote.get("BUYPRICE1").toString())) {
                                    fragment.buyPrice1 = quote.get("BUYPRICE1").toString();
                                }
                                if (NumberUtils.isNumeric(quote.get("SALPRICE1").toString())) {
                                    fragment.salePrice1 = quote.get("SALPRICE1").toString();
                                }
                                // YSETPRICE is passed on as the reference price the adapters
                                // compare against.
                                fragment.updateFiveSpeed(quote, result.get("YSETPRICE").toString());
                            }
                            break;
                        }
                        fragment.clearFiveSpeed();
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        fragment.clearFiveSpeed();
                        break;
                    }
                }
                fragment.clearFiveSpeed();
                break;
            // Buy and sell order rows, handled like case 10004 but for orderRows and
            // saleOrderAdapter.
            case 10009:
                if (msg.obj != null) {
                    try {
                        Map result = (Map) msg.obj;
                        if (DisplayUtils.isSuccess(result)) {
                            List datas = (ArrayList) result.get("DATAS");
                            if (datas != null) {
                                fragment.orderRows.clear();
                                fragment.orderRows.addAll(datas);
                                synchronized (fragment.saleOrderAdapter) {
                                    fragment.saleOrderAdapter.notifyDataSetChanged();
                                }
                                fragment.orderListView.setEnabled(true);
                            }
                            break;
                        }
                        fragment.helper.handle(null, fragment.activity, result, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Detail for the chosen ware in subscription mode. It fills limits, funds and BMAXNUM
            // as the amount that can be subscribed. It has no try block, like case 10003.
            case 10010:
                if (msg.obj != null) {
                    Map result = (Map) msg.obj;
                    if (DisplayUtils.isSuccess(result)) {
                        Map ware = (Map) ((ArrayList) result.get("DATAS")).get(0);
                        fragment.selectedWare = ware;
                        fragment.limitUpText.setText("涨停: "
                                + NumberUtils.formatScale((String) fragment.selectedWare.get("LIMITUP"), 2));
                        fragment.limitDownText.setText("跌停: "
                                + NumberUtils.formatScale((String) fragment.selectedWare.get("LIMITDOWN"), 2));
                        ViewUtil.enableViews(fragment.priceLimitList);
                        fragment.availFundsText.setText("可用资金："
                                + NumberUtils.formatZeroAs((String) fragment.selectedWare.get("ENABLEMONEY"), 2));
                        fragment.maxNumText.setText("可申购量："
                                + NumberUtils.formatZeroAs((String) fragment.selectedWare.get("BMAXNUM"), 2));
                        // In any other publish mode the price field is cleared and made editable,
                        // so the user enters a bid price.
                        if ("D".equals(ware.get("PUBLISHMODE"))) {    // 定价模式则使用申购价格且禁止输入
                            fragment.priceEdit.setText(NumberUtils.formatScale((String) ware.get("REQPRICE"), 2));
                            fragment.priceInputLayout.setBackgroundColor(fragment.getResources().getColor(R.color.gray));
                            fragment.priceEdit.setEnabled(false);
                        } else {
                            fragment.priceEdit.setText("");
                            fragment.priceInputLayout.setBackgroundColor(fragment.getResources().getColor(R.color.white));
                            fragment.priceEdit.setEnabled(true);
                        }
                        // In subscription mode this call changes nothing, so the PUBLISHMODE state
                        // set just above remains.
                        fragment.updatePriceInputState();
                        break;
                    }
                    fragment.helper.handle(null, fragment.activity, result, true);
                }
                break;
            // A success here shows the server MSG, clears the inputs and reloads the quote levels.
            // Subscription mode then reloads quote and funds, and buy or sell mode reloads deals
            // and positions.
            case 10011:
                if (msg.obj != null) {
                    try {
                        Map result = (Map) msg.obj;
                        if (DisplayUtils.isSuccess(result)) {
                            fragment.showConfirmDialog(fragment.activity, result.get("MSG").toString());
                            // In market mode a single space is restored, the same value
                            // updatePriceInputState writes while the field is disabled.
                            if (!fragment.isLimitPrice) {
                                fragment.priceEdit.setText(" ");
                            } else {
                                fragment.priceEdit.setText("");
                            }
                            fragment.numEdit.setText("");
                            fragment.tradeDataManager.loadFiveSpeed((String) fragment.selectedWare.get("WAREID"));
                            if (fragment.tradeType == 0) {
                                fragment.tradeDataManager.loadQuote((String) fragment.selectedWare.get("WAREID"));
                                fragment.tradeDataManager.loadFunds();
                                break;
                            }
                            fragment.tradeDataManager.loadDeal((String) fragment.selectedWare.get("WAREID"));
                            fragment.tradeDataManager.loadPositions();
                            break;
                        }
                        fragment.helper.handle(null, fragment.activity, result, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Handled exactly as case 10011.
            case 10013:
                if (msg.obj != null) {
                    try {
                        Map result = (Map) msg.obj;
                        if (DisplayUtils.isSuccess(result)) {
                            fragment.showConfirmDialog(fragment.activity, result.get("MSG").toString());
                            if (!fragment.isLimitPrice) {
                                fragment.priceEdit.setText(" ");
                            } else {
                                fragment.priceEdit.setText("");
                            }
                            fragment.numEdit.setText("");
                            fragment.tradeDataManager.loadFiveSpeed((String) fragment.selectedWare.get("WAREID"));
                            if (fragment.tradeType == 0) {
                                fragment.tradeDataManager.loadQuote((String) fragment.selectedWare.get("WAREID"));
                                fragment.tradeDataManager.loadFunds();
                                break;
                            }
                            fragment.tradeDataManager.loadDeal((String) fragment.selectedWare.get("WAREID"));
                            fragment.tradeDataManager.loadPositions();
                            break;
                        }
                        fragment.helper.handle(null, fragment.activity, result, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The type stored here is read back in onCreateView; a fragment created without these
     * arguments gets null from getArguments there and fails.
     */
    public static TradeApplyFragment newInstance(int type) {
        TradeApplyFragment fragment = new TradeApplyFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 检查输入的委托数量是否超限
     *
     * @param num 委托数量
     * @return 未超限时返回 "OK", 否则返回提示信息
     */
    private String checkOrderAmount(String num) {
        // Only the string "OK" counts as a pass. Every other return value is a message meant for a
        // toast.
        String message;
        // Subscription uses ONENUMLIMITUP as the per-order cap. Buy and sell use ONCEMAXNUM, with
        // BMAXNUM for buying and SMAXNUM for selling as the overall cap. A per-order cap of 0
        // means that cap is skipped, and each comparison is strict, so a quantity equal to a cap
        // passes.
        if (tradeType == 0) {

            if (NumberUtils.parseDouble((String) selectedWare.get("ONENUMLIMITUP"))
                    == 0) {
                if (NumberUtils.parseDouble(num) > NumberUtils
                        .parseDouble((String) selectedWare.get("BMAXNUM"))) {
                    if (NumberUtils.parseDouble((String) selectedWare.get("BMAXNUM"))
                            == 0) {
                        message = "输入数量必须小于最大可买量！";
                    } else {
                        message = "输入数量必须小于最大可买量！";
                    }
                } else {
                    return "OK";
                }

            } else {                                // 存在单笔数量限制

                // Example: ONENUMLIMITUP "100" and BMAXNUM "500". A num of 150 gets the per-order
                // message naming 100, 100 returns "OK", and with a cap of "1000" a num of 600
                // fails the BMAXNUM test instead.
                if (NumberUtils.parseDouble(num) > NumberUtils
                        .parseDouble((String) selectedWare.get("ONENUMLIMITUP"))) {
                    message = "输入数量必须小于单笔最大可下单量"
                            + (String) selectedWare.get("ONENUMLIMITUP") + "！";
                } else {
                    if (NumberUtils.parseDouble(num) > NumberUtils.parseDouble((String) selectedWare
                            .get("BMAXNUM"))) {
                        if (NumberUtils.parseDouble((String) selectedWare.get("BMAXNUM")) == 0) {
                            message = "输入数量必须小于最大可买量！";
                        } else {
                            message = "输入数量必须小于最大可买量！";
                        }

                    } else {
                        return "OK";
                    }
                }
            }

            // Every failing subscription path ends here, so the quantity field is emptied as a
            // side effect before the message is returned.
            numEdit.setText("");
            return message;
        } else {
            if (NumberUtils.parseDouble((String) selectedWare.get("ONCEMAXNUM"))
                    == 0) {
                if (tradeType == 1) {
                    if (NumberUtils.parseDouble(num) > NumberUtils
                            .parseDouble((String) selectedWare.get("BMAXNUM"))) {
                        if (NumberUtils.parseDouble((String) selectedWare.get("BMAXNUM")) == 0) {
                            // A BMAXNUM of 0 gets a specific insufficient-funds message instead of
                            // the general limit message.
                            message = "最大可买量为0，资金不足！";
                        } else {
                            message = "输入数量必须小于最大可买量！";
                        }

                        numEdit.setText("");
                        return message;
                    } else {
                        return "OK";
                    }
                } else {
                    // Double.valueOf is used here rather than NumberUtils.parseDouble, so a
                    // non-numeric num or SMAXNUM throws NumberFormatException out of this method.
                    if (Double.valueOf(num) > Double.valueOf((String) selectedWare.get("SMAXNUM"))) {
                        if (Double.valueOf((String) selectedWare.get("SMAXNUM")) == 0.0) {
                            message = "最大可卖量为0，资金不足！";
                        } else {
                            message = "输入数量必须小于最大可卖量！";
                        }

                        numEdit.setText("");
                        return message;
                    } else {
                        return "OK";
                    }
                }
            } else {                                // 存在单笔数量限制

                // The per-order cap is tested before the funds or holdings cap. For a num above
                // both, the message names ONCEMAXNUM.
                if (NumberUtils.parseDouble(num) > NumberUtils.parseDouble((String) selectedWare
                        .get("ONCEMAXNUM"))) {
                    message = "输入数量必须小于单笔最大可下单量"
                            + (String) selectedWare.get("ONCEMAXNUM") + "！";
                    numEdit.setText("");
                    return message;
                } else {
                    if (tradeType == 1) {
                        if (NumberUtils.parseDouble(num) > NumberUtils
                                .parseDouble((String) selectedWare.get("BMAXNUM"))) {
                            if (NumberUtils.parseDouble((String) selectedWare.get("BMAXNUM")) == 0) {
                                message = "最大可买量为0，资金不足！";
                            } else {
                                message = "输入数量必须小于最大可买量！";
                            }

                            numEdit.setText("");
                            return message;
                        } else {
                            return "OK";
                        }
                    } else {
                        if (Double.valueOf(num) > Double.valueOf((String) selectedWare.get("SMAXNUM"))) {
                            if (Double.valueOf((String) selectedWare.get("SMAXNUM")) == 0.0) {
                                message = "最大可卖量为0，资金不足！";
                            } else {
                                message = "输入数量必须小于最大可卖量！";
                            }
                            numEdit.setText("");
                            return message;
                        } else {
                            return "OK";
                        }
                    }
                }
            }
        }


    }

    /**
     * Marks an order as pending so that the next loadSelectedWare keeps the contentView
     * background; it always returns true.
     */
    static boolean markOrderPending(TradeApplyFragment fragment) {
        fragment.isOrderPending = true;
        return true;
    }

    /**
     * Sets scrollOffset to 0 and returns that value.
     */
    static int resetScrollOffset(TradeApplyFragment fragment) {
        fragment.scrollOffset = 0;
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: the handler must exist before OrderLoader is built around it, and
        // submitTask is created here so submitOrder always finds a task whose status it can read.
        uiHandler = new OwnerHandler(this);
        submitTask = new OrderSubmitTask();
        marketDataLoader = new MarketData(activity, TradeMode.TZP);
        tradeDataManager = new OrderLoader(uiHandler);

        // Built once per fragment and reused for every submission.
        progressDialog = CustomLoadingDialog.show(this.activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The mode has to be known before any of the mode-dependent labels, lists and listeners
        // below are set up.
        this.tradeType = getArguments().getInt("type");    // 获取交易类型
        View view = inflater.inflate(R.layout.tzp_trade_apply_buy_sale, container,
                false);

        // Clicks on the root view go to HideKeyboardListener.
        view.setOnClickListener(new HideKeyboardListener(this));

        mainLayout = (LinearLayout) view.findViewById(R.id.tzp_trade_main_layout);
        orderPanelLayout = (LinearLayout) view.findViewById(R.id.tzp_trade_main_order_panel);

        loadProgressBar = (ProgressBar) view.findViewById(R.id.tzp_trade_pbar_loadding);
        wareSpinner = (Spinner) view.findViewById(R.id.trade_sp_ware_list);
        priceReduceButton = (Button) view.findViewById(R.id.trade_btn_price_reduce);
        priceRaiseButton = (Button) view.findViewById(R.id.trade_btn_price_raise);
        priceTypeSwitch = (WidgetFlipImageView) view.findViewById(R.id.trade_wfi_img_switch_price_type);
        priceInputLayout = (LinearLayout) view.findViewById(R.id.trade_layout_price_input);
        priceEdit = (EditText) view.findViewById(R.id.trade_edit_price_input);
        numReduceButton = (Button) view.findViewById(R.id.trade_btn_num_reduce);
        numRaiseButton = (Button) view.findViewById(R.id.trade_btn_num_raise);
        numInputLayout = (LinearLayout) view.findViewById(R.id.trade_layout_num_input);
        numEdit = (EditText) view.findViewById(R.id.trade_edit_num_input);
        availFundsText = (TextView) view.findViewById(R.id.trade_tv_avail_funds);
        maxNumText = (TextView) view.findViewById(R.id.trade_tv_max_num);
        limitUpText = (TextView) view.findViewById(R.id.trade_tv_price_limit_up);
        limitDownText = (TextView) view.findViewById(R.id.trade_tv_price_limit_down);
        orderButton = (Button) view.findViewById(R.id.trade_btn_order);
        buyFiveList = (ListView) view.findViewById(R.id.trade_lview_buy_five_speed);
        saleFiveList = (ListView) view.findViewById(R.id.trade_lview_sale_five_speed);

        orderListHeader = (LinearLayout) view.findViewById(R.id.tzp_apply_trade_order_list_header);

        applyWareButton = (Button) view.findViewById(R.id.tzp_trade_btn_apply_ware);
        priceNumButton = (Button) view.findViewById(R.id.tzp_trade_btn_price_num);

        applyWareImageButton = (ImageButton) view.findViewById(R.id.tzp_trade_ibtn_apply_ware);
        priceNumImageButton = (ImageButton) view.findViewById(R.id.tzp_trade_ibtn_price_num);

        orderListHeaderBuySale = (LinearLayout) view.findViewById(R.id.tzp_buy_sale_trade_order_list_header);

        handForNumButton = (Button) view.findViewById(R.id.tzp_trade_btn_hand_for_num);
        costPriceButton = (Button) view.findViewById(R.id.tzp_trade_btn_cost_price);
        loseMarketValButton = (Button) view.findViewById(R.id.tzp_trade_btn_lose_market_val);

        handForNumImageButton = (ImageButton) view.findViewById(R.id.tzp_trade_ibtn_hand_for_num);
        costPriceImageButton = (ImageButton) view.findViewById(R.id.tzp_trade_ibtn_cost_price);
        loseMarketValImageButton = (ImageButton) view.findViewById(R.id.tzp_trade_ibtn_lose_market_val);

        // Both adapters are created up front over the row lists, so handleMessage can refresh them
        // just by changing those lists, whichever list view is attached.
        orderListAdapter = new ApplyOrderDetailAdapter(this.activity, saleFiveRows);
        saleOrderAdapter = new OrderDetailAdapter(this.activity, orderRows);

        orderListView = (ListView) view.findViewById(R.id.tzp_trade_lv_order_list);

        // Stays visible until case 10001 or 10003 of handleMessage hides it.
        loadProgressBar.setVisibility(View.VISIBLE);            // 显示进度条

        // 添加申购品种选择适配器
        this.wareSpinner.setOnItemSelectedListener(this);
        // Each row map shows its WAREID and WARENAME keys in the two text views of drop_down_item.
        this.wareAdapter = new SimpleAdapter(this.activity, this.wareList,
                R.layout.drop_down_item,
                new String[]{"WAREID", "WARENAME"},
                new int[]{R.id.tv_spinner_list_item_ware_id, R.id.tv_spinner_list_item_ware_name});
        this.wareSpinner.setAdapter(this.wareAdapter);

        // 降低价格
        this.priceReduceButton.setOnClickListener(this);
        // Every control added to priceLimitList is disabled further down and only becomes usable
        // once ware data arrives.
        this.priceLimitList.add(this.priceReduceButton);

        // 提高价格
        this.priceRaiseButton.setOnClickListener(this);
        this.priceLimitList.add(this.priceRaiseButton);

        // 价格类型角标
        this.priceTypeSwitch.setOnFlipListener(this);

        // 价格输入框
        this.priceEdit.setOnFocusChangeListener(this);
        this.priceLimitList.add(this.priceEdit);

        // 降低数量
        this.numReduceButton.setOnClickListener(this);
        this.priceLimitList.add(this.numReduceButton);

        // 提高数量
        this.numRaiseButton.setOnClickListener(this);
        this.priceLimitList.add(this.numRaiseButton);

        // 数量输入框
        this.numEdit.setOnFocusChangeListener(this);
        this.priceLimitList.add(this.numEdit);

        // Subscription hides the market/limit switch, so isLimitPrice keeps its default and price
        // handling relies on the ware's publish mode.
        if (tradeType == 0) {
            this.maxNumText.setText("可申购量:--");
            this.priceTypeSwitch.setVisibility(View.GONE);
            this.orderButton.setText("申购");
            this.orderButton.setBackgroundResource(R.drawable.bg_btn_buy);
        } else if (tradeType == 1) {
            this.maxNumText.setText("可买入量:--");
            this.orderButton.setText("买入");
            this.orderButton.setBackgroundResource(R.drawable.bg_btn_buy);
        } else if (tradeType == 2) {
            this.maxNumText.setText("可卖出量:--");
            this.orderButton.setText("卖出");
            this.orderButton.setBackgroundResource(R.drawable.bg_btn_sell);
        }

        // 根据交易类型的不同设置当前界面的申购委托列表与买入卖出委托列表的显示与隐藏
        if (tradeType == 0) {
            this.orderListHeader.setVisibility(View.VISIBLE);
            this.orderListHeaderBuySale.setVisibility(View.GONE);
            this.orderListView.setAdapter(this.orderListAdapter);
            // Each mode attaches its own adapter and row click listener to the one orderListView,
            // so only the matching header is shown.
            this.orderListView.setOnItemClickListener(new WareListItemClickListener(this));
        } else {
            this.orderListHeader.setVisibility(View.GONE);
            this.orderListHeaderBuySale.setVisibility(View.VISIBLE);
            this.orderListView.setAdapter(this.saleOrderAdapter);
            this.orderListView.setOnItemClickListener(new SecondWareListItemClickListener(this));
        }


        this.limitUpText.setText("涨停:--");
        this.limitDownText.setText("跌停:--");

        // 下单按钮
        this.orderButton.setOnClickListener(this);
        this.priceLimitList.add(this.orderButton);

        // 五档行情
        this.saleFiveItems = OrderLoader.buildSellRows();
        this.saleFiveAdapter = new FiveSpeedAdapter(this.activity, this.saleFiveItems);
        this.buyFiveList.setAdapter(this.saleFiveAdapter);

        this.buyFiveItems = OrderLoader.buildBuyRows();
        this.buyFiveAdapter = new FiveSpeedAdapter(this.activity, this.buyFiveItems);
        this.saleFiveList.setAdapter(this.buyFiveAdapter);

        // Buying listens on buyFiveList, which shows the sell rows; selling listens on
        // saleFiveList, which shows the buy rows.
        if (tradeType == 1) {    // 买入时监听买价五档列表项点击
            this.buyFiveList.setOnItemClickListener(new PriceFillListener(this));
        } else if (tradeType == 2) {        // 卖出时监听卖价五档列表项点击
            this.saleFiveList.setOnItemClickListener(new AltPriceFillListener(this));
        }

        flipIndex = 1;
        // The array is kept when the view is re-created, and only its entries are pointed at the
        // new buttons.
        if (priceViews == null) {
            priceViews = new View[3];
        }

        priceViews[0] = handForNumImageButton;
        priceViews[1] = costPriceImageButton;
        priceViews[2] = loseMarketValImageButton;

        // The three header buttons each get their own toggle listener holding this fragment.
        this.handForNumButton.setOnClickListener(new SellNumToggleListener(this));

        this.costPriceButton.setOnClickListener(new PriceToggleListener(this));

        this.loseMarketValButton.setOnClickListener(new FloatToggleListener(this));

        // Sort indicators start hidden, and the order controls stay disabled until handleMessage
        // enables them.
        RowSortTask.hideViews(priceViews);
        ViewUtil.disableViews(this.priceLimitList);

        orderListView.setOnTouchListener(new PanelTouchListener(this));
        orderListView.setOnScrollListener(new ListScrollListener(this));

        // loaded must be set before loadData, whose guard also needs visible; when hidden, the
        // first load waits for a later loadData call.
        loaded = true;
        loadData();
        return view;
    }

    @Override
    protected final void loadData() {
        // Returns early until the view exists and the fragment is visible, so no timer or request
        // starts before then.
        if (!visible || !loaded) {
            return;
        }

        // onHidden sets the timer to null, so each visible period after a hide builds a new one
        // here.
        if (refreshTimer == null) {
            refreshTimer = new Timer();    // 新建刷新任务定时器
        }

        // 委托品种过滤
        if (SharedPrefs.hasValue(this.activity, "tzpDefaultOrderKinds")
                && "2".equals(SharedPrefs.getString(
                this.activity, "tzpDefaultOrderKinds"))) {
            this.defaultWareIds = this.marketDataLoader.getWatchlist();
            if (this.defaultWareIds != null && !this.defaultWareIds.trim().equals("")) {
                this.filterWareIds = this.defaultWareIds.split(",");
                this.useDefaultWareFilter = true;
            }
        }

        // Before the ware list and a selection exist, nothing is reselected here. The list arrives
        // later in case 10001, which calls syncSelectedWare.
        if (this.wareSpinner == null || this.wareSpinner.getSelectedItem() == null
                || this.wareList == null || this.selectedWare == null) {
            // 等待品种加载完毕
        } else {
            //维持用户已选择品种
            if (tradeDataManager.getConfig() != null && tradeDataManager.getConfig().getPadding() != null) {

                // When the saved WAREID is at another position, setSelection fires onItemSelected
                // and through it loadSelectedWare. At the same position the spinner reports no
                // change, so loadSelectedWare is called directly.
                for (int i = 0; i < this.wareList.size(); i++) {
                    if (tradeDataManager.getConfig().getPadding().equals(((Map) this.wareList.get(i)).get("WAREID"))) {
                        if (this.wareSpinner.getSelectedItemPosition() != i) {
                            this.wareSpinner.setSelection(i, true);
                        } else {
                            this.loadSelectedWare();
                        }
                    }
                }
            } else {
                // With no saved ware in the config, the current selection is reloaded.
                this.loadSelectedWare();
            }
        }

        if (this.tradeType == 0) {
            // 加载五档行情数据
            OrderLoader.executor.execute(
                    new LoadFiveSpeedTask(this.tradeDataManager)
            );

            // 刷新申购委托列表
            tradeDataManager.loadFunds();

            // A subscription load starts with no pending order, so the next loadSelectedWare
            // resets the contentView background.
            this.isOrderPending = false;    // 设置是否委托中
        } else {
            // 加载委托列表
            OrderLoader.executor.execute(
                    new LoadOrderTask(this.tradeDataManager)
            );

            // 刷新交易委托列表
            tradeDataManager.loadPositions();
        }

        RowSortTask.hideViews(priceViews);
        // A new RefreshTask is made on every call. onHidden cancels the whole timer, which also
        // stops any task scheduled earlier on it.
        refreshTask = new RefreshTask(this);
        if (this.refreshTimer != null) {
            // The first run is 900 ms after this call, followed by a run every 900 ms.
            this.refreshTimer.schedule(this.refreshTask, 900L, 900L);
        }
        // Makes the price field match isLimitPrice again after a reload.
        updatePriceInputState();
    }

    @Override
    public final void onHidden() {    // 取消刷新计时器
        super.onHidden();

        // Both are set to null so the next loadData builds a new timer; a cancelled Timer throws
        // if asked to schedule again.
        if (this.refreshTimer != null) {
            this.refreshTimer.cancel();
            this.refreshTimer = null;
        }
        if (this.refreshTask != null) {
            this.refreshTask.cancel();
            this.refreshTask = null;
        }
    }

    @Override
    public final void onFlip() {    // 切换限价与市价
        // Only the flag changes here; the field text and enabled state are set by
        // updatePriceInputState.
        isLimitPrice = !isLimitPrice;
        updatePriceInputState();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 减少价格
            case R.id.trade_btn_price_reduce:
                // The step is ignored in market mode, while the field is locked and before a ware
                // is chosen. The button background shows the disabled style when the value before
                // the step is at or below LIMITDOWN.
                if (this.isLimitPrice && this.priceEdit.isEnabled()
                        && selectedWare != null) {
                    if (NumberUtils.isNumeric(this.priceEdit.getText().toString().trim())) {
                        if (NumberUtils.parseDouble(this.priceEdit.getText().toString().trim()) <= NumberUtils
                                .parseDouble((String) selectedWare.get("LIMITDOWN"))) {
                            priceReduceButton
                                    .setBackgroundResource(R.drawable.bg_btn_reduce_disable);
                        } else {
                            priceReduceButton
                                    .setBackgroundResource(R.drawable.bg_btn_reduce);
                        }
                    }
                    // InputValidator returns a code. With 10001 the field is filled from the
                    // cached level-one price: salePrice1 when buying, buyPrice1 when selling. With
                    // 10002 the text is selected and a toast says the price must lie between the
                    // limits.
                    switch (InputValidator
                            .subtractValue(this.priceEdit, this.selectedWare, "MINPRICE")) {
                        case 10001:
                            if (tradeType == 1) {
                                if (salePrice1 != null && !"".equals(salePrice1)) {
                                    this.priceEdit.setText(this.salePrice1);
                                }
                            } else if (tradeType == 2) {
                                if (buyPrice1 != null
                                        && !"".equals(buyPrice1)) {
                                    this.priceEdit.setText(this.buyPrice1);
                                }
                            }
                            break;
                        case 10002:
                            this.priceEdit.setSelectAllOnFocus(true);
                            this.priceEdit.selectAll();
                            showToast("输入价格无效，须介于涨停价与跌停价之间！");
                            break;
                        default:
                            break;
                    }
                }
                break;

            // 增加价格
            case R.id.trade_btn_price_raise:
                // Mirrors the price-down case: the raise button gets its disabled style when the
                // value is at or above LIMITUP before the step.
                if (this.isLimitPrice && this.priceEdit.isEnabled()
                        && selectedWare != null) {
                    if (NumberUtils.isNumeric(this.priceEdit.getText().toString().trim())) {
                        if (NumberUtils.parseDouble(this.priceEdit.getText().toString().trim()) >= NumberUtils
                                .parseDouble((String) selectedWare.get("LIMITUP"))) {
                            priceRaiseButton
                                    .setBackgroundResource(R.drawable.bg_btn_raise_disable);
                        } else {
                            priceRaiseButton
                                    .setBackgroundResource(R.drawable.bg_btn_raise);
                        }
                    }
                    switch (InputValidator
                            .addValue(this.priceEdit, this.selectedWare, "MINPRICE")) {
                        case 10001:
                            if (tradeType == 1) {
                                if (salePrice1 != null && !"".equals(salePrice1)) {
                                    this.priceEdit.setText(this.salePrice1);
                                }
                            } else if (tradeType == 2) {
                                if (buyPrice1 != null
                                        && !"".equals(buyPrice1)) {
                                    this.priceEdit.setText(this.buyPrice1);
                                }
                            }
                            break;
                        case 10002:
                            this.priceEdit.setSelectAllOnFocus(true);
                            this.priceEdit.selectAll();
                            showToast("输入价格无效，须介于涨停价与跌停价之间！");
                            break;
                        default:
                            break;
                    }
                }
                break;

            // 减少委托数量
            case R.id.trade_btn_num_reduce:
                // With MINREQNUM set, the quantity steps down by that amount. Example: field "300"
                // and MINREQNUM "100" give 200, which goes through checkOrderAmount before it is
                // written. A result of 0 or less sets the field back to MINREQNUM.
                if (MapUtils.hasStringValue(selectedWare, "MINREQNUM")) {    // 最小申报量

                    if (NumberUtils.isNumeric(this.numEdit.getText().toString()
                            .trim())) {

                        double num = ArithmeticUtils.subtract(NumberUtils.parseDouble(
                                this.numEdit.getText().toString().trim()),
                                NumberUtils.parseDouble((String) selectedWare.get("MINREQNUM")));

                        if (num <= 0) {
                            this.numEdit.setText(NumberUtils.formatScale(
                                    "" + NumberUtils.parseDouble((String) selectedWare.get("MINREQNUM")),
                                    2));
                        } else {
                            // The candidate is formatted with scale 2 before checking. A failed
                            // check also empties the field inside checkOrderAmount, and a toast
                            // shows the reason.
                            String str = checkOrderAmount(NumberUtils
                                    .formatScale(String.valueOf(num),
                                            2));
                            if ("OK".equals(str)) {
                                this.numEdit.setText(NumberUtils.formatScale(
                                        String.valueOf(num),
                                        2));
                            } else {
                                showToast(str);
                            }
                        }

                    } else {
                        // When the field holds no number, the branches below set it to the
                        // HANDFORNUM value.
                        if (MapUtils.hasStringValue(selectedWare, "HANDFORNUM")) {    // 以手数为单位

                            if (NumberUtils.isNumeric(this.numEdit.getText()
                                    .toString().trim())) {

                                double num = ArithmeticUtils.subtract(NumberUtils
                                        .parseDouble(this.numEdit.getText()
                                                .toString().trim()), NumberUtils
                                        .parseDouble((String) selectedWare.get("HANDFORNUM")));

                                if (num <= 0) {
                                    this.numEdit.setText(NumberUtils
                                            .formatScale(""
                                                            + NumberUtils
                                                            .parseDouble((String) selectedWare.get("HANDFORNUM")),
                                                    2));
                                } else {
                                    String str = checkOrderAmount(NumberUtils
                                            .formatScale(String.valueOf(num),
                                                    2));
                                    if ("OK".equals(str)) {
                                        this.numEdit
                                                .setText(NumberUtils
                                                        .formatScale(String.valueOf(num),
                                                                2));
                                    } else {
                                        showToast(str);
                                    }
                                }

                            } else {
                                this.numEdit.setText(NumberUtils.formatScale(
                                        "" + NumberUtils.parseDouble((String) selectedWare.get("HANDFORNUM")),
                                        2));
                            }

                        } else {
                            this.numEdit.setText(NumberUtils.formatScale(
                                    "" + NumberUtils.parseDouble((String) selectedWare.get("HANDFORNUM")),
                                    2));
                        }
                    }
                } else {
                    // A ware with no MINREQNUM falls back to a quantity of 1 on any press.
                    this.numEdit.setText("1");

                }
                break;

            // 增加委托数量
            case R.id.trade_btn_num_raise:
                // The quantity steps up by MINREQNUM only when the text is non-empty, a valid
                // decimal and numeric. Otherwise the field starts at MINREQNUM, or at 1 when
                // MINREQNUM formats to "0".
                if (MapUtils.hasStringValue(selectedWare, "MINREQNUM")) {

                    if (!"".equals((this.numEdit.getText().toString()
                            .trim()))
                            && NumberUtils.isValidDecimal(this.numEdit.getText()
                            .toString().trim())
                            && NumberUtils.isNumeric(this.numEdit.getText()
                            .toString().trim())) {
                        double num = ArithmeticUtils.add(NumberUtils.parseDouble(this.numEdit
                                .getText().toString().trim()), NumberUtils.parseDouble((String) selectedWare.get("MINREQNUM")));
                        if (num <= 0) {
                            this.numEdit.setText(NumberUtils.formatScale(
                                    "" + NumberUtils.parseDouble((String) selectedWare.get("MINREQNUM")),
                                    2));
                        } else {
                            String str = checkOrderAmount(NumberUtils
                                    .formatScale(String.valueOf(num),
                                            2));
                            if ("OK".equals(str)) {
                                this.numEdit.setText(NumberUtils.formatScale(
                                        String.valueOf(num),
                                        2));
                            } else {
                                showToast(str);
                            }
                        }

                    } else {
                        if ("0".equals(NumberUtils.formatScale((String) selectedWare.get("MINREQNUM"), 2))) {
                            numEdit.setText("1");
                        } else {
                            numEdit.setText(NumberUtils.formatScale(
                                    (String) selectedWare.get("MINREQNUM"), 2));
                        }
                    }

                } else {
                    // Without MINREQNUM, HANDFORNUM is the step size, with the same snap-to-start
                    // rules for a blank field.
                    if (MapUtils.hasStringValue(selectedWare, "HANDFORNUM")) {     // 以手数为单位

                        if (!"".equals((this.numEdit.getText()
                                .toString().trim()))
                                && NumberUtils.isValidDecimal(
                                this.numEdit.getText().toString()
                                        .trim())
                                && NumberUtils.isNumeric(this.numEdit
                                .getText().toString().trim())) {

                            double num = ArithmeticUtils.add(NumberUtils
                                            .parseDouble(this.numEdit.getText().toString()
                                                    .trim()),
                                    NumberUtils.parseDouble((String) selectedWare.get("HANDFORNUM")));

                            if (num <= 0) {
                                this.numEdit.setText(NumberUtils.formatScale(
                                        "" + NumberUtils
                                                .parseDouble((String) selectedWare.get("HANDFORNUM")),
                                        2));
                            } else {
                                String str = checkOrderAmount(NumberUtils
                                        .formatScale(String.valueOf(num),
                                                2));
                                if ("OK".equals(str)) {
                                    this.numEdit
                                            .setText(NumberUtils
                                                    .formatScale(String.valueOf(num),
                                                            2));
                                } else {
                                    showToast(str);
                                }
                            }

                        } else {
                            if ("0".equals(NumberUtils.formatScale((String) selectedWare.get("HANDFORNUM"), 2))) {
                                this.numEdit.setText("1");
                            } else {
                                this.numEdit.setText(NumberUtils.formatScale(
                                        (String) selectedWare.get("HANDFORNUM"),
                                        2));
                            }
                        }
                    } else {
                        this.numEdit.setText("1");

                    }
                }
                break;

            // 下单
            case R.id.trade_btn_order:
                // Disabled at once so a second tap cannot start another check; every rejection
                // path below enables it again, and the paths that open the confirm dialog leave it
                // disabled here.
                orderButton.setEnabled(false);
                if (tradeType == 0) {    // 申购
                    // In fixed-price subscription the price came from REQPRICE, so only quantity
                    // is checked. In bidding mode with an invalid price entry the price checks are
                    // skipped and only quantity is checked as well.
                    if (!"D".equals(selectedWare.get("PUBLISHMODE"))) {    // 竞价模式需要验证申购价格
                        if (ViewUtil.isValidInput(this.priceEdit)) {
                            if (NumberUtils.parseDouble(this.priceEdit.getText().toString().trim()) > NumberUtils
                                    .parseDouble((String) this.selectedWare
                                            .get("LIMITUP"))
                                    || NumberUtils.parseDouble(this.priceEdit.getText()
                                    .toString().trim()) < NumberUtils
                                    .parseDouble((String) this.selectedWare
                                            .get("LIMITDOWN"))) {
                                showToast("输入价格必须介于涨停价与跌停价之间！");
                                this.priceEdit.setText("");
                                orderButton.setEnabled(true);
                                break;
                            }

                            // The price must be a whole multiple of MINPRICE. Example: 10.05 with
                            // MINPRICE 0.01 gives 1005, which is accepted; with MINPRICE 0.1 it
                            // gives 100.5 and is rejected.
                            double aa = ArithmeticUtils.divide(
                                    NumberUtils.parseDouble(
                                            this.priceEdit.getText()
                                                    .toString().trim()),
                                    NumberUtils.parseDouble((String) this.selectedWare.get("MINPRICE")));

                            if (ArithmeticUtils.subtract(aa, Math.floor(aa)) != 0) {
                                showToast("价格必须为最小变动价位:"
                                        + (String) this.selectedWare
                                        .get("MINPRICE") + "的整数倍");
                                orderButton.setEnabled(true);
                                break;
                            }
                        }
                    }

                    // Quantity is checked last; only an "OK" result opens the confirm dialog.
                    String ss = checkOrderAmount(numEdit.getText().toString()
                            .trim());
                    if ("OK".equals(ss)) {
                        showConfirmDialog();
                    } else {
                        this.showToast(ss);
                        orderButton.setEnabled(true);
                    }
                } else {            // 交易
                    // While the price field is enabled (limit mode), both price and quantity must
                    // be entered and pass the limit and tick checks.
                    if (this.priceEdit.isEnabled()
                            && this.selectedWare != null) {

                        if (ViewUtil.isValidInput(this.priceEdit)
                                && ViewUtil.isValidInput(this.numEdit)) {

                            if (NumberUtils.parseDouble(this.priceEdit.getText()
                                    .toString().trim()) > NumberUtils
                                    .parseDouble((String) this.selectedWare.get("LIMITUP"))
                                    || NumberUtils.parseDouble(this.priceEdit.getText()
                                    .toString().trim()) < NumberUtils
                                    .parseDouble((String) this.selectedWare.get("LIMITDOWN"))) {
                                showToast("输入价格必须介于涨停价与跌停价之间！");
                                this.priceEdit.setText("");
                                orderButton.setEnabled(true);
                                break;
                            }

                            double aa = ArithmeticUtils.divide(
                                    NumberUtils.parseDouble(
                                            this.priceEdit.getText()
                                                    .toString().trim()),
                                    NumberUtils.parseDouble((String) this.selectedWare.get("MINPRICE")));

                            // Same whole-multiple test as subscription. The price is valid only if
                            // it divides by MINPRICE with nothing left over after flooring.
                            if (ArithmeticUtils.subtract(aa, Math.floor(aa)) != 0) {
                                showToast("价格必须为最小变动价位:"
                                        + (String) this.selectedWare
                                        .get("MINPRICE") + "的整数倍");
                                orderButton.setEnabled(true);
                                break;
                            }

                            String ss = checkOrderAmount(numEdit.getText()
                                    .toString().trim());
                            if ("OK".equals(ss)) {
                                showConfirmDialog();
                            } else {
                                this.showToast(ss);
                                orderButton.setEnabled(true);
                            }

                        } else {
                            showToast("价格或数量填写不完整，请确认后再提交！");
                            orderButton.setEnabled(true);
                        }

                    } else if (ViewUtil.isValidInput(this.numEdit)
                            && this.selectedWare != null) {

                        String ss = checkOrderAmount(numEdit.getText()
                                .toString().trim());
                        if ("OK".equals(ss)) {
                            showConfirmDialog();
                        } else {
                            this.showToast(ss);
                            orderButton.setEnabled(true);
                        }
                    } else {
                        showToast("数量填写不完整，请确认后再提交！");
                        orderButton.setEnabled(true);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Rebuilds both sides from one quote row. The sell rows are added from level 5 down to level 1
     * and the buy rows from 1 up to 5, reading SALPRICEn/SALQTYn and BUYPRICEn/BUYQTYn. A missing
     * key gives a null entry.
     */
    final void updateFiveSpeed(Map row, String lastPrice) {    // 更新五档行情显示
        this.saleFiveItems.clear();
        Map item;
        for (int i = 5; i > 0; i--) {
            item = new HashMap();
            item.put("NAME", "卖" + i);
            item.put("PRICE", row.get("SALPRICE" + i));
            item.put("QTY", row.get("SALQTY" + i));
            this.saleFiveItems.add(item);
        }

        synchronized (this.saleFiveAdapter) {
            // Both adapters get the same reference price passed in from case 10005.
            this.saleFiveAdapter.setLastPrice(lastPrice);    // 设置参考价格
            this.saleFiveAdapter.notifyDataSetChanged();
        }

        this.buyFiveItems.clear();
        for (int i = 1; i <= 5; i++) {
            item = new HashMap();
            item.put("NAME", "买" + i);
            item.put("PRICE", row.get("BUYPRICE" + i));
            item.put("QTY", row.get("BUYQTY" + i));
            this.buyFiveItems.add(item);
        }

        synchronized (this.buyFiveAdapter) {
            this.buyFiveAdapter.setLastPrice(lastPrice);    // 设置参考价格
            this.buyFiveAdapter.notifyDataSetChanged();
        }
    }

    /**
     * In market mode the field shows a single space and is disabled. In limit mode a leftover "0",
     * a blank or that space is cleared and the field is enabled again. Subscription mode is
     * skipped because case 10010 sets the field from the publish mode.
     */
    final void updatePriceInputState() {    // 价格输入框状态更新, 用于限价与市价的切换
        if (this.tradeType != 0) {    // 买卖则需要更新, 申购无须更新价格输入框状态
            if (!this.isLimitPrice) {
                this.priceInputLayout
                        .setBackgroundColor(this.getResources()
                                .getColor(R.color.gray));
                this.priceEdit.setText(" ");
                this.priceEdit.setEnabled(false);
            } else {
                // A single space trims to an empty string, so switching back from market mode
                // clears the placeholder.
                if (this.priceEdit.getText().toString().trim().equals("0")
                        || "".equals(this.priceEdit.getText().toString()
                        .trim())) {
                    this.priceEdit.setText("");
                }
                this.priceInputLayout.setBackgroundColor(this.getResources()
                        .getColor(R.color.white));
                this.priceEdit.setEnabled(true);
            }
        }
    }

    /**
     * Moves the spinner to the WAREID that loadSelectedWare saved as config padding; setSelection
     * then fires onItemSelected to reload that ware. Nothing happens when the config or its
     * padding is null.
     */
    final void syncSelectedWare() {    // 选中当前交易品种
        if (tradeDataManager != null && wareSpinner != null && wareList != null
                && tradeDataManager.getConfig() != null
                && tradeDataManager.getConfig().getPadding() != null) {
            for (int i = 0; i < wareList.size(); i++) {
                if (tradeDataManager.getConfig().getPadding().equals(((Map) wareList.get(i)).get("WAREID"))
                        && wareSpinner.getSelectedItemPosition() != i) {
                    wareSpinner.setSelection(i, true);
                }
            }
        }
    }

    /**
     * Uses the same row layout as updateFiveSpeed with "--" for every price and quantity. The
     * adapters' reference price is left as it was.
     */
    final void clearFiveSpeed() {    // 清空五档行情显示
        this.saleFiveItems.clear();
        Map item;
        for (int i = 5; i > 0; i--) {
            item = new HashMap();
            item.put("NAME", "卖" + i);
            item.put("PRICE", "--");
            item.put("QTY", "--");
            this.saleFiveItems.add(item);
        }

        synchronized (this.saleFiveAdapter) {
            this.saleFiveAdapter.notifyDataSetChanged();
        }

        this.buyFiveItems.clear();
        for (int i = 1; i <= 5; i++) {
            item = new HashMap();
            item.put("NAME", "买" + i);
            item.put("PRICE", "--");
            item.put("QTY", "--");
            this.buyFiveItems.add(item);
        }

        synchronized (this.buyFiveAdapter) {
            this.buyFiveAdapter.notifyDataSetChanged();
        }
    }

    public final void onFlipStart() {
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {        // 申购品种选择时加载数据

        // Dropping the cached prices keeps the price buttons from filling in the previous ware's
        // level-one price until case 10005 answers for the new one.
        buyPrice1 = null;
        salePrice1 = null;

        this.loadSelectedWare();
    }

    private void loadSelectedWare() {
        // Assumes the spinner has a selection. The callers reach this only from a selection event
        // or after loadData's null checks.
        this.selectedWare = (Map) this.wareSpinner.getSelectedItem();
        PatternConfig config = ATradeApp.config.findPattern(TradeMode.TZP);
        // The WAREID and WARENAME are stored in the shared TZP config, so loadData and
        // syncSelectedWare can restore this choice later.
        config.setPadding((String) this.selectedWare.get("WAREID"));
        config.setSuffix((String) this.selectedWare.get("WARENAME"));

        if (this.tradeType == 0) {
            this.maxNumText.setText("可申购量:--");
            this.priceTypeSwitch.setVisibility(View.GONE);
        } else if (this.tradeType == 1) {
            this.maxNumText.setText("可买入量:--");
        } else if (this.tradeType == 2) {
            this.maxNumText.setText("可卖出量:--");
        }

        this.limitUpText.setText("涨停: --");
        this.limitDownText.setText("跌停: --");

        // Price and quantity are cleared and the labels reset to "--", so no value from the
        // previous ware can be submitted before new data arrives.
        this.priceEdit.setText("");
        this.numEdit.setText("");

        this.tradeDataManager.loadFiveSpeed((String) ((Map) this.wareSpinner
                .getSelectedItem()).get("WAREID"));
        this.selectedWareId = (String) this.selectedWare.get("WAREID");

        // Subscription loads the ware's quote detail, which arrives as case 10010. Buy and sell
        // load deal data, shown in case 10003.
        if (this.tradeType == 0) {
            this.tradeDataManager
                    .loadQuote((String) this.selectedWare.get("WAREID"));
        } else {
            this.tradeDataManager.loadDeal((String) this.selectedWare.get("WAREID"));
        }

        // The pending flag is used up by this call: it keeps the row highlight once and is then
        // cleared.
        if (!this.isOrderPending) {
            resetItemBackground(this.contentView);
        }
        this.isOrderPending = false;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Builds the summary from the current field values: ware id, side, price and quantity. The
     * order type row is hidden, and the dialog's buttons go to SubmitConfirmListener and
     * CancelDialogListener.
     */
    private void showConfirmDialog() {    // 显示订单信息确认对话框
        ContentDialog.ContentDialogBuilder dialogBuilder = new ContentDialog.ContentDialogBuilder(
                this.activity);
        View dialogContent = LayoutInflater.from(this.activity).inflate(
                R.layout.confirm_order_dialog, null);    // 加载对话框内容布局
        ((TextView) dialogContent.findViewById(R.id.kind_id))
                .setText((CharSequence) this.selectedWare.get("WAREID"));    // 申购品种代码
        TextView pri = (TextView) dialogContent
                .findViewById(R.id.order_direction);
        if (tradeType == 0) {
            pri.setText("申购");
        } else if (tradeType == 1) {
            pri.setText("买");
        } else {
            pri.setText("卖");
        }

        ((LinearLayout) dialogContent.findViewById(R.id.ll_order_type)).setVisibility(View.GONE);

        // The price shown depends on the mode: "定价" in fixed-price subscription, the typed price
        // in bidding subscription or limit mode, and "市价" in market mode.
        TextView kind_price = ((TextView) dialogContent.findViewById(R.id.kind_price));
        if (this.tradeType == 0) {
            if ("D".equals(this.selectedWare.get("PUBLISHMODE"))) {    // 定价模式则显示定价
                kind_price.setText("定价");
            } else {    // 竞价模式则使用输入的价格
                kind_price.setText(this.priceEdit.getText().toString());
            }
        } else if (this.isLimitPrice) {
            kind_price.setText(this.priceEdit.getText().toString());
        } else {
            kind_price.setText("市价");
        }

        ((TextView) dialogContent.findViewById(R.id.kind_num))
                .setText(this.numEdit.getText().toString());    // 申购数量

        dialogBuilder.setCustomView(dialogContent);
        dialogBuilder.setTitle("下单信息确认");
        dialogBuilder.setPositiveButton("确定", new SubmitConfirmListener(this));        // 确定按钮监听器
        dialogBuilder
                .setNegativeButton("取消", new CancelDialogListener(this));    // 取消按钮监听器
        dialogBuilder.create().show();
    }

    /**
     * A null view is ignored, so callers can pass contentView before any row has been chosen.
     */
    private static void resetItemBackground(View itemView) {
        if (itemView != null) {
            itemView.setBackgroundResource(R.drawable.bg_list_item);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

}
