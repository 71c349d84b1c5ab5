/*
 * Drives one OTC order screen that opens positions or closes them, chosen by the "type" argument,
 * with a paged list of held positions below it. Picking a ware runs resetForWare, which starts
 * WareInfoTask for the price step and quantity caps and then asks TradeQueryHelper for that ware's
 * quote. Each accepted quote, whether it comes from a query reply or is pushed through
 * MessageReceiver, triggers DiffPointTask to rebuild the limit-price bounds. The order button
 * validates the inputs and opens a confirmation dialog, and requestTokenAndSubmit runs TokenTask,
 * which fetches a token and builds the order map for the current mode. handleUiMessage switches on
 * message codes for ware lists, position pages, quotes and order results.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.api.ApiClient;
import com.quarilia.mit_atrade.commons.base.activity.IdleTimeoutFragment;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.commons.socket.service.BackService;
import com.quarilia.mit_atrade.commons.socket.service.IBackService;
import com.quarilia.mit_atrade.commons.util.DisplayUtils;
import com.quarilia.mit_atrade.commons.util.collection2.CollectionUtils;
import com.quarilia.mit_atrade.commons.util.collection.MapUtils;
import com.quarilia.mit_atrade.commons.util.number.ArithmeticUtils;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.commons.util.prefs.SharedPrefs;
import com.quarilia.mit_atrade.commons.widget.dialog.ContentDialog;
import com.quarilia.mit_atrade.commons.widget.dialog.CustomLoadingDialog;
import com.quarilia.mit_atrade.market.MarketRequestBuilder;
import com.quarilia.mit_atrade.market.data.MarketData;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.third.slideexpandable.SlideExpandableAdapter;
import com.quarilia.mit_atrade.trapattern.common.model.MapWrapper;
import com.quarilia.mit_atrade.trapattern.common.model.PatternConfig;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;
import com.quarilia.mit_atrade.trapattern.otc.OtcService;
import com.quarilia.mit_atrade.trapattern.otc.adapter.OtcPositionAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener and spinner-selection listener, so onClick dispatches on view id
 * and onItemSelected reacts to the ware spinner. Many fields are package-private rather than
 * private, and helper objects built with `this` (text watchers, dialog listeners, the refresh
 * listener) get a reference to the fragment.
 */
public class OpenClosePositionFragment extends IdleTimeoutFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    static final String LOG_TAG = LogUtils.getTag(OpenClosePositionFragment.class);
    /**
     * Static, so its value outlives a single fragment instance. It stays null until DiffPointTask
     * parses MINCHANGEPRICE. While it is null, updateStopPriceTips does nothing, and the bound
     * calculation in DiffPointTask, which divides by it, cannot complete.
     */
    static Double minChangePrice = null;
    /**
     * Buy-side offset added to the buy quote to form the upper bound; its partner buyMinDiffPoint
     * is subtracted to form the lower bound. Like the other offsets it is static, starts at 0.0
     * and is overwritten only when the server sends a numeric value.
     */
    private static Double buyMaxDiffPoint = 0.0;
    /**
     * Formatted limit-price bounds for the buy side. resetForWare sets all four bound texts to "0"
     * and DiffPointTask recomputes them. The limit panel displays them, and the price plus and
     * minus buttons use them to seed a blank or non-numeric price field.
     */
    private static String buyUpLimitText = "";
    private static Double buyMinDiffPoint = 0.0;
    private static String buyDownLimitText = "";
    /**
     * Sale-side counterparts of the buy offsets, applied to the sale quote in DiffPointTask.
     */
    private static Double saleMaxDiffPoint = 0.0;
    private static String saleUpLimitText = "";
    private static Double saleMinDiffPoint = 0.0;
    private static String saleDownLimitText = "";
    /**
     * 绑定BackService的标志
     */
    private boolean serviceBound = false;
    /**
     * Passed to bindService in loadData and to unbindService in unbindAndUnregister. The same
     * instance must be used for both calls so that the unbind matches the bind.
     */
    private ServiceConnection serviceConnection = new ServiceBindingConnection(this);
    /**
     * 用于接收推送数据的BroadcastReceiver
     */
    private MessageReceiver messageReceiver;
    /**
     * Created in onCreate before TradeQueryHelper, which receives it in its constructor. The
     * replies it carries are sorted by the message-code switch in handleUiMessage.
     */
    Handler uiHandler;
    private IntentFilter receiverFilter;
    private LocalBroadcastManager broadcastManager;
    /**
     * BackService的代理对象
     */
    IBackService serviceClient;
    /**
     * Explicit intent for BackService. It is built once in onCreate and reused each time loadData
     * binds the service.
     */
    private Intent serviceIntent;
    /**
     * Shown as soon as onCreate runs. handleUiMessage dismisses it first thing in each of the
     * three order-result cases.
     */
    CustomLoadingDialog loadingDialog;
    SimpleAdapter wareAdapter;
    /**
     * Runs the ware-list, position-page, quote and order queries. getTraderInfo supplies the
     * trader fields copied into every request map, and loadPage(n) asks for position page n.
     */
    TradeQueryHelper traderController;
    private List wareItems = new ArrayList<>();
    private String token = null;

    private Spinner wareSpinner;
    /**
     * Backing list of wareAdapter. handleUiMessage refills it in place with clear and addAll
     * because the SimpleAdapter holds this exact list reference; replacing the list object would
     * leave the spinner showing stale data.
     */
    List wareList = new ArrayList<>();
    /**
     * Row map of the spinner item last applied by resetForWare. The keys read here are WARENO,
     * WARENAME, WARESTATUS, ISPRICEOPEN, ISMKOPEN and ISMKFLAT. It stays null until the first
     * selection, which is why many paths check it before use.
     */
    private Map selectedWare;

    /**
     * An AsyncTask instance can execute only once, so this task and the two below are replaced by
     * new instances after they reach FINISHED.
     */
    TokenTask tokenTask;
    private WareInfoTask wareInfoTask;
    private DiffPointTask diffPointTask = null;

    private MarketData orderKindConfig;
    /**
     * Ware numbers split from the comma-separated watchlist in loadData. They are only consulted
     * when filterByOrderKinds is true; the ware list then keeps just the rows whose WARENO matches
     * an entry.
     */
    String[] orderKindArray;
    private String orderKinds;
    boolean filterByOrderKinds = false;
    /**
     * 标志当前的页面是市价还是点价
     */
    boolean marketPriceMode = false;
    private RadioGroup sideGroup;
    RadioButton buyRadio;
    private RadioButton saleRadio;
    private Button priceTypeButton;
    EditText priceInput;

    EditText lossTipInput;
    EditText gainTipInput;
    EditText numInput;
    private TextView maxAvailableText;
    boolean pageLoading = false;
    Button orderButton;

    private Button priceReduceButton;
    private Button priceRaiseButton;
    private Button numReduceButton, numRaiseButton;

    // 价格显示
    private TextView salePriceBig, salePricePoint, buyPriceBig, buyPricePoint;
    private TextView saleTipLabel, buyTipLabel;

    /**
     * Price step parsed from MINPRICE in WareInfoTask. While it is 0.0 the price plus and minus
     * buttons do nothing. The limit-order check divides the entered price by it.
     */
    private double minPriceStep;
    /**
     * Number of fraction digits used when formatting computed prices. resetForWare resets it to 2
     * for each ware, and WareInfoTask replaces it with the digit count of MINPRICE when that value
     * has a decimal point.
     */
    int decimalPlaces = 2;

    /**
     * Both flags are cleared in onCreateView just before the text watchers are attached, and
     * resetForWare raises both when a ware is applied.
     */
    private boolean suppressPriceWatch;
    boolean suppressNumWatch;

    /**
     * Page type read from the "type" argument. 0 runs the open-position (建仓) paths; any other
     * value runs the close-position (平仓) paths, which also ignore the market/limit toggle.
     */
    private int tradeType;

    // 分页加载持仓明细
    int pageDirection = 1;
    int pageNo = 0;
    int totalPages = 0;
    int lastPageSize = 0;

    Animation.AnimationListener animationListener = new AnimationEndListener(this);
    PullToRefreshListView pullListView;
    OtcPositionAdapter detailAdapter;
    ArrayList detailItems = new ArrayList<>();

    /**
     * Held quantities parsed from STRANSNUM (buyHoldQty) and BTRANSNUM (sellHoldQty). On the close
     * page the buy side is capped by sellHoldQty and the sale side by buyHoldQty.
     */
    private int buyHoldQty;
    private int sellHoldQty;
    private int minTradeQty;

    /**
     * Open-page caps from MAXSQTY, MAXBQTY and ONCENUM. The order check rejects a quantity above
     * the side cap or above maxOnceQty, and a side cap of zero disables the quantity field.
     */
    private int maxSellQty;
    private int maxBuyQty;
    private int maxOnceQty;

    /**
     * Price text captured when the market-order confirmation dialog is built. TokenTask sends it
     * as PRICE when the price field is disabled, so the order carries the price shown in the
     * dialog rather than a quote pushed afterwards.
     */
    private String lastPriceText;

    /**
     * 市价模板最大点差项
     */
    private double maxDiffRange;
    LinearLayout mainLayout;
    LinearLayout panelLayout;
    private LinearLayout marketPriceLayout;
    CheckBox maxDiffCheck;
    private TextView maxDiffLabel;
    private TextView maxDiffTip;
    private EditText maxDiffInput;

    // 设置止损止盈项
    private LinearLayout limitPriceLayout;
    CheckBox lossCheck;
    CheckBox gainCheck;
    private TextView lossLabel;
    private TextView gainLabel;
    private EditText lossPriceInput;
    private EditText gainPriceInput;
    TextView lossTipText;
    TextView gainTipText;

    /**
     * Stop-loss and take-profit distances for each side, from BUYZHISUNDC, BUYZHIYINGDC,
     * SALEZHISUNDC and SALEZHIYINGDC. All four must be non-null before updateStopPriceTips
     * computes anything.
     */
    Double buyStopLossDc = null;
    Double buyTakeProfitDc = null;
    Double saleStopLossDc = null;
    Double saleTakeProfitDc = null;

    /**
     * Reference prices computed by updateStopPriceTips and cleared by resetInputs. When non-null,
     * the limit-order check treats them as strict bounds, and updateLossTip and updateGainTip
     * display them when positive.
     */
    Double buyLossPrice = null;
    Double buyGainPrice = null;

    Double saleLossPrice = null;
    Double saleGainPrice = null;

    /**
     * Fixed-decimal format chosen from MINPRICE for one to four fraction digits, with grouping
     * turned off so no thousands separators appear. Null means prices are formatted with
     * NumberUtils.formatScale and decimalPlaces.
     */
    DecimalFormat priceFormat = null;

    boolean panelCollapsed = false;
    boolean panelExpanded = false;
    boolean collapseRequested = false;
    boolean expandRequested = false;
    private float touchStartX = 0.0F;
    private float touchStartY = 0.0F;
    private boolean touchMoved = false;
    private int touchMoveCount = 0;

    /**
     * Stores the page type under "type" in the arguments bundle, where onCreateView reads it back.
     * Create the fragment through this factory so that the argument is present.
     */
    public static OpenClosePositionFragment newInstance(int type) {
        OpenClosePositionFragment fragment = new OpenClosePositionFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    // 根据最新行情重新计算持仓的点差与计算价
    protected static void updateHoldDiffs(ArrayList items, Map mapExtraInfo, Map mapPrice) {
        if (mapExtraInfo.get(mapPrice.get("WAREID")) == null) return;
        // POINT multiplies the per-lot price difference. A missing ware entry, or a POINT of zero
        // or below, skips the whole update and leaves every row unchanged.
        if (NumberUtils.parseIntOrZero((String) ((Map) mapExtraInfo.get(mapPrice.get("WAREID"))).get("POINT")) <= 0) return;
        for (int hIdx = 0; hIdx < items.size(); hIdx++) {
            if (((String) ((Map) items.get(hIdx)).get("WARE_ID")).equals(mapPrice.get("WAREID"))) {
                // Buy holdings are valued at the sale quote: (SALPRICE1 − HOLD_PRICE) × HOLD_NUM ×
                // POINT. Example: held at 100 with SALPRICE1 105, 2 lots and POINT 10 gives (105 −
                // 100) × 2 × 10 = 100.
                if ("1".equals(((Map) items.get(hIdx)).get("BUY_SALE"))) {
                    Double countPrice = NumberUtils.parseDoubleOrZero(mapPrice.get("SALPRICE1").toString());
                    Double holdDiff = ArithmeticUtils.multiply(ArithmeticUtils.multiply(ArithmeticUtils.subtract(countPrice, NumberUtils.parseDoubleOrZero((String) ((Map) items.get(hIdx)).get("HOLD_PRICE"))), NumberUtils.parseIntOrZero((String) ((Map) items.get(hIdx)).get("HOLD_NUM"))), NumberUtils.parseIntOrZero((String) ((Map) mapExtraInfo.get(mapPrice.get("WAREID"))).get("POINT")));
                    ((Map) items.get(hIdx)).put("HOLD_DIFF", String.valueOf(holdDiff));
                    ((Map) items.get(hIdx)).put("COUNT_PRICE", String.valueOf(countPrice));
                } else if ("2".equals(((Map) items.get(hIdx)).get("BUY_SALE"))) {
                    // Sale holdings are valued at the buy quote with the difference reversed:
                    // (HOLD_PRICE − BUYPRICE1) × HOLD_NUM × POINT. Held at 100 with BUYPRICE1 97,
                    // 1 lot and POINT 10 gives 30. Rows with any other BUY_SALE value are left
                    // untouched.
                    Double countPrice = NumberUtils.parseDoubleOrZero(mapPrice.get("BUYPRICE1").toString());
                    Double holdDiff = ArithmeticUtils.multiply(ArithmeticUtils.multiply(ArithmeticUtils.subtract(NumberUtils.parseDoubleOrZero((String) ((Map) items.get(hIdx)).get("HOLD_PRICE")), countPrice), NumberUtils.parseIntOrZero((String) ((Map) items.get(hIdx)).get("HOLD_NUM"))), NumberUtils.parseIntOrZero((String) ((Map) mapExtraInfo.get(mapPrice.get("WAREID"))).get("POINT")));
                    ((Map) items.get(hIdx)).put("COUNT_PRICE", String.valueOf(countPrice));
                    ((Map) items.get(hIdx)).put("HOLD_DIFF", String.valueOf(holdDiff));
                }
            }
        }
    }

    /**
     * Switches on the message code. Each case expects a result Map in obj and tests it with
     * DisplayUtils.isSuccess before reading DATAS or MSG. Unsuccessful replies go to
     * helper.handle, and exceptions while parsing are caught and printed, so a malformed reply
     * does not propagate out of the handler.
     */
    final void handleUiMessage(Message message) {
        switch (message.what) {
            // Ware-list reply: keeps every DATAS row, or, with filterByOrderKinds set, only the
            // rows whose WARENO appears in orderKindArray. The result is swapped into wareList so
            // the spinner adapter sees it.
            case 10001:
                if (message.obj != null) {
                    try {
                        Map result = (Map) message.obj;
                        if (DisplayUtils.isSuccess(result)) {
                            List list = (ArrayList) result.get("DATAS");
                            if (list != null && list.size() > 0) {
                                ArrayList filtered = new ArrayList<>();
                                for (int idx = 0; idx < list.size(); idx++) {
                                    Map ware = (Map) list.get(idx);
                                    if (filterByOrderKinds) {
                                        for (int kindIdx = 0; kindIdx < orderKindArray.length; kindIdx++) {
                                            if (orderKindArray[kindIdx].equals(ware.get("WARENO"))) {
                                                filtered.add(ware);
                                            }
                                        }
                                    } else {
                                        filtered.add(ware);
                                    }
                                }
                                wareList.clear();
                                wareList.addAll(filtered);
                                // Builds the shared ATradeApp.extras map (WARENO to row) from the
                                // unfiltered list, and only when it is null or empty, so later
                                // replies do not replace it. MessageReceiver passes this map to
                                // updateHoldDiffs for the POINT multiplier.
                                if (ATradeApp.extras == null || ATradeApp.extras.size() == 0) {
                                    ATradeApp.extras = new HashMap<>();
                                    for (int idx = 0; idx < list.size(); idx++) {
                                        ATradeApp.extras.put(((Map) list.get(idx)).get("WARENO"), list.get(idx));
                                    }
                                }
                                synchronized (wareAdapter) {
                                    wareAdapter.notifyDataSetChanged();
                                }
                            } else {
                                LogUtils.logError(LOG_TAG, "解析品种列表发生失败" + result);
                            }
                        } else {
                            helper.handle(null, getActivity(), result, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.logError(LOG_TAG, "解析品种列表发生异常");
                    }
                }
                break;
            // Position-page reply. It clears pageLoading before anything else, so the flag is
            // reset even when the reply is empty, unsuccessful or malformed. It then merges DATAS
            // into detailItems according to pageNo and pageDirection.
            case 10004:
                pageLoading = false;
                if (message.obj != null) {
                    try {
                        Map result = (Map) message.obj;
                        if (DisplayUtils.isSuccess(result)) {
                            List list = (ArrayList) result.get("DATAS");
                            if (list.size() > 0) {
                                if (MapUtils.hasValue((Map) message.obj, "MSG")) {
                                    // MSG carries a count that NumberUtils.pageCount turns into
                                    // totalPages. The checks below compare pageNo with it to
                                    // recognise the last page.
                                    totalPages = NumberUtils.pageCount(NumberUtils.parseInteger(result.get("MSG").toString()).intValue());
                                }
                                // Remembers the size of the last page, so forward trimming on that
                                // page removes exactly that many rows instead of 20.
                                if (pageNo == totalPages) {
                                    lastPageSize = list.size();
                                }
                                if (pageNo == 1) {
                                    detailItems.clear();
                                }
                                // 列表最多保留60条，超出时从另一端移除
                                if (pageDirection > 0) {
                                    // Keeps the list bounded: once it holds more than 59 rows,
                                    // rows are dropped from the head before appending. Example:
                                    // with 60 rows, a middle page of 20 removes 20 and adds 20,
                                    // leaving 60. On the last page, lastPageSize rows are removed
                                    // instead.
                                    if (detailItems.size() > 59) {
                                        if (pageNo == totalPages) {
                                            for (int idx = 0; idx < lastPageSize; idx++) {
                                                detailItems.remove(0);
                                            }
                                        } else {
                                            for (int idx = 0; idx < 20; idx++) {
                                                detailItems.remove(0);
                                            }
                                        }
                                    }
                                    detailItems.addAll(list);
                                } else {
                                    // Paging backward mirrors this: 20 rows are dropped from the
                                    // tail and the new page is inserted at index 0, so the rows
                                    // stay in page order.
                                    if (detailItems.size() > 59) {
                                        for (int idx = 0; idx < 20; idx++) {
                                            detailItems.remove(detailItems.size() - 1);
                                        }
                                    }
                                    detailItems.addAll(0, list);
                                }
                                // The pull-to-refresh view is re-enabled only after a non-empty
                                // page has been merged.
                                pullListView.setEnabled(true);
                            } else {
                                // An empty DATAS list clears every row, whichever page was
                                // requested.
                                detailItems.clear();
                            }
                            synchronized (detailAdapter) {
                                detailAdapter.notifyDataSetChanged();
                            }
                        } else {
                            helper.handle(null, getActivity(), result, true);
                            // Steps pageNo back after an unsuccessful reply, so the next
                            // loadPage(++pageNo) asks for the same page again.
                            pageNo--;
                        }
                        // Runs after both the success and the failure path to stop the pull
                        // indicator; only an exception skips it.
                        pullListView.onRefreshComplete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Quote reply. It is accepted only when both SALPRICE1 and BUYPRICE1 are present and
            // not "0", so an empty quote never overwrites the stored prices. In market mode the
            // locked price field takes the checked side's quote, and requestDiffPoint then
            // rebuilds the limit bounds from the new prices.
            case 10005:
                if (message.obj != null && !"".equals(message.obj)) {
                    Map result = (Map) message.obj;
                    if (DisplayUtils.isSuccess(result)) {
                        if (MapUtils.hasValue(result, "DATAS")) {
                            try {
                                Map quote = (Map) ((ArrayList) result.get("DATAS")).get(0);
                                if (quote.containsKey("SALPRICE1") && quote.get("SALPRICE1") != null
                                        && !"0".equals(quote.get("SALPRICE1")) && quote.containsKey("BUYPRICE1")
                                        && quote.get("BUYPRICE1") != null && !"0".equals(quote.get("BUYPRICE1"))) {
                                    salePrice = quote.get("SALPRICE1").toString();
                                    buyPrice = quote.get("BUYPRICE1").toString();
                                    if (!marketPriceMode) {
                                        if (buyRadio.isChecked()) {
                                            priceInput.setText(buyPrice);
                                        } else {
                                            priceInput.setText(salePrice);
                                        }
                                    }
                                    requestDiffPoint();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        helper.handle(null, getActivity(), result, true);
                    }
                }
                break;
            // Order result. On success it shows MSG, or "操作成功" when MSG is absent, then clears the
            // inputs, refreshes the ware caps and reloads position page 1. On failure
            // helper.handle receives an ErrorMessageCallback built with this fragment.
            case 10006:
                loadingDialog.dismiss();
                if (message.obj != null) {
                    try {
                        Map result = (Map) message.obj;
                        if (DisplayUtils.isSuccess(result)) {
                            if (result.containsKey("MSG") && result.get("MSG") != null) {
                                showToast(result.get("MSG").toString());
                            } else {
                                showToast("操作成功");
                            }
                            resetInputs();
                            requestWareInfo();
                            pageDirection = 1;
                            pageNo = 0;
                            totalPages = 0;
                            lastPageSize = 0;
                            traderController.loadPage(++pageNo);
                        } else {
                            helper.handle(new ErrorMessageCallback(this), getActivity(), result, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Like the previous case, but it acts only when DisplayUtils.hasState passes. On
            // success it also locks and greys the price field and empties the quantity before the
            // reset. Failures use an InfoMessageCallback.
            case 10007:
                loadingDialog.dismiss();
                if (message.obj != null) {
                    try {
                        Map result = (Map) message.obj;
                        if (DisplayUtils.hasState(result)) {
                            if (DisplayUtils.isSuccess(result)) {
                                if (result.containsKey("MSG") && result.get("MSG") != null) {
                                    showToast(result.get("MSG").toString());
                                } else {
                                    showToast("操作成功");
                                }
                                priceInput.setEnabled(false);
                                priceInput.setBackgroundColor(getResources().getColor(R.color.gray));
                                numInput.setText("");
                                resetInputs();
                                requestWareInfo();
                                pageDirection = 1;
                                pageNo = 0;
                                totalPages = 0;
                                lastPageSize = 0;
                                traderController.loadPage(++pageNo);
                            } else {
                                helper.handle(new InfoMessageCallback(this), getActivity(), result, true);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Like the first order-result case but without resetInputs: only the quantity and the
            // spread checkbox are cleared, so the price and stop/take fields keep their values.
            // Failures use a ConfirmMessageCallback.
            case 10008:
                loadingDialog.dismiss();
                if (message.obj != null) {
                    try {
                        Map result = (Map) message.obj;
                        if (DisplayUtils.isSuccess(result)) {
                            if (result.containsKey("MSG") && result.get("MSG") != null) {
                                showToast(result.get("MSG").toString());
                            } else {
                                showToast("操作成功");
                            }
                            numInput.setText("");
                            maxDiffCheck.setChecked(false);
                            requestWareInfo();
                            pageDirection = 1;
                            pageNo = 0;
                            totalPages = 0;
                            lastPageSize = 0;
                            traderController.loadPage(++pageNo);
                        } else {
                            helper.handle(new ConfirmMessageCallback(this), getActivity(), result, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Shows the finished toast and stops the pull indicator without changing the list.
            case 20001:
                showToast("加载完毕");
                pullListView.onRefreshComplete();
                break;
            default:
                break;
        }
    }

    // 指价模式下根据输入价格计算止损、止盈的参考价
    final void updateStopPriceTips(String price) {
        // Runs only in limit mode, and only once both quotes, all four stop/take distances and
        // minChangePrice are known. The entered price is shifted by the current bid–ask spread,
        // each side's distance is applied, and the result is rounded down to a multiple of
        // minChangePrice.
        if (salePrice != null && buyPrice != null && buyStopLossDc != null && buyTakeProfitDc != null
                && saleStopLossDc != null && saleTakeProfitDc != null && minChangePrice != null && marketPriceMode) {
            // The spread is the absolute quote difference; for example, buyPrice 100.5 and
            // salePrice 100.0 give 0.5.
            double spread = Math.abs(ArithmeticUtils.subtract(NumberUtils.parseDoubleOrZero(buyPrice),
                    NumberUtils.parseDoubleOrZero(salePrice)));
            double basePrice;
            if (buyRadio.isChecked()) {
                // The buy side moves the entered price down by the spread and the sale side moves
                // it up. With price 100 and spread 0.5, the base is 99.5 for a buy and 100.5 for a
                // sale.
                basePrice = NumberUtils.parseDoubleOrZero(price) - spread;
            } else {
                basePrice = spread + NumberUtils.parseDoubleOrZero(price);
            }
            if (buyRadio.isChecked()) {
                // The buy stop-loss lies below the base: base 99.5, buyStopLossDc 2 and
                // minChangePrice 0.5 give floor(97.5 / 0.5) × 0.5 = 97.5. A result of zero or
                // below skips the rounding and the tip update.
                buyLossPrice = basePrice - buyStopLossDc;
                if (buyLossPrice > 0.0) {
                    buyLossPrice = NumberUtils.parseDoubleOrZero(NumberUtils.formatScale("" + Math.floor(buyLossPrice / minChangePrice) * minChangePrice, decimalPlaces));
                    lossTipText.setText(" < ");
                    if (lossCheck.isChecked()) {
                        lossTipInput.setText(priceFormat == null ? NumberUtils.formatScale("" + buyLossPrice, decimalPlaces)
                                : priceFormat.format(buyLossPrice));
                    }
                }
            } else {
                // The sale stop-loss lies above the base, hence the " > " sign. Base 100.5 with
                // saleStopLossDc 2 gives 102.5 before it is rounded down to the step.
                saleLossPrice = saleStopLossDc + basePrice;
                if (saleLossPrice > 0.0) {
                    saleLossPrice = NumberUtils.parseDoubleOrZero(NumberUtils.formatScale("" + Math.floor(saleLossPrice / minChangePrice) * minChangePrice, decimalPlaces));
                    lossTipText.setText(" > ");
                    if (lossCheck.isChecked()) {
                        lossTipInput.setText(priceFormat == null ? NumberUtils.formatScale("" + saleLossPrice, decimalPlaces)
                                : priceFormat.format(saleLossPrice));
                    }
                }
            }
            if (buyRadio.isChecked()) {
                // Take-profit mirrors stop-loss: above the base for a buy (99.5 + 3 = 102.5) and
                // below it for a sale (100.5 − 3 = 97.5), each rounded down to a multiple of
                // minChangePrice.
                buyGainPrice = basePrice + buyTakeProfitDc;
                if (buyGainPrice > 0.0) {
                    buyGainPrice = NumberUtils.parseDoubleOrZero(NumberUtils.formatScale("" + Math.floor(buyGainPrice / minChangePrice) * minChangePrice, decimalPlaces));
                    gainTipText.setText(" > ");
                    if (gainCheck.isChecked()) {
                        gainTipInput.setText(priceFormat == null ? NumberUtils.formatScale("" + buyGainPrice, decimalPlaces)
                                : priceFormat.format(buyGainPrice));
                    }
                }
            } else {
                saleGainPrice = basePrice - saleTakeProfitDc;
                if (saleGainPrice > 0.0) {
                    saleGainPrice = NumberUtils.parseDoubleOrZero(NumberUtils.formatScale("" + Math.floor(saleGainPrice / minChangePrice) * minChangePrice, decimalPlaces));
                    gainTipText.setText(" < ");
                    if (gainCheck.isChecked()) {
                        gainTipInput.setText(priceFormat == null ? NumberUtils.formatScale("" + saleGainPrice, decimalPlaces)
                                : priceFormat.format(saleGainPrice));
                    }
                }
            }
        }
    }

    // 获取TOKEN后提交下单
    final void requestTokenAndSubmit() {
        // A PENDING task is started, and a FINISHED one is replaced because an AsyncTask cannot
        // execute twice. A RUNNING task is left alone, so a second request during a fetch starts
        // nothing. The order itself is built and submitted in TokenTask.onPostExecute, not here.
        if (tokenTask == null) {
            tokenTask = new TokenTask();
        }
        if (DisplayUtils.isNetworkAvailable(getActivity())) {
            if (tokenTask.getStatus() == AsyncTask.Status.PENDING) {
                tokenTask.execute();
            } else if (tokenTask.getStatus() != AsyncTask.Status.RUNNING && tokenTask.getStatus() == AsyncTask.Status.FINISHED) {
                tokenTask = new TokenTask();
                tokenTask.execute();
            }
        } else {
            showToast(R.string.network_except);
        }
    }

    /**
     * Builds the collaborators that do not depend on views: the handler, the watchlist source, the
     * receiver and its filter, the service intent, the first token task and the query helper.
     * Registration and binding wait for loadData because they are undone on each pause or hide.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uiHandler = new MarketMessageHandler(this);
        orderKindConfig = new MarketData(activity, TradeMode.OTC);
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        messageReceiver = new MessageReceiver();
        serviceIntent = new Intent(getActivity(), BackService.class);
        receiverFilter = new IntentFilter();
        // Two actions are registered, but onReceive acts only on the message action and merely
        // logs any other.
        receiverFilter.addAction("com.quarilia.heart_beat_ACTION");
        receiverFilter.addAction("com.quarilia.message_ACTION");
        tokenTask = new TokenTask();
        traderController = new TradeQueryHelper(uiHandler);
        loadingDialog = CustomLoadingDialog.show(getActivity());
    }

    /**
     * Runs only when the fragment is visible and its views exist; loaded is set at the end of
     * onCreateView. It registers for pushed quotes, binds BackService, applies the watchlist
     * filter, restores or initialises the ware selection, and requests position page 1.
     */
    @Override
    protected final void loadData() {
        if (!visible || !loaded) {
            return;
        }
        broadcastManager.registerReceiver(messageReceiver, receiverFilter);
        FragmentActivity fragmentActivity = getActivity();

        //绑定接收推送消息的Service
        serviceBound = fragmentActivity.bindService(serviceIntent, serviceConnection,
                Context.BIND_AUTO_CREATE);

        // The watchlist filter applies only when the preference otcDefaultOrderKinds is "2" and
        // the watchlist is not blank; otherwise the full ware list is used. Nothing here clears
        // the flag, so once set it stays on for this instance.
        if (SharedPrefs.hasValue(activity, "otcDefaultOrderKinds") && "2".equals(SharedPrefs.getString(activity,
                "otcDefaultOrderKinds"))) {
            orderKinds = orderKindConfig.getWatchlist();
            if (null != orderKinds && !orderKinds.trim().equals("")) {
                orderKindArray = orderKinds.split(",");
                filterByOrderKinds = true;
            }
        }

        // With a ware already selected, the spinner is moved to the ware stored in the trader
        // info's padding. setSelection to a different position fires onItemSelected, which calls
        // resetForWare, so resetForWare is called directly only when the position is unchanged or
        // no stored ware exists.
        if (null != wareSpinner && null != wareSpinner.getSelectedItem() && null != wareList && null != selectedWare) {
            if (null != traderController.getTraderInfo() && null != traderController.getTraderInfo().getPadding()) {
                // 重新定位到当前交易员的商品
                for (int stc = 0; stc < wareList.size(); stc++) {
                    if (traderController.getTraderInfo().getPadding().equals(((Map) wareList.get(stc)).get("WARENO"))) {
                        if (wareSpinner.getSelectedItemPosition() != stc) {//当前商品和原来的不同
                            wareSpinner.setSelection(stc, true);//这里将会重新执行OnItemSelectedListener#
                            // onItemSelected(AdapterView<?>, View, int, long)
                            // 函数，查询详情对应行情
                        } else {
                            resetForWare();
                        }
                    }
                }
            } else {
                resetForWare();
            }
        } else {
            // First load with no selection: InitialQueryTask runs on the shared executor instead
            // of resetForWare, because there is no ware to apply yet.
            TradeQueryHelper controller = traderController;
            TradeQueryHelper.executor.execute(new InitialQueryTask(controller));
        }
        // In market mode the price field is read-only and greyed, since it follows the quote
        // rather than user input.
        if (!marketPriceMode) {
            priceInput.setEnabled(false);
            priceInput.setBackgroundColor(getResources().getColor(R.color.gray));
        }
        // 请求第一页
        pageDirection = 1;
        pageNo = 0;
        totalPages = 0;
        lastPageSize = 0;
        // All paging fields are reset before the pre-increment, so this requests page 1, and the
        // page reply then clears the old rows.
        traderController.loadPage(++pageNo);
    }

    /**
     * Hiding and pausing both unbind the service and unregister the receiver. loadData redoes
     * both, so pushed quotes reach the page only between those calls.
     */
    @Override
    public final void onHidden() {
        super.onHidden();
        unbindAndUnregister();
    }

    @Override
    public void onPause() {
        super.onPause();
        unbindAndUnregister();
    }

    /**
     * Reloads position page 1 on every resume, using the same reset-then-increment sequence as
     * loadData.
     */
    @Override
    public void onResume() {
        super.onResume();
        pageDirection = 1;
        pageNo = 0;
        totalPages = 0;
        lastPageSize = 0;
        traderController.loadPage(++pageNo);
    }

    /**
     * Fetches MINTRADE, MINPRICE, the quantity caps and the held quantities for selectedWare,
     * which must be non-null here. Without a network connection it only shows a toast. A RUNNING
     * task is logged and left alone, so a request made during a fetch is dropped rather than
     * queued.
     */
    final void requestWareInfo() {
        if (!DisplayUtils.isNetworkAvailable(getActivity())) {
            showToast(R.string.network_except);
            return;
        }
        if (null == wareInfoTask) {
            wareInfoTask = new WareInfoTask();
        }
        //执行请求
        if (wareInfoTask.getStatus() == AsyncTask.Status.PENDING) {
            wareInfoTask.execute(selectedWare.get("WARENO").toString());
        } else if (wareInfoTask.getStatus() == AsyncTask.Status.RUNNING) {
            LogUtils.logError(LOG_TAG, "请稍后，正在请求...");
        } else if (wareInfoTask.getStatus() == AsyncTask.Status.FINISHED) {
            wareInfoTask = new WareInfoTask();
            wareInfoTask.execute(selectedWare.get("WARENO").toString());
        }
    }

    /**
     * Same single-use AsyncTask handling as requestTokenAndSubmit. It is called on every accepted
     * quote; while a fetch is RUNNING, further quotes start nothing, and the bounds are built from
     * whatever prices are stored when the running task finishes.
     */
    final void requestDiffPoint() {
        if (null == diffPointTask) {
            diffPointTask = new DiffPointTask();
        }
        if (!DisplayUtils.isNetworkAvailable(getActivity())) {
            showToast(R.string.network_except);
            return;
        }
        //执行请求
        if (diffPointTask.getStatus() == AsyncTask.Status.PENDING) {
            diffPointTask.execute((Void) null);
        } else if (diffPointTask.getStatus() != AsyncTask.Status.RUNNING && diffPointTask.getStatus() == AsyncTask.Status.FINISHED) {
            diffPointTask = new DiffPointTask();
            diffPointTask.execute((Void) null);
        }
    }

    /**
     * 解除绑定，并且取消注册
     */
    private void unbindAndUnregister() {
        // Checks the three collaborators built in onCreate, so it does nothing if any is missing.
        // serviceBound guards unbindService, which throws for a connection that is not currently
        // bound, and it is reset so a second call does not unbind again.
        if (null != serviceConnection && null != messageReceiver && null
                != broadcastManager) {
            //解绑Service
            if (serviceBound) {
                getActivity().unbindService(serviceConnection);
                serviceBound = false;
            }
            //取消注册接收广播
            broadcastManager.unregisterReceiver(messageReceiver);
        }
    }

    /**
     * 接收推送行情，更新价格和持仓点差
     */
    private final class MessageReceiver extends BroadcastReceiver {
        /**
         * Acts only on the message action. Each list entry is a MapWrapper whose values map holds
         * one quote. Entries for other modes, with a "0" or missing SALPRICE1, or with a missing
         * BUYPRICE1 are skipped, and nothing happens until a ware has been selected.
         */
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.quarilia.message_ACTION")) {
                List messageList = (List) intent.getSerializableExtra("message");
                if (!CollectionUtils.isEmpty(messageList)) {
                    for (int k = 0; k < messageList.size(); k++) {//行情接收
                        MapWrapper mapWrapper = (MapWrapper) messageList.get(k);
                        Map map = mapWrapper.getValues();
                        if ("OTC".equals(map.get("MODE")) && null != selectedWare && !"0".equals(map.get("SALPRICE1"))
                                && map.containsKey("SALPRICE1") && null != map.get("SALPRICE1")
                                && map.containsKey("BUYPRICE1") && null != map.get("BUYPRICE1")) {
                            // Every accepted OTC quote refreshes the matching held rows, not just
                            // those of the selected ware, so profit figures stay current for all
                            // wares in the list.
                            if (null != detailItems && detailItems.size() > 0 && null != ATradeApp.extras) {
                                synchronized (detailAdapter) {
                                    updateHoldDiffs(detailItems, ATradeApp.extras, map);
                                    detailAdapter.notifyDataSetChanged();
                                }
                            }
                            // Only a quote for the selected ware updates the stored prices, the
                            // locked market price field and, through requestDiffPoint, the limit
                            // bounds.
                            if (((String) selectedWare.get("WARENO")).equals(map.get("WAREID"))) {
                                salePrice = map.get("SALPRICE1").toString();
                                buyPrice = map.get("BUYPRICE1").toString();

                                if (!marketPriceMode) {
                                    if (buyRadio.isChecked()) {
                                        priceInput.setText(buyPrice);
                                    } else {
                                        priceInput.setText(salePrice);
                                    }
                                }
                                requestDiffPoint();
                            }
                        }
                    }
                } else {
                    LogUtils.logInfo(LOG_TAG, "2、接受数据为空=====>" + intent);
                }
            } else {
                LogUtils.logInfo(LOG_TAG, "2、接受非正式数据=====>" + intent);
            }
        }
    }

    // Spinner选中事件
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Every spinner change, including one fired by setSelection in loadData, resets the inputs
        // for the new ware and refetches its data.
        resetForWare();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Reads the page type, binds every view and listener, and defaults to the buy side and the
     * market panel. It then sets loaded and calls loadData, which is why loadData can rely on the
     * views existing.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //获取bundle中保存的页面类型
        tradeType = getArguments().getInt("type");
        View view = inflater.inflate(R.layout.otc_trade_open_close_position, container, false);
        view.setOnClickListener(new HideKeyboardListener(this));
        mainLayout = (LinearLayout) view.findViewById(R.id.otc_trade_main_layout);
        panelLayout = (LinearLayout) view.findViewById(R.id.otc_trade_open_close_position_panel);
        wareSpinner = (Spinner) view.findViewById(R.id.otc_trade_sp_ware_list);// 品种Spinner


        pullListView = (PullToRefreshListView) view.findViewById(R.id.ase_lview_otc_trade_position_detail);//持仓明细


        sideGroup = (RadioGroup) view.findViewById(R.id.otc_trade_rgp_buy_sale);//买卖方向Radio分组
        buyRadio = (RadioButton) view.findViewById(R.id.trade_rbtn_buy);
        saleRadio = (RadioButton) view.findViewById(R.id.trade_rbtn_sale);
        priceInput = (EditText) view.findViewById(R.id.otc_trade_edit_price_input);//价格
        priceTypeButton = (Button) view.findViewById(R.id.otc_trade_btn_market_or_limit_price);//市价、指价切换按钮
        numInput = (EditText) view.findViewById(R.id.otc_trade_edit_num_input);//数量
        maxAvailableText = (TextView) view.findViewById(R.id.otc_trade_tv_max_available);//最大可买入或最大可卖出

        priceReduceButton = (Button) view.findViewById(R.id.otc_trade_btn_price_reduce);
        priceRaiseButton = (Button) view.findViewById(R.id.otc_trade_btn_price_raise);
        numReduceButton = (Button) view.findViewById(R.id.otc_trade_btn_num_reduce);
        numRaiseButton = (Button) view.findViewById(R.id.otc_trade_btn_num_raise);
        //买价、卖价数据
        salePriceBig = (TextView) view.findViewById(R.id.otc_trade_tv_sale_price_big);
        salePricePoint = (TextView) view.findViewById(R.id.otc_trade_tv_sale_price_point);
        buyPriceBig = (TextView) view.findViewById(R.id.otc_trade_tv_buy_price_big);
        buyPricePoint = (TextView) view.findViewById(R.id.otc_trade_tv_buy_price_point);
        saleTipLabel = (TextView) view.findViewById(R.id.otc_trade_tv_tip_sale_price);
        buyTipLabel = (TextView) view.findViewById(R.id.otc_trade_tv_tip_buy_price);

        //市价面板
        marketPriceLayout = (LinearLayout) view.findViewById(R.id.otc_trade_layout_max_dif_point);
        maxDiffCheck = (CheckBox) view.findViewById(R.id.otc_trade_cb_max_dif_point);
        maxDiffInput = (EditText) view.findViewById(R.id.otc_trade_edit_max_dif_pointet);
        maxDiffLabel = (TextView) view.findViewById(R.id.otc_trade_tv_max_dif_point);
        maxDiffTip = (TextView) view.findViewById(R.id.otc_trade_tv_tip_max_dif_point);
        // The spread, stop-loss and take-profit inputs start disabled and become usable only when
        // their check boxes are ticked in onClick.
        maxDiffInput.setEnabled(false);
        //指价面板
        limitPriceLayout = (LinearLayout) view.findViewById(R.id.otc_trade_layout_down_up_price);
        lossCheck = (CheckBox) view.findViewById(R.id.otc_trade_cb_loss_price);//止损价格复选框
        lossLabel = (TextView) view.findViewById(R.id.otc_trade_tv_loss_price);
        lossPriceInput = (EditText) view.findViewById(R.id.otc_trade_edit_loss_price);
        lossTipText = (TextView) view.findViewById(R.id.otc_trade_tv_tip_loss_price);
        lossTipInput = (EditText) view.findViewById(R.id.otc_trade_edit_tip_loss_price);
        lossPriceInput.setEnabled(false);

        gainCheck = (CheckBox) view.findViewById(R.id.otc_trade_cb_gain_price);//止盈价格复选框
        gainLabel = (TextView) view.findViewById(R.id.otc_trade_tv_gain_price);
        gainPriceInput = (EditText) view.findViewById(R.id.otc_trade_edit_gain_price);
        gainTipText = (TextView) view.findViewById(R.id.otc_trade_tv_tip_gain_price);
        gainTipInput = (EditText) view.findViewById(R.id.otc_trade_edit_tip_gain_price);
        gainPriceInput.setEnabled(false);
        //确认下单按钮
        orderButton = (Button) view.findViewById(R.id.otc_trade_btn_order);

        //Spinner事件
        wareSpinner.setOnItemSelectedListener(this);
        //Spinner对应的数据源
        wareAdapter = new SimpleAdapter(getActivity(), wareList, R.layout.drop_down_item,
                new String[]{"WARENO", "WARENAME"},
                new int[]{R.id.tv_spinner_list_item_ware_id, R.id.tv_spinner_list_item_ware_name});
        // The adapter binds WARENO and WARENAME of each wareList map to the two text views of the
        // drop-down row. It stays empty until the ware-list reply arrives.
        wareSpinner.setAdapter(wareAdapter);


        detailAdapter = new OtcPositionAdapter(getActivity(), detailItems);
        // The position list shows a SlideExpandableAdapter wrapped around detailAdapter; the rest
        // of the class notifies detailAdapter, not the wrapper.
        final SlideExpandableAdapter hAdapter = new SlideExpandableAdapter(detailAdapter, (byte) 0);

        ListView listView = pullListView.getRefreshableView();
        listView.setAdapter(hAdapter);
        // Only a pull from the start of the list triggers a refresh; PullRefreshListener receives
        // this fragment to drive paging.
        pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullListView.setOnRefreshListener(new PullRefreshListener(this));

        // 默认买入 checked
        buyRadio.setChecked(true);

        // 注册买卖方向点击事件
        buyRadio.setOnClickListener(this);
        saleRadio.setOnClickListener(this);

        // 价格改变监听
        suppressPriceWatch = false;
        // The watchers are attached only after the suppression flags are cleared, and each watcher
        // receives this fragment.
        priceInput.addTextChangedListener(new SearchTextWatcher(this));
        // 数量改变监听
        suppressNumWatch = false;
        numInput.addTextChangedListener(new InputTextWatcher(this));

        // 加减按钮注册点击事件
        priceReduceButton.setOnClickListener(this);
        priceRaiseButton.setOnClickListener(this);

        numReduceButton.setOnClickListener(this);
        numRaiseButton.setOnClickListener(this);

        // 市价/指价切换注册点击事件
        priceTypeButton.setOnClickListener(this);
        // This initial state matches marketPriceMode false: the market panel is shown and the
        // limit panel hidden.
        marketPriceLayout.setVisibility(View.VISIBLE);
        maxDiffCheck.setOnClickListener(this);
        maxDiffLabel.setOnClickListener(this);

        limitPriceLayout.setVisibility(View.GONE);
        lossCheck.setOnClickListener(this);
        lossLabel.setOnClickListener(this);
        lossTipInput.setEnabled(false);
        gainCheck.setOnClickListener(this);
        gainLabel.setOnClickListener(this);
        gainTipInput.setEnabled(false);

        // 注册确认信息提交
        orderButton.setOnClickListener(this);
        loaded = true;
        loadData();

        return view;
    }

    /**
     * Dispatches on view id. The side buttons redraw the price area and caps for the chosen side;
     * the plus and minus buttons step price and quantity; check boxes and their labels toggle the
     * optional inputs; the mode button flips between market and limit; the order button validates
     * and opens a confirmation dialog.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Buy side: the group and order button are restyled at once, but everything else waits
            // until a ware and both quotes exist. On the open page it clears the inputs, shows the
            // buy cap, then shows either the quote (market) or the buy bounds (limit). On the
            // close page it shows sellHoldQty as the cap.
            case R.id.trade_rbtn_buy:// 买入
                sideGroup.setBackgroundResource(R.drawable.bg_otc_buy);
                orderButton.setBackgroundResource(R.drawable.bg_btn_buy);
                orderButton.setText(getResources().getString(R.string.otc_open_position_buy));
                if (null != selectedWare && null != buyPrice && null != salePrice) {
                    if (tradeType == 0) {
                        // A suspended ware (WARESTATUS "2") keeps the current price text when the
                        // field is unlocked; any other status also clears it.
                        if (null != selectedWare && "2".equals(selectedWare.get("WARESTATUS").toString())) {
                            priceInput.setEnabled(true);
                            priceInput.setBackgroundColor(getResources().getColor(R.color.white));
                        } else {
                            priceInput.setText("");
                            priceInput.setEnabled(true);
                            priceInput.setBackgroundColor(getResources().getColor(R.color.white));
                        }
                        resetInputs();
                        if (maxBuyQty != 0) {
                            maxAvailableText.setText(getResources().getString(R.string.otc_can_buy_num) + NumberUtils.formatTwoDecimals("" + maxBuyQty));
                            if (!marketPriceMode) {
                                priceInput.setText(buyPrice);
                            } else priceInput.setText("");
                            if (maxBuyQty == 0) {
                                numInput.setEnabled(false);
                                numInput.setBackgroundColor(getResources().getColor(R.color.gray));
                            } else {
                                numInput.setEnabled(true);
                                numInput.setBackgroundColor(getResources().getColor(R.color.white));
                            }
                        }
                        // The market branch ends the case with break, so the limit-panel code
                        // below runs only in limit mode.
                        if (!marketPriceMode) {
                            saleTipLabel.setText(getResources().getString(R.string.otc_sale_price));
                            buyTipLabel.setText(getResources().getString(R.string.otc_buy_price));
                            priceTypeButton.setText("市价");
                            if (buyRadio.isChecked()) {
                                priceInput.setText(buyPrice);
                            } else {
                                priceInput.setText(salePrice);
                            }
                            priceInput.setEnabled(false);
                            priceInput.setBackgroundColor(getResources().getColor(R.color.gray));
                            priceTypeButton.setBackgroundColor(getResources().getColor(R.color.dark_gray));
                            limitPriceLayout.setVisibility(View.GONE);
                            marketPriceLayout.setVisibility(View.VISIBLE);
                            salePriceBig.setText(NumberUtils.dropLastTwoCharsNonNegative(salePrice));
                            salePricePoint.setText(NumberUtils.lastTwoCharsNonNegative(salePrice));
                            buyPriceBig.setText(NumberUtils.dropLastTwoCharsNonNegative(buyPrice));
                            buyPricePoint.setText(NumberUtils.lastTwoCharsNonNegative(buyPrice));
                            break;
                        }
                        if (buyRadio.isChecked()) {
                            lossTipText.setText(" < ");
                            gainTipText.setText(" > ");
                        } else {
                            lossTipText.setText(" > ");
                            gainTipText.setText(" < ");
                        }
                        saleTipLabel.setText("小于：");
                        buyTipLabel.setText("大于：");
                        priceTypeButton.setText("指价");
                        priceTypeButton.setBackgroundColor(getResources().getColor(R.color.red));
                        limitPriceLayout.setVisibility(View.VISIBLE);
                        marketPriceLayout.setVisibility(View.GONE);
                        if (buyRadio.isChecked()) {
                            // In limit mode the sale and buy number labels show the lower and
                            // upper bound of the chosen side, under the 小于 and 大于 captions.
                            salePriceBig.setText(NumberUtils.dropLastTwoCharsNonNegative(buyDownLimitText));
                            salePricePoint.setText(NumberUtils.lastTwoCharsNonNegative(buyDownLimitText));
                            buyPriceBig.setText(NumberUtils.dropLastTwoCharsNonNegative(buyUpLimitText));
                            buyPricePoint.setText(NumberUtils.lastTwoCharsNonNegative(buyUpLimitText));
                        } else {
                            salePriceBig.setText(NumberUtils.dropLastTwoCharsNonNegative(saleDownLimitText));
                            salePricePoint.setText(NumberUtils.lastTwoCharsNonNegative(saleDownLimitText));
                            buyPriceBig.setText(NumberUtils.dropLastTwoCharsNonNegative(saleUpLimitText));
                            buyPricePoint.setText(NumberUtils.lastTwoCharsNonNegative(saleUpLimitText));
                        }
                        if (null != buyDownLimitText && !"".equals(buyDownLimitText) && null != saleUpLimitText && !"".equals(saleUpLimitText)) {
                            if (buyRadio.isChecked()) {
                                priceInput.setText("");
                            } else {
                                priceInput.setText("");
                            }
                        }
                    } else {
                        // Close page, buy side: the cap is sellHoldQty, and a hold of zero
                        // disables the quantity field.
                        if (sellHoldQty != 0) {
                            maxAvailableText.setText("卖持仓量：" + NumberUtils.formatTwoDecimals("" + sellHoldQty));
                            numInput.setEnabled(true);
                            numInput.setBackgroundColor(getResources().getColor(R.color.white));
                        } else {
                            maxAvailableText.setText("卖持仓量：" + NumberUtils.formatTwoDecimals("" + sellHoldQty));
                            numInput.setEnabled(false);
                            numInput.setBackgroundColor(getResources().getColor(R.color.gray));
                        }
                        if (!marketPriceMode) priceInput.setText(buyPrice);
                        else
                            priceInput.setText("");
                    }
                }
                break;
            // Mirror of the buy case for the sale side: the sale cap, sale quote and sale bounds
            // on the open page, and buyHoldQty as the cap on the close page.
            case R.id.trade_rbtn_sale:// 卖出
                sideGroup.setBackgroundResource(R.drawable.bg_otc_sell);
                orderButton.setBackgroundResource(R.drawable.bg_btn_sell);
                orderButton.setText(getResources().getString(R.string.otc_open_position_sell));
                if (null != selectedWare && null != buyPrice && null != salePrice) {
                    if (tradeType == 0) {
                        if (null != selectedWare && "2".equals(selectedWare.get("WARESTATUS").toString())) {
                            priceInput.setEnabled(true);
                            priceInput.setBackgroundColor(getResources().getColor(R.color.white));
                        } else {
                            priceInput.setText("");
                            priceInput.setEnabled(true);
                            priceInput.setBackgroundColor(getResources().getColor(R.color.white));
                        }
                        resetInputs();
                        if (maxSellQty != 0) {
                            maxAvailableText.setText(getResources().getString(R.string.otc_can_sell_num) + NumberUtils.formatTwoDecimals("" + maxSellQty));
                            if (!marketPriceMode) {
                                priceInput.setText(salePrice);
                            } else priceInput.setText("");
                            if (maxSellQty == 0) {
                                numInput.setEnabled(false);
                                numInput.setBackgroundColor(getResources().getColor(R.color.gray));
                            } else {
                                numInput.setEnabled(true);
                                numInput.setBackgroundColor(getResources().getColor(R.color.white));
                            }
                        }
                        if (!marketPriceMode) {
                            saleTipLabel.setText(getResources().getString(R.string.otc_sale_price));
                            buyTipLabel.setText(getResources().getString(R.string.otc_buy_price));
                            priceTypeButton.setText("市价");
                            if (buyRadio.isChecked()) {
                                priceInput.setText(buyPrice);
                            } else {
                                priceInput.setText(salePrice);
                            }
                            priceInput.setEnabled(false);
                            priceInput.setBackgroundColor(getResources().getColor(R.color.gray));
                            priceTypeButton.setBackgroundColor(getResources().getColor(R.color.dark_gray));

                            limitPriceLayout.setVisibility(View.GONE);
                            marketPriceLayout.setVisibility(View.VISIBLE);

                            salePriceBig.setText(NumberUtils.dropLastTwoCharsNonNegative(salePrice));
                            salePricePoint.setText(NumberUtils.lastTwoCharsNonNegative(salePrice));
                            buyPriceBig.setText(NumberUtils.dropLastTwoCharsNonNegative(buyPrice));
                            buyPricePoint.setText(NumberUtils.lastTwoCharsNonNegative(buyPrice));
                            break;
                        }
                        if (buyRadio.isChecked()) {
                            lossTipText.setText(" < ");
                            gainTipText.setText(" > ");
                        } else {
                            lossTipText.setText(" > ");
                            gainTipText.setText(" < ");
                        }
                        saleTipLabel.setText("小于：");
                        buyTipLabel.setText("大于：");
                        priceTypeButton.setText("指价");
                        priceTypeButton.setBackgroundColor(getResources().getColor(R.color.red));
                        limitPriceLayout.setVisibility(View.VISIBLE);
                        marketPriceLayout.setVisibility(View.GONE);

                        if (buyRadio.isChecked()) {
                            salePriceBig.setText(NumberUtils.dropLastTwoCharsNonNegative(buyDownLimitText));
                            salePricePoint.setText(NumberUtils.lastTwoCharsNonNegative(buyDownLimitText));
                            buyPriceBig.setText(NumberUtils.dropLastTwoCharsNonNegative(buyUpLimitText));
                            buyPricePoint.setText(NumberUtils.lastTwoCharsNonNegative(buyUpLimitText));
                        } else {
                            salePriceBig.setText(NumberUtils.dropLastTwoCharsNonNegative(saleDownLimitText));
                            salePricePoint.setText(NumberUtils.lastTwoCharsNonNegative(saleDownLimitText));
                            buyPriceBig.setText(NumberUtils.dropLastTwoCharsNonNegative(saleUpLimitText));
                            buyPricePoint.setText(NumberUtils.lastTwoCharsNonNegative(saleUpLimitText));
                        }
                        if (null != buyDownLimitText && !"".equals(buyDownLimitText) && null != saleUpLimitText && !"".equals(saleUpLimitText)) {
                            if (buyRadio.isChecked()) {
                                priceInput.setText("");
                            } else {
                                priceInput.setText("");
                            }
                        }
                    } else {
                        if (buyHoldQty != 0) {
                            maxAvailableText.setText("买持仓量：" + NumberUtils.formatTwoDecimals("" + buyHoldQty));
                            numInput.setEnabled(true);
                            numInput.setBackgroundColor(getResources().getColor(R.color.white));
                        } else {
                            maxAvailableText.setText("买持仓量：" + NumberUtils.formatTwoDecimals("" + buyHoldQty));
                            numInput.setEnabled(false);
                            numInput.setBackgroundColor(getResources().getColor(R.color.gray));
                        }
                        if (!marketPriceMode) priceInput.setText(salePrice);
                        else
                            priceInput.setText("");
                    }
                }
                break;

            // 价格事件
            case R.id.otc_trade_btn_price_reduce: // 价格减
                // Acts only when the field is enabled and a price step is known. A numeric price
                // at or below 0 disables this button, and the plus button re-enables it. Otherwise
                // one step is subtracted, and a formatted result of "0" is replaced by one step.
                if (priceInput.isEnabled() && minPriceStep != 0.0) {
                    if (NumberUtils.isNumeric(priceInput.getText().toString().trim())) {
                        if (Double.valueOf(priceInput.getText().toString().trim()) <= 0.0) {
                            priceReduceButton.setEnabled(false);
                            break;
                        }
                        // Example: price 10.25 with step 0.05 gives 10.2 before it is formatted to
                        // decimalPlaces digits.
                        String str = NumberUtils.formatScaleFromDecimal(String.valueOf(ArithmeticUtils.subtract(Double.valueOf(priceInput.getText().toString().trim()).doubleValue(), minPriceStep)), decimalPlaces);
                        if (str.equals("0")) priceInput.setText(NumberUtils.formatScaleFromDecimal("" + minPriceStep, decimalPlaces));
                        else priceInput.setText(str);
                    } else {
                        // A blank or non-numeric price starts from the side's lower bound, or from
                        // "0" when that bound is negative.
                        if (buyRadio.isChecked()) {
                            if (buyDownLimitText.startsWith("-")) priceInput.setText("0");
                            else priceInput.setText(buyDownLimitText);
                        } else {
                            if (saleDownLimitText.startsWith("-")) priceInput.setText("0");
                            else priceInput.setText(saleDownLimitText);
                        }
                    }
                }
                break;
            case R.id.otc_trade_btn_price_raise: // 价格加
                // Re-enables the minus button first, undoing its disabling at zero. A negative
                // price is replaced by one step, and a blank or non-numeric field starts from the
                // side's upper bound.
                priceReduceButton.setEnabled(true);
                if (priceInput.isEnabled() && minPriceStep != 0.0) {
                    if (NumberUtils.isNumeric(priceInput.getText().toString().trim())) {
                        if (Double.valueOf(priceInput.getText().toString().trim()) < 0.0) {
                            priceInput.setText(NumberUtils.formatScaleFromDecimal("" + minPriceStep, decimalPlaces));
                            break;
                        }
                        String str = NumberUtils.formatScaleFromDecimal(String.valueOf(ArithmeticUtils.add(Double.valueOf(priceInput.getText().toString().trim()).doubleValue(), minPriceStep)), decimalPlaces);
                        if (str.equals("0")) priceInput.setText(NumberUtils.formatScaleFromDecimal("" + minPriceStep, decimalPlaces));
                        else priceInput.setText(str);
                    } else {
                        if (buyRadio.isChecked()) {
                            priceInput.setText(buyUpLimitText);
                        } else {
                            priceInput.setText(saleUpLimitText);
                        }
                    }
                }
                break;
            // 数量事件
            case R.id.otc_trade_btn_num_reduce: //数量减
                // The quantity buttons need a non-zero minTradeQty and a non-zero cap for the
                // current page and side: maxBuyQty or maxSellQty when opening, sellHoldQty or
                // buyHoldQty when closing.
                if (numInput.isEnabled() && minTradeQty != 0
                        && (tradeType == 0 ? buyRadio.isChecked() ? maxBuyQty != 0 : maxSellQty != 0
                        : buyRadio.isChecked() ? sellHoldQty != 0 : buyHoldQty != 0)) {
                    if (NumberUtils.isNumeric(numInput.getText().toString().trim())) {
                        if (Double.valueOf(numInput.getText().toString().trim()) < 0.0) {
                            numInput.setText(NumberUtils.formatTwoPlaces("" + minTradeQty));
                            break;
                        }
                        // Subtracts one trading unit, and a formatted result of "0" is replaced by
                        // one unit. Example: unit 5 and quantity 10 give 5.
                        String num = NumberUtils.formatTwoPlaces(String.valueOf(Double.valueOf(Double.valueOf(numInput.getText().toString().trim()).doubleValue() - minTradeQty)));
                        if (num.equals("0")) numInput.setText("" + minTradeQty);
                        else numInput.setText(num);
                    } else {
                        numInput.setText(NumberUtils.formatTwoPlaces("" + minTradeQty));
                    }
                }
                break;
            case R.id.otc_trade_btn_num_raise: //数量加
                if (numInput.isEnabled() && minTradeQty != 0
                        && (tradeType == 0 ? buyRadio.isChecked() ? maxBuyQty != 0 : maxSellQty != 0
                        : buyRadio.isChecked() ? sellHoldQty != 0 : buyHoldQty != 0)) {
                    if (NumberUtils.isNumeric(numInput.getText().toString().trim())) {
                        if (Double.valueOf(numInput.getText().toString().trim()) < 0.0) {
                            numInput.setText(NumberUtils.formatTwoPlaces("" + minTradeQty));
                            break;
                        }
                        int current = NumberUtils.parseIntOrZero(numInput.getText().toString().trim());
                        // The plus button stops once the integer quantity is at or above the cap
                        // for the current page and side.
                        if (tradeType == 0
                                ? buyRadio.isChecked() ? current >= maxBuyQty : current >= maxSellQty
                                : buyRadio.isChecked() ? current >= sellHoldQty : current >= buyHoldQty) {
                            break;//已达上限，不做处理
                        }
                        numInput.setText(NumberUtils.formatTwoPlaces(""
                                + (Double.valueOf(numInput.getText().toString().trim()).doubleValue() + minTradeQty)));
                    } else {
                        numInput.setText(NumberUtils.formatTwoPlaces("" + minTradeQty));
                    }
                }
                break;
            // 最大点差设置事件
            case R.id.otc_trade_cb_max_dif_point:
                // The checkbox has already toggled itself by the time the click arrives, so its
                // new state decides whether the spread input is usable.
                if (maxDiffCheck.isChecked()) {
                    maxDiffInput.setEnabled(true);
                } else {
                    maxDiffInput.setEnabled(false);
                }
                break;
            case R.id.otc_trade_tv_max_dif_point:
                // A click on the label toggles the checkbox by hand, then applies the same enable
                // rule as a direct click.
                maxDiffCheck.setChecked(!maxDiffCheck.isChecked());
                if (maxDiffCheck.isChecked()) {
                    maxDiffInput.setEnabled(true);
                } else {
                    maxDiffInput.setEnabled(false);
                }
                break;
            // 止损设置事件
            case R.id.otc_trade_cb_loss_price:
                // Ticking focuses the stop-loss input and shows the computed reference; unticking
                // empties and disables the input and clears the reference.
                if (lossCheck.isChecked()) {
                    lossPriceInput.setEnabled(true);
                    lossPriceInput.requestFocus();
                    updateLossTip(true);
                } else {
                    lossPriceInput.setText("");
                    lossPriceInput.setEnabled(false);
                    updateLossTip(false);
                }
                break;
            case R.id.otc_trade_tv_loss_price:
                lossCheck.setChecked(!lossCheck.isChecked());
                if (lossCheck.isChecked()) {
                    lossPriceInput.setEnabled(true);
                    lossPriceInput.requestFocus();
                    updateLossTip(true);
                } else {
                    lossPriceInput.setText("");
                    lossPriceInput.setEnabled(false);
                    updateLossTip(false);
                }
                break;
            // 止盈设置事件
            case R.id.otc_trade_cb_gain_price:
                if (gainCheck.isChecked()) {
                    gainPriceInput.setEnabled(true);
                    gainPriceInput.requestFocus();
                    updateGainTip(true);
                } else {
                    gainPriceInput.setText("");
                    gainPriceInput.setEnabled(false);
                    updateGainTip(false);
                }
                break;
            case R.id.otc_trade_tv_gain_price:
                gainCheck.setChecked(!gainCheck.isChecked());
                if (gainCheck.isChecked()) {
                    gainPriceInput.setEnabled(true);
                    gainPriceInput.requestFocus();
                    updateGainTip(true);
                } else {
                    gainPriceInput.setText("");
                    gainPriceInput.setEnabled(false);
                    updateGainTip(false);
                }
                break;
            // 市价指价切换事件
            case R.id.otc_trade_btn_market_or_limit_price:
                // The close page ignores this button, so closing always uses the market flow.
                if (tradeType == 1) {
                    break;
                }
                marketPriceMode = !marketPriceMode;
                resetInputs();
                // The flag flips and the inputs clear even without a ware or quotes; only the
                // redrawing waits for them.
                if (null == selectedWare || null == buyPrice || null == salePrice) break;
                if (!marketPriceMode) {
                    saleTipLabel.setText(getResources().getString(R.string.otc_sale_price));
                    buyTipLabel.setText(getResources().getString(R.string.otc_buy_price));
                    priceTypeButton.setText("市价");
                    if (buyRadio.isChecked()) {
                        // A quote of "--" or "0" leaves the already-cleared price field empty
                        // instead of filling it.
                        if (null != buyPrice && !"--".equals(buyPrice) && !"0".equals(buyPrice)) {
                            priceInput.setText(buyPrice);
                        }
                    } else {
                        if (null != salePrice && !"--".equals(salePrice) && !"0".equals(salePrice)) {
                            priceInput.setText(salePrice);
                        }
                    }
                    priceInput.setEnabled(false);
                    priceInput.setBackgroundColor(getResources().getColor(R.color.gray));
                    priceTypeButton.setBackgroundColor(getResources().getColor(R.color.dark_gray));
                    limitPriceLayout.setVisibility(View.GONE);
                    marketPriceLayout.setVisibility(View.VISIBLE);

                    salePriceBig.setText(NumberUtils.dropLastTwoCharsNonNegative(salePrice));
                    salePricePoint.setText(NumberUtils.lastTwoCharsNonNegative(salePrice));
                    buyPriceBig.setText(NumberUtils.dropLastTwoCharsNonNegative(buyPrice));
                    buyPricePoint.setText(NumberUtils.lastTwoCharsNonNegative(buyPrice));
                } else {
                    saleTipLabel.setText("小于：");
                    buyTipLabel.setText("大于：");
                    priceTypeButton.setText("指价");
                    if (null != selectedWare && "2".equals(selectedWare.get("WARESTATUS").toString())) {
                        priceInput.setEnabled(true);
                        priceInput.setBackgroundColor(getResources().getColor(R.color.white));
                    } else {
                        priceInput.setText("");
                        priceInput.setEnabled(true);
                        priceInput.setBackgroundColor(getResources().getColor(R.color.white));
                    }
                    priceTypeButton.setBackgroundColor(getResources().getColor(R.color.red));
                    limitPriceLayout.setVisibility(View.VISIBLE);
                    marketPriceLayout.setVisibility(View.GONE);

                    // Entering limit mode always starts with an empty price and shows the chosen
                    // side's bounds with matching comparison signs.
                    if (buyRadio.isChecked()) {
                        lossTipText.setText(" < ");
                        gainTipText.setText(" > ");
                        priceInput.setText("");
                        salePriceBig.setText(NumberUtils.dropLastTwoCharsNonNegative(buyDownLimitText));
                        salePricePoint.setText(NumberUtils.lastTwoCharsNonNegative(buyDownLimitText));

                        buyPriceBig.setText(NumberUtils.dropLastTwoCharsNonNegative(buyUpLimitText));
                        buyPricePoint.setText(NumberUtils.lastTwoCharsNonNegative(buyUpLimitText));
                    } else {
                        lossTipText.setText(" > ");
                        gainTipText.setText(" < ");
                        priceInput.setText("");
                        salePriceBig.setText(NumberUtils.dropLastTwoCharsNonNegative(saleDownLimitText));
                        salePricePoint.setText(NumberUtils.lastTwoCharsNonNegative(saleDownLimitText));

                        buyPriceBig.setText(NumberUtils.dropLastTwoCharsNonNegative(saleUpLimitText));
                        buyPricePoint.setText(NumberUtils.lastTwoCharsNonNegative(saleUpLimitText));
                    }
                }
                break;
            case R.id.otc_trade_btn_order:// 确认按钮提交
                // The checks run in order: a ware is selected, it is not suspended, then the
                // mode-specific checks follow. The first failure shows a toast and breaks out of
                // the case, so the dialog appears only when every check passes.
                if (null == selectedWare) {
                    showToast("品种信息为空，请再选择一次品种！");
                    break;
                }
                // WARESTATUS "2" blocks both the limit and the market flow.
                if ("2".equals(selectedWare.get("WARESTATUS").toString())) {
                    showToast("该品种被挂起，请稍后重试！");
                    break;
                }
                // The limit flow requires ISPRICEOPEN "1", a positive price that is a whole
                // multiple of the price step, a quantity within the side cap and maxOnceQty that
                // is also a multiple of minTradeQty, and valid stop/take prices when those boxes
                // are ticked.
                if (marketPriceMode) {//指价开仓
                    if ("1".equals(selectedWare.get("ISPRICEOPEN").toString())) {
                        //价格
                        if (null != priceInput.getText().toString() && !"".equals(priceInput.getText().toString().trim()) && NumberUtils.isNumeric(priceInput.getText().toString().trim())) {
                            double price = NumberUtils.parseDoubleOrZero(priceInput.getText().toString().trim());
                            if (price <= 0) {
                                showToast("输入价格不正确，请检查后重试！");
                                break;
                            }
                            //价格须为最小变动价位的整数倍
                            double temp = ArithmeticUtils.divide(price, minPriceStep);
                            // Example: price 100.3 with step 0.5 gives 200.6, whose fraction is
                            // not zero, so it is rejected; 100.5 gives 201 and passes.
                            if (0 != ArithmeticUtils.subtract(temp, Math.floor(temp))) {
                                showToast("价格必须为最小变动价位:" + minPriceStep + "的整数倍");
                                break;
                            }
                            //数量
                            if (null != numInput.getText().toString() && !"".equals(numInput.getText().toString().trim()) && NumberUtils.isNumeric(numInput.getText().toString().trim())) {
                                int num = NumberUtils.parseIntOrZero(numInput.getText().toString().trim());
                                if (num <= 0) {
                                    showToast("输入数量不正确，请检查后重试！");
                                    break;
                                } else if (buyRadio.isChecked()) {
                                    if (num > maxBuyQty) {
                                        showToast("输入数量大于最大可买量:" + maxBuyQty);
                                        break;
                                    }
                                } else {
                                    if (num > maxSellQty) {
                                        showToast("输入数量大于最大可卖量:" + maxSellQty);
                                        break;
                                    }
                                }
                                //最大下单量比较
                                if (NumberUtils.parseIntOrZero(numInput.getText().toString().trim()) > maxOnceQty) {
                                    showToast("单笔最大下单量为" + maxOnceQty);
                                    break;
                                }
                                //最小买卖单位比较
                                if (NumberUtils.parseIntOrZero(numInput.getText().toString().trim()) % minTradeQty == 0) ;
                                else {
                                    showToast("数量必须为最小买卖单位:" + minTradeQty + "的整数倍");
                                    break;
                                }
                                if (lossCheck.isChecked()) {
                                    if (null != lossPriceInput.getText().toString() && !"".equals(lossPriceInput.getText().toString().trim()) && NumberUtils.isNumeric(lossPriceInput.getText().toString().trim())) {
                                        // A buy stop-loss must be positive and strictly below
                                        // buyLossPrice; a sale stop-loss must be positive and
                                        // strictly above saleLossPrice. The bound comparison is
                                        // skipped while the reference is still null.
                                        if (buyRadio.isChecked()) {
                                            if (NumberUtils.parseDoubleOrZero(lossPriceInput.getText().toString()) <= 0) {
                                                showToast("止损价格输入不正确");
                                                break;
                                            } else if (null != buyLossPrice && NumberUtils.parseDoubleOrZero(lossPriceInput.getText().toString()) >= buyLossPrice) {
                                                showToast("止损价格需要小于" + buyLossPrice);
                                                break;
                                            }
                                        } else {
                                            if (NumberUtils.parseDoubleOrZero(lossPriceInput.getText().toString()) <= 0) {
                                                showToast("止损价格输入不正确");
                                                break;
                                            } else if (null != saleLossPrice && NumberUtils.parseDoubleOrZero(lossPriceInput.getText().toString()) <= saleLossPrice) {
                                                showToast("止损价格需要大于" + saleLossPrice);
                                                break;
                                            }
                                        }
                                    } else {
                                        showToast("止损价格输入不正确");
                                        break;
                                    }
                                }
                                // Take-profit bounds run the other way: a buy must be strictly
                                // above buyGainPrice and a sale strictly below saleGainPrice,
                                // again only once the reference exists.
                                if (gainCheck.isChecked()) {
                                    if (null != gainPriceInput.getText().toString() && !"".equals(gainPriceInput.getText().toString().trim()) && NumberUtils.isNumeric(gainPriceInput.getText().toString().trim())) {
                                        if (buyRadio.isChecked()) {
                                            if (NumberUtils.parseDoubleOrZero(gainPriceInput.getText().toString()) <= 0) {
                                                showToast("止盈价格输入不正确");
                                                break;
                                            } else if (null != buyGainPrice && NumberUtils.parseDoubleOrZero(gainPriceInput.getText().toString()) <= buyGainPrice) {
                                                showToast("止盈价格需要大于" + buyGainPrice);
                                                break;
                                            }
                                        } else {
                                            if (NumberUtils.parseDoubleOrZero(gainPriceInput.getText().toString()) <= 0) {
                                                showToast("止盈价格输入不正确");
                                                break;
                                            } else if (null != saleGainPrice && NumberUtils.parseDoubleOrZero(gainPriceInput.getText().toString()) >= saleGainPrice) {
                                                showToast("止盈价格需要小于" + saleGainPrice);
                                                break;
                                            }
                                        }
                                    } else {
                                        showToast("止盈价格输入不正确");
                                        break;
                                    }
                                }
                            } else {
                                showToast("数量输入不正确");
                                break;
                            }
                        } else {
                            showToast("价格输入不正确");
                            break;
                        }
                    } else {
                        showToast("该品种当前不允许指价建仓");
                        break;
                    }
                    // 弹出确认框，确认后提交
                    String dlgTitle = "下单信息确认";
                    // The dialog lists the ware number, side, type, price and quantity, and its
                    // confirm and cancel listeners each receive this fragment.
                    ContentDialog.ContentDialogBuilder builder = new ContentDialog.ContentDialogBuilder(getActivity());
                    View v = LayoutInflater.from(getActivity()).inflate(R.layout.confirm_order_dialog, null);
                    TextView kindTitleText = (TextView) v.findViewById(R.id.kind_id_title);
                    TextView kindIdText = (TextView) v.findViewById(R.id.kind_id);
                    kindTitleText.setText(getResources().getString(R.string.otc_ware) + ":");
                    kindIdText.setText((CharSequence) selectedWare.get("WARENO"));
                    ((TextView) v.findViewById(R.id.order_direction_title)).setText(getResources().getString(R.string.buy_or_sell) + ":");
                    TextView directionText = ((TextView) v.findViewById(R.id.order_direction));
                    if (buyRadio.isChecked()) {
                        directionText.setText(getResources().getString(R.string.otc_open_position_buy));
                    } else {
                        directionText.setText(getResources().getString(R.string.otc_open_position_sell));
                    }
                    TextView orderTypeText = (TextView) v.findViewById(R.id.order_type);
                    ((TextView) v.findViewById(R.id.tv_tip_order_type)).setText("类型:");
                    if (marketPriceMode) {
                        orderTypeText.setText("指价");
                    } else {
                        orderTypeText.setText("市价");
                    }
                    TextView priceText = (TextView) v.findViewById(R.id.kind_price);
                    if (marketPriceMode) {
                        priceText.setText(priceInput.getText().toString());
                    } else {
                        lastPriceText = priceInput.getText().toString();
                        priceText.setText(lastPriceText);
                    }

                    ((TextView) v.findViewById(R.id.kind_num)).setText(numInput.getText().toString());
                    builder.setCustomView(v);
                    builder.setTitle(dlgTitle);
                    builder.setPositiveButton("确定",
                            new SpecialSubmitConfirmListener(this));
                    builder.setNegativeButton("取消",
                            new SpecialCancelButtonListener(this));
                    ContentDialog dialog = builder.create();
                    dialog.show();
                } else {
                    // Market flow: the open page needs ISMKOPEN "1" and checks against maxBuyQty
                    // or maxSellQty; the close page needs ISMKFLAT "1" and checks against the
                    // opposite side's hold quantity. Both then check maxOnceQty, the trading unit
                    // and, when ticked, the spread.
                    if (tradeType == 0) {//市价建仓
                        if ("1".equals(selectedWare.get("ISMKOPEN").toString())) {
                            if (null != numInput.getText().toString() && !"".equals(numInput.getText().toString().trim()) && NumberUtils.isNumeric(numInput.getText().toString().trim())) {
                                int num = NumberUtils.parseIntOrZero(numInput.getText().toString().trim());
                                if (num <= 0) {
                                    showToast("输入数量不正确");
                                    break;
                                } else if (buyRadio.isChecked()) {
                                    if (num > maxBuyQty) {
                                        showToast("输入数量大于最大可买量:" + maxBuyQty);
                                        break;
                                    }
                                } else {
                                    if (num > maxSellQty) {
                                        showToast("输入数量大于最大可卖量:" + maxSellQty);
                                        break;
                                    }
                                }
                                //最大下单量比较
                                if (NumberUtils.parseIntOrZero(numInput.getText().toString().trim()) > maxOnceQty) {
                                    showToast("单笔最大下单量为:" + maxOnceQty);
                                    break;
                                }
                                //最小买卖单位比较
                                if (NumberUtils.parseIntOrZero(numInput.getText().toString().trim()) % minTradeQty == 0) ;//不做处理
                                else {
                                    showToast("数量必须为最小买卖单位:" + minTradeQty + "的整数倍");
                                    break;
                                }
                                //成交点差的输入
                                if (maxDiffCheck.isChecked()) {
                                    if (null != maxDiffInput.getText().toString() && !"".equals(maxDiffInput.getText().toString().trim()) && NumberUtils.isNumeric(maxDiffInput.getText().toString().trim())) {
                                        // The spread must lie within 0 to maxDiffRange. The toast
                                        // drops the last two characters of the double's text, so
                                        // 5.0 shows as 5.
                                        if (NumberUtils.parseDoubleOrZero(maxDiffInput.getText().toString().trim()) > maxDiffRange || NumberUtils.parseDoubleOrZero(maxDiffInput.getText().toString().trim()) < 0) {
                                            String str = "" + maxDiffRange;
                                            showToast("有效成交点差范围：0-" + str.substring(0, str.length() - 2));
                                            break;
                                        }
                                    } else {
                                        showToast("成交点差输入不正确");
                                        break;
                                    }
                                }
                            } else {
                                showToast("数量输入不正确");
                                break;
                            }
                        } else {
                            showToast("该品种当前不允许市价建仓");
                            break;
                        }
                    } else {//市价平仓
                        if ("1".equals(selectedWare.get("ISMKFLAT").toString())) {
                            if (!"".equals(numInput.getText().toString().trim()) && NumberUtils.isNumeric(numInput.getText().toString().trim())) {
                                int num = NumberUtils.parseIntOrZero(numInput.getText().toString().trim());
                                if (num <= 0) {
                                    showToast("输入数量不正确");
                                    break;
                                } else if (buyRadio.isChecked()) {
                                    if (num > sellHoldQty) {
                                        showToast("输入数量大于持仓量:" + sellHoldQty);
                                        break;
                                    }
                                } else {
                                    if (num > buyHoldQty) {
                                        showToast("输入数量大于持仓量:" + buyHoldQty);
                                        break;
                                    }
                                }
                                //最大下单量比较
                                if (NumberUtils.parseIntOrZero(numInput.getText().toString().trim()) > maxOnceQty) {
                                    showToast("单笔最大下单量为:" + maxOnceQty);
                                    break;
                                }
                                //最小买卖单位比较
                                if (NumberUtils.parseIntOrZero(numInput.getText().toString().trim()) % minTradeQty == 0) ;//不做处理
                                else {
                                    showToast("数量必须为最小买卖单位:" + minTradeQty + "的整数倍");
                                    break;
                                }
                                //成交点差的输入
                                if (maxDiffCheck.isChecked()) {
                                    if (null != maxDiffInput.getText().toString() && !"".equals(maxDiffInput.getText().toString().trim()) && NumberUtils.isNumeric(maxDiffInput.getText().toString().trim())) {
                                        if (NumberUtils.parseDoubleOrZero(maxDiffInput.getText().toString().trim()) > maxDiffRange || NumberUtils.parseDoubleOrZero(maxDiffInput.getText().toString().trim()) < 0) {
                                            showToast("有效成交点差范围：0-" + maxDiffRange);
                                            break;
                                        }
                                    } else {
                                        showToast("成交点差输入不正确");
                                        break;
                                    }
                                }
                            } else {
                                showToast("数量输入不正确");
                                break;
                            }
                        } else {
                            showToast("该品种当前不允许市价平仓");
                            break;
                        }
                    }

                    // 弹出确认框，确认后提交
                    String dlgTitle = "下单信息确认";
                    ContentDialog.ContentDialogBuilder builder = new ContentDialog.ContentDialogBuilder(getActivity());
                    View v = LayoutInflater.from(getActivity()).inflate(R.layout.confirm_order_dialog, null);
                    TextView kindTitleText = (TextView) v.findViewById(R.id.kind_id_title);
                    TextView kindIdText = (TextView) v.findViewById(R.id.kind_id);
                    kindTitleText.setText(getResources().getString(R.string.otc_ware) + ":");
                    kindIdText.setText((CharSequence) selectedWare.get("WARENO"));
                    ((TextView) v.findViewById(R.id.order_direction_title)).setText(getResources().getString(R.string.buy_or_sell) + ":");
                    TextView directionText = ((TextView) v.findViewById(R.id.order_direction));
                    if (buyRadio.isChecked()) {
                        directionText.setText(getResources().getString(R.string.otc_open_position_buy));
                    } else {
                        directionText.setText(getResources().getString(R.string.otc_open_position_sell));
                    }
                    TextView orderTypeText = (TextView) v.findViewById(R.id.order_type);
                    ((TextView) v.findViewById(R.id.tv_tip_order_type)).setText("类型:");
                    if (marketPriceMode) {
                        orderTypeText.setText("指价");
                    } else {
                        orderTypeText.setText("市价");
                    }
                    TextView priceText = (TextView) v.findViewById(R.id.kind_price);
                    if (marketPriceMode) {
                        priceText.setText(priceInput.getText().toString());
                    } else {
                        lastPriceText = priceInput.getText().toString();
                        priceText.setText(lastPriceText);
                    }

                    ((TextView) v.findViewById(R.id.kind_num)).setText(numInput.getText().toString());
                    builder.setCustomView(v);
                    builder.setTitle(dlgTitle);
                    // The open and close pages install different confirm and cancel listeners,
                    // each built with this fragment.
                    if (tradeType == 0) {
                        builder.setPositiveButton("确定",
                                new SpecialConfirmListener(this));
                        builder.setNegativeButton("取消",
                                new ReenableDismissListener(this));
                    } else {
                        builder.setPositiveButton("确定",
                                new SubmitConfirmListener(this));
                        builder.setNegativeButton("取消",
                                new ReenableCloseListener(this));
                    }
                    ContentDialog dialog = builder.create();
                    dialog.show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Clears every order input and the four computed stop/take references, unticks the three
     * option boxes and disables their inputs. It runs after a successful order, on side changes
     * and on mode toggles, and leaves quotes, caps and bounds untouched.
     */
    final void resetInputs() {
        priceInput.setText("");
        numInput.setText("");
        buyGainPrice = null;
        saleGainPrice = null;
        buyLossPrice = null;
        saleLossPrice = null;
        maxDiffCheck.setChecked(false);
        maxDiffInput.setEnabled(false);
        lossCheck.setChecked(false);
        lossTipInput.setText("");
        lossPriceInput.setText("");
        lossPriceInput.setEnabled(false);
        gainCheck.setChecked(false);
        gainTipInput.setText("");
        gainPriceInput.setText("");
        gainPriceInput.setEnabled(false);
        updateLossTip(false);
        updateGainTip(false);
    }

    /**
     * Shows the checked side's stop-loss reference only when ticked and positive; unticking always
     * empties it. With priceFormat "#,##0.00", 97.5 shows as 97.50.
     */
    private void updateLossTip(boolean bIsChecked) {
        if (bIsChecked) {
            if (buyRadio.isChecked()) {
                if (null != buyLossPrice && buyLossPrice > 0) {
                    lossTipInput.setText(priceFormat == null ? NumberUtils.formatScale("" + buyLossPrice, decimalPlaces) : priceFormat.format(buyLossPrice));
                }
            } else {
                if (null != saleLossPrice && saleLossPrice > 0) {
                    lossTipInput.setText(priceFormat == null ? NumberUtils.formatScale("" + saleLossPrice, decimalPlaces) : priceFormat.format(saleLossPrice));
                }
            }
        } else {
            lossTipInput.setText("");
        }
    }

    /**
     * Applies the same rules as updateLossTip to the take-profit reference.
     */
    private void updateGainTip(boolean bIsChecked) {
        if (bIsChecked) {
            if (buyRadio.isChecked()) {
                if (null != buyGainPrice && buyGainPrice > 0) {
                    gainTipInput.setText(priceFormat == null ? NumberUtils.formatScale("" + buyGainPrice, decimalPlaces) : priceFormat.format(buyGainPrice));
                }
            } else {
                if (null != saleGainPrice && saleGainPrice > 0) {
                    gainTipInput.setText(priceFormat == null ? NumberUtils.formatScale("" + saleGainPrice, decimalPlaces) : priceFormat.format(saleGainPrice));
                }
            }
        } else {
            gainTipInput.setText("");
        }
    }

    /**
     * Latest quotes kept as strings: null before any ware or quote, set to "0" by resetForWare,
     * and replaced by accepted quotes.
     */
    String salePrice = null;
    String buyPrice = null;

    // Spinner 改变之后，重置界面并重新查询品种信息
    private void resetForWare() {
        // Applies the spinner's current item: drops the price format, writes the ware number and
        // name into the OTC PatternConfig, blanks the price display and inputs, sets bounds and
        // quotes to "0", then fetches the ware parameters. The price field is unlocked for a
        // suspended ware or in limit mode.
        priceFormat = null;
        decimalPlaces = 2;
        selectedWare = (Map) wareSpinner.getSelectedItem();
        PatternConfig config = ATradeApp.config.findPattern(TradeMode.OTC);
        config.setPadding(((String) selectedWare.get("WARENO")));
        config.setSuffix(((String) selectedWare.get("WARENAME")));
        priceInput.setText("");
        numInput.setText("");
        maxAvailableText.setText("");
        salePriceBig.setText("");
        salePricePoint.setText("0");
        buyPriceBig.setText("");
        buyPricePoint.setText("0");
        maxDiffCheck.setChecked(false);
        lossCheck.setChecked(false);
        lossTipText.setText("");
        lossTipInput.setText("");
        lossPriceInput.setText("");
        lossPriceInput.setEnabled(false);
        gainCheck.setChecked(false);
        gainTipText.setText("");
        gainTipInput.setText("");
        gainPriceInput.setText("");
        gainPriceInput.setEnabled(false);
        // Placeholders that stay until DiffPointTask and the next accepted quote replace them.
        buyDownLimitText = "0";
        buyUpLimitText = "0";
        saleDownLimitText = "0";
        saleUpLimitText = "0";
        salePrice = "0";
        buyPrice = "0";
        suppressPriceWatch = true;
        suppressNumWatch = true;
        if ("2".equals(selectedWare.get("WARESTATUS").toString())) {
            priceInput.setEnabled(true);
            priceInput.setBackgroundColor(getResources().getColor(R.color.white));
        } else if (marketPriceMode) {
            priceInput.setText("");
            priceInput.setEnabled(true);
            priceInput.setBackgroundColor(getResources().getColor(R.color.white));
        }
        requestWareInfo();//重新刷新品种信息
    }

    /**
     * 获取TOKEN并按当前模式提交下单
     */
    private final class TokenTask extends AsyncTask<Object, Void, Map> {
        /**
         * Any exception leaves an empty map in place of the reply instead of null.
         */
        private Map requestToken() {
            ApiClient apiClient = new ApiClient();
            Map result = new HashMap();
            try {
                result = apiClient.requestToken();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected Map doInBackground(Object... params) {
            return requestToken();
        }

        /**
         * Runs on the UI thread. It stops with a toast on a null or stateless reply or a missing
         * TOKEN, and hands an unsuccessful reply to helper.handle. Otherwise it stores the token
         * and builds the order map for the current mode.
         */
        @Override
        protected void onPostExecute(Map map) {
            if (null == map) {
                showToast("获取TOKEN失败" + map);
                super.onPostExecute(map);
                return;
            }
            if (!DisplayUtils.hasState(map)) {
                showToast("获取TOKEN发生异常" + map);
                super.onPostExecute(map);
                return;
            }
            if (DisplayUtils.isSuccess(map)) {
                if (map.containsKey("TOKEN") && null != map.get("TOKEN")) {
                    token = map.get("TOKEN").toString();
                } else {
                    showToast("获取TOKEN失败" + map);
                    super.onPostExecute(map);
                    return;
                }
            } else {
                helper.handle(null, getActivity(), map, true);
                super.onPostExecute(map);
                return;
            }

            // Limit order: PRICE is the typed price when the field is enabled, else "0"; DOWNPRICE
            // and UPPRICE carry the ticked stop-loss and take-profit, or "0". It is submitted
            // through StatusQueryTask on the helper's executor.
            if (marketPriceMode) {//指价模式
                Map mapValue = new HashMap();
                PatternConfig config = traderController.getTraderInfo();
                // Every order map starts with the same five trader fields, taken from the helper's
                // PatternConfig.
                mapValue.put("TRADERID", config.displayName);
                mapValue.put("TRADERNO", config.getAlias());
                mapValue.put("TRADEPWD", config.getTheme());
                mapValue.put("CUSTID", config.shortName);
                mapValue.put("SCUSTID", config.iconName);
                if (buyRadio.isChecked()) {
                    mapValue.put("BUYORSAL", "B");
                } else {
                    mapValue.put("BUYORSAL", "S");
                }
                mapValue.put("WAREID", selectedWare.get("WARENO"));
                if (priceInput.isEnabled()) {
                    mapValue.put("PRICE", priceInput.getText().toString());
                } else {
                    mapValue.put("PRICE", "0");
                }
                mapValue.put("NUM", numInput.getText().toString());
                mapValue.put("TOKEN", token);
                if (lossCheck.isChecked()) {
                    mapValue.put("DOWNPRICE", lossPriceInput.getText().toString());
                } else {
                    mapValue.put("DOWNPRICE", "0");
                }
                if (gainCheck.isChecked()) {
                    mapValue.put("UPPRICE", gainPriceInput.getText().toString());
                } else {
                    mapValue.put("UPPRICE", "0");
                }
                //执行下单
                TradeQueryHelper controller = traderController;
                TradeQueryHelper.executor.execute(controller.new StatusQueryTask(mapValue));
            } else {
                // Market close: PRICE falls back to lastPriceText, and DIFPOINT carries the ticked
                // spread or "0". The map goes to queryOrders on the helper directly rather than
                // through the executor.
                if (tradeType == 1) {//市价平仓
                    Map mapValue = new HashMap();
                    PatternConfig config = traderController.getTraderInfo();
                    mapValue.put("TRADERID", config.displayName);
                    mapValue.put("TRADERNO", config.getAlias());
                    mapValue.put("TRADEPWD", config.getTheme());
                    mapValue.put("CUSTID", config.shortName);
                    mapValue.put("SCUSTID", config.iconName);
                    if (buyRadio.isChecked()) {
                        mapValue.put("BUYORSAL", "B");
                    } else {
                        mapValue.put("BUYORSAL", "S");
                    }
                    mapValue.put("WAREID", selectedWare.get("WARENO"));
                    if (priceInput.isEnabled()) {
                        mapValue.put("PRICE", priceInput.getText().toString());
                    } else {
                        if (buyRadio.isChecked()) {
                            mapValue.put("PRICE", lastPriceText);
                        } else {
                            mapValue.put("PRICE", lastPriceText);
                        }
                    }
                    mapValue.put("NUM", numInput.getText().toString());
                    if (maxDiffCheck.isChecked()) {
                        mapValue.put("DIFPOINT", maxDiffInput.getText().toString());
                    } else {
                        mapValue.put("DIFPOINT", "0");
                    }
                    mapValue.put("TOKEN", token);
                    //执行下单
                    traderController.queryOrders(mapValue);
                } else {//市价建仓
                    // Market open: the same fields as the close order, submitted through
                    // RecordQueryTask on the executor.
                    Map mapValue = new HashMap();
                    PatternConfig config = traderController.getTraderInfo();
                    mapValue.put("TRADERID", config.displayName);
                    mapValue.put("TRADERNO", config.getAlias());
                    mapValue.put("TRADEPWD", config.getTheme());
                    mapValue.put("CUSTID", config.shortName);
                    mapValue.put("SCUSTID", config.iconName);
                    if (buyRadio.isChecked()) {
                        mapValue.put("BUYORSAL", "B");
                    } else {
                        mapValue.put("BUYORSAL", "S");
                    }
                    mapValue.put("WAREID", selectedWare.get("WARENO"));
                    if (priceInput.isEnabled()) {
                        mapValue.put("PRICE", priceInput.getText().toString());
                    } else {
                        if (buyRadio.isChecked()) {
                            mapValue.put("PRICE", lastPriceText);
                        } else {
                            mapValue.put("PRICE", lastPriceText);
                        }
                    }
                    mapValue.put("NUM", numInput.getText().toString());
                    if (maxDiffCheck.isChecked()) {
                        mapValue.put("DIFPOINT", maxDiffInput.getText().toString());
                    } else {
                        mapValue.put("DIFPOINT", "0");
                    }
                    mapValue.put("TOKEN", token);
                    //执行下单
                    TradeQueryHelper controller = traderController;
                    TradeQueryHelper.executor.execute(controller.new RecordQueryTask(mapValue));
                }
            }
            super.onPostExecute(map);
        }
    }

    /**
     * 查询品种的交易参数（最小变动价位、最大可买卖量等）
     */
    private final class WareInfoTask extends AsyncTask<String, Void, Map> {
        /**
         * Called from doInBackground on the worker thread; sends the trader id, number and
         * password with the ware number. An exception leaves an empty map.
         */
        private Map requestWareDetail(String... params) {
            OtcService service = new OtcService();
            Map result = new HashMap();
            Map mapValue = new HashMap();
            mapValue.put("TRADERID", traderController.getTraderInfo().displayName);
            mapValue.put("TRADERNO", traderController.getTraderInfo().getAlias());
            mapValue.put("TRADEPWD", traderController.getTraderInfo().getTheme());
            mapValue.put("WAREID", params[0]);
            try {
                result = service.queryOrders(mapValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected Map doInBackground(String... params) {
            return requestWareDetail(params);
        }

        /**
         * Applies each field only when present and numeric, so a missing value keeps the previous
         * ware's number. It then redraws the cap label and the quantity field for the current page
         * and side, and finally requests the ware's quote.
         */
        @Override
        protected void onPostExecute(final Map map) {
            try {
                if (null != map && DisplayUtils.hasState(map)) {
                    if (DisplayUtils.isSuccess(map)) {
                        ArrayList items = (ArrayList) map.get("DATAS");
                        Map data = (Map) items.get(0);
                        if (MapUtils.hasValue(data, "MINTRADE") && NumberUtils.isNumeric(data.get("MINTRADE").toString())) {
                            minTradeQty = NumberUtils.parseInteger(String.valueOf(data.get("MINTRADE")));
                        }

                        if (MapUtils.hasValue(data, "MINPRICE")) {
                            if (NumberUtils.isNumeric(data.get("MINPRICE").toString())) {
                                minPriceStep = NumberUtils.parseDouble(String.valueOf(data.get("MINPRICE")));
                            }
                            // 根据最小变动价位的小数位数确定价格格式
                            String minPriceText = data.get("MINPRICE").toString();
                            // Derives decimalPlaces from MINPRICE's text: at most one trim removes
                            // four, three, two or one trailing zeros, then the digits after the
                            // point are counted. Example: "0.0100" loses "00" and becomes "0.01",
                            // giving 2 and "#,##0.00"; "0.50000" loses "0000" and becomes "0.5",
                            // giving 1.
                            if (minPriceText.contains(".")) {
                                if (minPriceText.endsWith("0")) {
                                    if (minPriceText.endsWith("0000")) {
                                        minPriceText = minPriceText.substring(0, minPriceText.length() - 4);
                                    } else if (minPriceText.endsWith("000")) {
                                        minPriceText = minPriceText.substring(0, minPriceText.length() - 3);
                                    } else if (minPriceText.endsWith("00")) {
                                        minPriceText = minPriceText.substring(0, minPriceText.length() - 2);
                                    } else if (minPriceText.endsWith("0")) {
                                        minPriceText = minPriceText.substring(0, minPriceText.length() - 1);
                                    }
                                }
                                int decimalPlacesTemp = minPriceText.substring(minPriceText.indexOf(".") + 1).length();
                                decimalPlaces = decimalPlacesTemp;
                                // Only one to four digits get a DecimalFormat. More digits leave
                                // priceFormat null, so formatting falls back to formatScale with
                                // decimalPlaces.
                                if (decimalPlacesTemp > 0) {
                                    if (decimalPlacesTemp == 1) {
                                        priceFormat = new DecimalFormat("#,##0.0");
                                    } else if (decimalPlacesTemp == 2) {
                                        priceFormat = new DecimalFormat("#,##0.00");
                                    } else if (decimalPlacesTemp == 3) {
                                        priceFormat = new DecimalFormat("#,##0.000");
                                    } else if (decimalPlacesTemp == 4) {
                                        priceFormat = new DecimalFormat("#,##0.0000");
                                    }
                                    if (priceFormat != null) {
                                        priceFormat.setGroupingUsed(false);
                                    }
                                }
                            }
                        }

                        if (MapUtils.hasValue(data, "MAXSQTY") && NumberUtils.isNumeric(data.get("MAXSQTY").toString())) {
                            maxSellQty = NumberUtils.parseInteger(String.valueOf(data.get("MAXSQTY")));
                        }
                        if (MapUtils.hasValue(data, "MAXBQTY") && NumberUtils.isNumeric(data.get("MAXBQTY").toString())) {
                            maxBuyQty = NumberUtils.parseInteger(String.valueOf(data.get("MAXBQTY")));
                        }
                        if (MapUtils.hasValue(data, "ONCENUM") && NumberUtils.isNumeric(data.get("ONCENUM").toString())) {
                            maxOnceQty = NumberUtils.parseInteger(String.valueOf(data.get("ONCENUM")));
                        }
                        //买持仓量
                        if (MapUtils.hasValue(data, "STRANSNUM") && NumberUtils.isNumeric(data.get("STRANSNUM").toString())) {
                            buyHoldQty = NumberUtils.parseInteger(String.valueOf(data.get("STRANSNUM")));
                        }
                        //卖持仓量
                        if (MapUtils.hasValue(data, "BTRANSNUM") && NumberUtils.isNumeric(data.get("BTRANSNUM").toString())) {
                            sellHoldQty = NumberUtils.parseInteger(String.valueOf(data.get("BTRANSNUM")));
                        }

                        // The label and field state follow the same page and side rules as
                        // onClick, using the freshly parsed caps; a cap of zero greys out and
                        // disables quantity entry.
                        if (0 == tradeType) {
                            if (buyRadio.isChecked()) {
                                maxAvailableText.setText(getResources().getString(R.string.otc_can_buy_num) + NumberUtils.formatZeroAs("" + maxBuyQty, 2));
                                if (0 == maxBuyQty) {
                                    numInput.setEnabled(false);
                                    numInput.setBackgroundColor(getResources().getColor(R.color.gray));
                                } else {
                                    numInput.setEnabled(true);
                                    numInput.setBackgroundColor(getResources().getColor(R.color.white));
                                }
                            } else {
                                maxAvailableText.setText(getResources().getString(R.string.otc_can_sell_num) + NumberUtils.formatZeroAs("" + maxSellQty, 2));
                                if (0 == maxSellQty) {
                                    numInput.setEnabled(false);
                                    numInput.setBackgroundColor(getResources().getColor(R.color.gray));
                                } else {
                                    numInput.setEnabled(true);
                                    numInput.setBackgroundColor(getResources().getColor(R.color.white));
                                }
                            }
                        } else {
                            if (buyRadio.isChecked()) {
                                maxAvailableText.setText("卖持仓量：" + NumberUtils.formatZeroAs("" + sellHoldQty, 2));
                                if (0 == sellHoldQty) {
                                    numInput.setEnabled(false);
                                    numInput.setBackgroundColor(getResources().getColor(R.color.gray));
                                } else {
                                    numInput.setEnabled(true);
                                    numInput.setBackgroundColor(getResources().getColor(R.color.white));
                                }
                            } else {
                                maxAvailableText.setText("买持仓量：" + NumberUtils.formatZeroAs("" + buyHoldQty, 2));
                                if (0 == buyHoldQty) {
                                    numInput.setEnabled(false);
                                    numInput.setBackgroundColor(getResources().getColor(R.color.gray));
                                } else {
                                    numInput.setEnabled(true);
                                    numInput.setBackgroundColor(getResources().getColor(R.color.white));
                                }
                            }
                        }
                        // 行情信息
                        traderController.queryWares(selectedWare.get("WARENO").toString());
                    } else {
                        helper.handle(null, getActivity(), map, true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 查询品种的点差、止损止盈参数，并计算指价的上下限
     */
    private final class DiffPointTask extends AsyncTask<Void, Void, Map> {

        /**
         * Queries the quote parameters for selectedWare on the worker thread; an exception returns
         * the empty HashMap instead.
         */
        private Map requestDiffInfo() {
            HashMap map = new HashMap();
            MarketRequestBuilder builder = new MarketRequestBuilder();

            Map<String, String> stockMap = new HashMap<>();
            stockMap.put("WAREID", selectedWare.get("WARENO").toString());

            Map result;
            try {
                result = builder.queryStockInfo(stockMap);
            } catch (Exception e) {
                e.printStackTrace();
                result = map;
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Map doInBackground(Void... params) {
            return requestDiffInfo();
        }

        /**
         * Parses the spread offsets, spread range, price step and stop/take distances from the
         * first DATAS row. It then rebuilds both sides' bounds from the stored quotes and redraws
         * the price area. Any exception, such as a missing row, is printed and the remaining steps
         * are skipped.
         */
        @Override
        protected void onPostExecute(final Map map) {
            if (null != map) {
                if (DisplayUtils.isSuccess(map)) {
                    try {
                        ArrayList items = (ArrayList) map.get("DATAS");
                        Map data = (Map) items.get(0);

                        // The four offset keys are read without null checks, so a reply lacking
                        // any of them ends in the catch before any later field is set.
                        String buyMaxDiffPointStr = data.get("BUYMAXDIFPOINT").toString().trim();
                        String buyMinDiffPointStr = data.get("BUYMINDIFPOINT").toString().trim();
                        String saleMaxDiffPointStr = data.get("SALEMAXDIFPOINT").toString().trim();
                        String saleMinDiffPointStr = data.get("SALEMINDIFPOINT").toString().trim();
                        if (!"".equals(buyMaxDiffPointStr) && NumberUtils.isNumeric(buyMaxDiffPointStr)) {
                            buyMaxDiffPoint = NumberUtils.parseDoubleOrZero(buyMaxDiffPointStr);
                        }
                        if (!"".equals(buyMinDiffPointStr) && NumberUtils.isNumeric(buyMinDiffPointStr)) {
                            buyMinDiffPoint = NumberUtils.parseDoubleOrZero(buyMinDiffPointStr);
                        }
                        if (!"".equals(saleMaxDiffPointStr) && NumberUtils.isNumeric(saleMaxDiffPointStr)) {
                            saleMaxDiffPoint = NumberUtils.parseDoubleOrZero(saleMaxDiffPointStr);
                        }
                        if (!"".equals(saleMinDiffPointStr) && NumberUtils.isNumeric(saleMinDiffPointStr)) {
                            saleMinDiffPoint = NumberUtils.parseDoubleOrZero(saleMinDiffPointStr);
                        }
                        // Whenever a numeric MAXDIFPOINT arrives, DEFAULTDIFPOINT is written into
                        // the spread input, replacing typed text. The tip drops the last two
                        // characters, so 10.0 shows as 0-10.
                        if (data.containsKey("MAXDIFPOINT") && null != data.get("MAXDIFPOINT") && NumberUtils.isNumeric(data.get("MAXDIFPOINT").toString().trim())) {
                            maxDiffRange = NumberUtils.parseDoubleOrZero(data.get("MAXDIFPOINT").toString().trim());
                            maxDiffInput.setText(data.get("DEFAULTDIFPOINT").toString().trim());
                            String maxDiffPoint = "" + maxDiffRange;
                            maxDiffTip.setText("有效成交点差范围：0-" + maxDiffPoint.substring(0, maxDiffPoint.length() - 2));
                        }

                        if (data.containsKey("MINCHANGEPRICE") && null != data.get("MINCHANGEPRICE") && NumberUtils.isNumeric(data.get("MINCHANGEPRICE").toString().trim())) {
                            minChangePrice = NumberUtils.parseDoubleOrZero(data.get("MINCHANGEPRICE").toString().trim());
                        }
                        if (data.containsKey("BUYZHIYINGDC") && null != data.get("BUYZHIYINGDC") && NumberUtils.isNumeric(data.get("BUYZHIYINGDC").toString().trim())) {
                            buyTakeProfitDc = NumberUtils.parseDoubleOrZero(data.get("BUYZHIYINGDC").toString().trim());
                        }
                        if (data.containsKey("BUYZHISUNDC") && null != data.get("BUYZHISUNDC") && NumberUtils.isNumeric(data.get("BUYZHISUNDC").toString().trim())) {
                            buyStopLossDc = NumberUtils.parseDoubleOrZero(data.get("BUYZHISUNDC").toString().trim());
                        }
                        if (data.containsKey("SALEZHIYINGDC") && null != data.get("SALEZHIYINGDC") && NumberUtils.isNumeric(data.get("SALEZHIYINGDC").toString().trim())) {
                            saleTakeProfitDc = NumberUtils.parseDoubleOrZero(data.get("SALEZHIYINGDC").toString().trim());
                        }
                        if (data.containsKey("SALEZHISUNDC") && null != data.get("SALEZHISUNDC") && NumberUtils.isNumeric(data.get("SALEZHISUNDC").toString().trim())) {
                            saleStopLossDc = NumberUtils.parseDoubleOrZero(data.get("SALEZHISUNDC").toString().trim());
                        }
                        // 卖价的上下限
                        if (!"".equals(salePrice) && NumberUtils.isNumeric(salePrice)) {
                            Double salePriceDouble = Double.valueOf(salePrice);
                            // Sale bounds: (quote ± offset) / minChangePrice, floored, then
                            // multiplied by minChangePrice. Example: salePrice 100.0,
                            // saleMaxDiffPoint 1.23 and step 0.5 give 101.23 / 0.5 = 202.46,
                            // floored to 202, so 101.0. With saleMinDiffPoint 0.77, 99.23 / 0.5 =
                            // 198.46 gives 99.0.
                            Double saleUpPointDouble = ArithmeticUtils.divide(ArithmeticUtils.add(salePriceDouble, saleMaxDiffPoint), minChangePrice);
                            Double saleDwonPointDouble = ArithmeticUtils.divide(ArithmeticUtils.subtract(salePriceDouble, saleMinDiffPoint), minChangePrice);
                            if (priceFormat != null) {
                                saleUpLimitText = priceFormat.format(Math.floor(saleUpPointDouble.doubleValue()) * minChangePrice.doubleValue());
                                saleDownLimitText = priceFormat.format(Math.floor(saleDwonPointDouble.doubleValue()) * minChangePrice.doubleValue());
                            } else {
                                saleUpLimitText = NumberUtils.formatScale("" + Math.floor(saleUpPointDouble.doubleValue()) * minChangePrice.doubleValue(), decimalPlaces);
                                saleDownLimitText = NumberUtils.formatScale("" + Math.floor(saleDwonPointDouble.doubleValue()) * minChangePrice.doubleValue(), decimalPlaces);
                            }
                        }
                        // 买价的上下限
                        if (!"".equals(buyPrice) && NumberUtils.isNumeric(buyPrice)) {
                            Double buyPriceDouble = Double.valueOf(buyPrice);
                            // Buy bounds follow the same steps using the buy quote and the buy
                            // offsets.
                            Double buyUpPointDouble = ArithmeticUtils.divide(ArithmeticUtils.add(buyPriceDouble, buyMaxDiffPoint), minChangePrice);
                            Double buyDwonPointDouble = ArithmeticUtils.divide(ArithmeticUtils.subtract(buyPriceDouble, buyMinDiffPoint), minChangePrice);
                            if (priceFormat != null) {
                                buyUpLimitText = priceFormat.format(Math.floor(buyUpPointDouble.doubleValue()) * minChangePrice.doubleValue());
                                buyDownLimitText = priceFormat.format(Math.floor(buyDwonPointDouble.doubleValue()) * minChangePrice.doubleValue());
                            } else {
                                buyUpLimitText = NumberUtils.formatScale("" + Math.floor(buyUpPointDouble.doubleValue()) * minChangePrice.doubleValue(), decimalPlaces);
                                buyDownLimitText = NumberUtils.formatScale("" + Math.floor(buyDwonPointDouble.doubleValue()) * minChangePrice.doubleValue(), decimalPlaces);
                            }
                        }
                        // Limit mode shows the checked side's bounds, and market mode shows the
                        // raw quotes.
                        if (marketPriceMode) {//指价的情况，显示上下限价格
                            if (buyRadio.isChecked()) {
                                salePriceBig.setText(NumberUtils.dropLastTwoCharsNonNegative(buyDownLimitText));
                                salePricePoint.setText(NumberUtils.lastTwoCharsNonNegative(buyDownLimitText));
                                buyPriceBig.setText(NumberUtils.dropLastTwoCharsNonNegative(buyUpLimitText));
                                buyPricePoint.setText(NumberUtils.lastTwoCharsNonNegative(buyUpLimitText));
                            } else {
                                salePriceBig.setText(NumberUtils.dropLastTwoCharsNonNegative(saleDownLimitText));
                                salePricePoint.setText(NumberUtils.lastTwoCharsNonNegative(saleDownLimitText));
                                buyPriceBig.setText(NumberUtils.dropLastTwoCharsNonNegative(saleUpLimitText));
                                buyPricePoint.setText(NumberUtils.lastTwoCharsNonNegative(saleUpLimitText));
                            }
                        } else {//市价
                            salePriceBig.setText(NumberUtils.dropLastTwoCharsNonNegative(salePrice));
                            salePricePoint.setText(NumberUtils.lastTwoCharsNonNegative(salePrice));
                            buyPriceBig.setText(NumberUtils.dropLastTwoCharsNonNegative(buyPrice));
                            buyPricePoint.setText(NumberUtils.lastTwoCharsNonNegative(buyPrice));
                        }
                        // Market mode also refreshes the locked price field with the checked
                        // side's quote.
                        if (!marketPriceMode) {
                            if (buyRadio.isChecked()) {
                                priceInput.setText(buyPrice);
                            } else {
                                priceInput.setText(salePrice);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    helper.handle(null, getActivity(), map, true);
                }
            }
            super.onPostExecute(map);
        }
    }
}
