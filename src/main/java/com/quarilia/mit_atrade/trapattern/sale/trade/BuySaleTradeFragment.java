/*
 * Runs one subscribe, buy or sell order screen, picked by the type argument (0 subscribe, 1 buy, 2
 * sell). It fills a ware spinner, then shows the selected ware's price limits, maximum quantities,
 * five-level depth and a paged order list. Queries go through SaleTradeHelper, which is built with
 * this fragment's handler; the static handleMessage routes each reply by message code and writes
 * it into the shared fields, mainly currentWare, wareList, the depth lists and orderList. The
 * order button checks price and quantity and opens a confirmation dialog. SubmitOrderTask then
 * fetches a token in the background and passes the finished order map to the helper's executor.
 * loadData starts two repeating timers, and onHidden and onPause cancel them.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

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
import com.quarilia.mit_atrade.commons.util.DisplayUtils;
import com.quarilia.mit_atrade.commons.util.InputValidator;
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
import com.quarilia.mit_atrade.trapattern.sale.adapter.OrderDetailAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 买入&卖出交易页面
 */
public class BuySaleTradeFragment extends IdleTimeoutFragment implements AdapterView.OnItemSelectedListener,
        View.OnFocusChangeListener, View.OnClickListener, WidgetFlipImageView.OnFlipListener {
    static final String logTag = LogUtils.getTag(BuySaleTradeFragment.class);
    public static ExecutorService executor = Executors.newSingleThreadExecutor();
    Spinner wareSpinner;
    SimpleAdapter wareAdapter;
    EditText priceEdit;
    EditText numEdit;
    TextView maxNumText;
    TextView limitUpText;
    TextView limitDownText;
    Button orderButton;
    /**
     * 卖五档数据
     */
    private ArrayList saleDepthData;
    /**
     * 买五档数据
     */
    private ArrayList buyDepthData;
    /**
     * 卖五档数据适配器
     */
    FiveSpeedAdapter saleDepthAdapter;
    /**
     * 买五档数据适配器
     */
    FiveSpeedAdapter buyDepthAdapter;
    private ListView buyDepthList;
    private ListView saleDepthList;
    private Button priceReduceButton;
    private Button priceRaiseButton;
    private WidgetFlipImageView priceTypeSwitch;
    private LinearLayout priceInputLayout;
    private Button numReduceButton;
    private Button numRaiseButton;
    private LinearLayout numInputLayout;
    /**
     * Holds the price and quantity steppers, both edit fields and the order button, added in
     * onCreateView, so the 10003 detail reply can enable all of them with one ViewUtil.enableViews
     * call.
     */
    List inputViews = new ArrayList();
    /**
     * Backing list of wareAdapter; each element is a map with at least WAREID and WARENAME.
     * handleMessage clears and refills this same instance instead of replacing it, so the spinner
     * adapter keeps seeing it.
     */
    List wareList = new ArrayList();
    /**
     * Read from the fragment arguments in onCreateView: 0 subscribe, 1 buy, 2 sell. Most checks
     * only test for 1 or 0, so 2 follows the "not 1" paths.
     */
    int type;
    /**
     * Starts as the spinner row map in onWareSelected and is then replaced by the first DATAS row
     * of the 10003 detail reply. After that it holds the LIMITUP, LIMITDOWN, BMAXNUM, SMAXNUM,
     * ONCEMAXNUM, MINPRICE and MINPICKUPNUM keys read by validation.
     */
    Map currentWare;
    /**
     * Set together with defaultWareIds by loadData, only when the saved order-kind preference is
     * "2" and the watchlist string is non-blank; the 10002 branch then keeps only listed wares.
     */
    boolean filterByDefault = false;
    String[] defaultWareIds;
    /**
     * Copy of the selected WAREID kept so refreshQuote can requery detail without touching the
     * spinner; stays null until the first selection.
     */
    String currentWareId;
    /**
     * True means a limit price is typed into priceEdit. False means market price: the field shows
     * a single space, is disabled, and the order is submitted with PRICE "0".
     */
    boolean priceMode = true;
    LinearLayout mainLayout;
    LinearLayout orderPanel;
    ProgressBar loadingBar;
    /**
     * When true, onWareSelected leaves selectedView's highlight alone; onWareSelected always
     * resets it to false afterwards, so it affects only the next selection.
     */
    boolean skipReload;
    View selectedView;
    CustomLoadingDialog loadingDialog;
    private Handler handler;
    SaleTradeHelper tradeService;
    /**
     * An AsyncTask instance can execute only once, so startSubmitTask swaps in a new instance
     * after the previous one has finished.
     */
    SubmitOrderTask submitTask;
    private MarketData marketData;
    private String defaultKinds;
    private LinearLayout orderListHeader;
    private Button handForNumButton;
    private Button costPriceButton;
    private Button loseMarketValButton;
    ImageButton handForNumImageButton;
    ImageButton costPriceImageButton;
    ImageButton loseMarketValImageButton;
    ListView orderListView;
    /**
     * 委托列表是否带表头行(点击位置需减一)
     */
    boolean listHasHeader;
    OrderDetailAdapter orderListAdapter;
    /**
     * 委托列表分页查询加载序号
     */
    int pageIndex = 0;
    /**
     * 数据描述:加载数据的记录列表
     */
    ArrayList orderList = new ArrayList();
    private boolean loading = false;
    boolean pendingFlag = false;
    boolean dataLoaded = false;
    boolean refreshing = false;
    private float downX = 0;
    private float downY = 0;
    boolean pausedFlag = false;
    private int unusedCounter = 0;
    Animation.AnimationListener animationListener = new AnimationEndListener(this);
    private Timer refreshTimer;
    private TimerTask refreshTask;
    /**
     * 是否已提示无数据
     */
    boolean noDataNotified;
    private Timer quoteTimer;
    private TimerTask quoteTask;
    int tabMode;
    /**
     * The three order-list header image buttons, created once in onCreateView and hidden by
     * RowSortTask.hideViews on both create and each load.
     */
    View[] flashViews;
    /**
     * Best bid and ask (BUYPRICE1 and SALPRICE1) from the latest depth reply for the selected
     * ware. onItemSelected sets both to null, and they are refilled only with numeric values.
     */
    String buyPrice;
    String salePrice;

    // 切换列表项选中背景
    static View highlightView(View previous, View current) {
        if (previous != null && previous != current) {
            previous.setBackgroundResource(R.drawable.bg_list_item);
        }
        if (current != null) {
            current.setBackgroundResource(R.drawable.bg_list_item_active);
        }
        return current;
    }

    // 处理交易请求返回的消息
    static void handleMessage(BuySaleTradeFragment fragment, Message message) {
        // Each branch expects message.obj to be a result map that DisplayUtils.isSuccess accepts.
        // Failed results are passed to the inherited helper.handle, and a null obj makes most
        // branches do nothing. The exception is 10005, which clears the depth display on null,
        // failure or exception.
        switch (message.what) {
            case 10002:
                // The loading bar is hidden before the result is inspected, so it also disappears
                // when the reply is null or failed.
                fragment.loadingBar.setVisibility(View.GONE);
                if (message.obj != null) {
                    try {
                        Map result = (Map) message.obj;
                        if (DisplayUtils.isSuccess(result)) {
                            List datas = (ArrayList) result.get("DATAS");
                            if (datas != null && datas.size() > 0) {
                                ArrayList wares = new ArrayList();
                                for (int i = 0; i < datas.size(); i++) {
                                    Map ware = (Map) datas.get(i);
                                    // With the watchlist filter on, a ware is added once for each
                                    // matching id in defaultWareIds. For example, ids "A,B"
                                    // against data rows A and C leave only A; a repeated id in the
                                    // watchlist would add that ware twice.
                                    if (fragment.filterByDefault) {
                                        for (int j = 0; j < fragment.defaultWareIds.length; j++) {
                                            if (fragment.defaultWareIds[j].equals(ware.get("WAREID"))) {
                                                wares.add(ware);
                                            }
                                        }
                                    } else {
                                        wares.add(ware);
                                    }
                                }
                                fragment.wareList.clear();
                                fragment.wareList.addAll(wares);
                                // Locks the same adapter object that updateDepth and clearDepth
                                // use for their own adapters, so notifications on one adapter run
                                // one at a time.
                                synchronized (fragment.wareAdapter) {
                                    fragment.wareAdapter.notifyDataSetChanged();
                                }
                                // After the spinner rows change, the selection is moved to the
                                // ware stored on the account, if there is one.
                                fragment.selectWareInSpinner();
                                break;
                            }
                            // Reached only for a successful reply with a null or empty DATAS list;
                            // this case is logged and never sent to helper.handle.
                            LogUtils.logInfo(logTag, "解析品种列表发生失败" + result);
                            break;
                        }
                        fragment.helper.handle(null, fragment.activity, result, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.logInfo(logTag, "解析品种列表发生异常");
                    }
                }
                break;
            case 10003:
                fragment.loadingBar.setVisibility(View.GONE);
                if (message.obj != null) {
                    Map result = (Map) message.obj;
                    if (DisplayUtils.isSuccess(result)) {
                        // Replaces the spinner row map with the full detail row, so every later
                        // read of the limits, maximums and ticks uses server detail rather than
                        // list data.
                        fragment.currentWare = (Map) ((ArrayList) result.get("DATAS")).get(0);
                        fragment.limitUpText.setText("涨停: "
                                + NumberUtils.formatScale((String) fragment.currentWare.get("LIMITUP"), 2));
                        fragment.limitDownText.setText("跌停: "
                                + NumberUtils.formatScale((String) fragment.currentWare.get("LIMITDOWN"), 2));
                        // The input controls stay unusable until a detail reply has arrived for a
                        // ware.
                        ViewUtil.enableViews(fragment.inputViews);
                        // Type 1 shows the buy maximum BMAXNUM; types 0 and 2 both show SMAXNUM.
                        if (fragment.type == 1) {
                            fragment.maxNumText.setText("可买数量："
                                    + NumberUtils.formatZeroAs((String) fragment.currentWare.get("BMAXNUM"), 2));
                        } else {
                            fragment.maxNumText.setText("可卖数量："
                                    + NumberUtils.formatZeroAs((String) fragment.currentWare.get("SMAXNUM"), 2));
                        }
                        // Re-applies the price-field state and enables or disables the quantity
                        // steppers using the maximums just loaded.
                        fragment.updatePriceInput();
                        break;
                    }
                    fragment.helper.handle(null, fragment.activity, result, true);
                }
                break;
            case 10005:
                if (message.obj != null) {
                    try {
                        Map result = (Map) message.obj;
                        if (DisplayUtils.isSuccess(result)) {
                            // A successful depth reply is used only if its WAREID still matches
                            // the spinner selection. A late reply for a previously selected ware
                            // is dropped without clearing the display.
                            if (result.get("WAREID").equals(((Map) fragment.wareSpinner.getSelectedItem()).get("WAREID"))) {
                                Map quote = (Map) ((ArrayList) result.get("DATAS")).get(0);
                                // A non-numeric level-1 price keeps the earlier value, which is
                                // null right after a ware change.
                                if (NumberUtils.isNumeric(quote.get("BUYPRICE1").toString())) {
                                    fragment.buyPrice = quote.get("BUYPRICE1").toString();
                                }
                                if (NumberUtils.isNumeric(quote.get("SALPRICE1").toString())) {
                                    fragment.salePrice = quote.get("SALPRICE1").toString();
                                }
                                // YSETPRICE is given to both depth adapters as their reference
                                // price.
                                fragment.updateDepth(quote, result.get("YSETPRICE").toString());
                            }
                            break;
                        }
                        fragment.clearDepth();
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        fragment.clearDepth();
                        break;
                    }
                }
                fragment.clearDepth();
                break;
            case 10009:
                if (message.obj != null) {
                    try {
                        Map result = (Map) message.obj;
                        if (DisplayUtils.isSuccess(result)) {
                            List datas = (ArrayList) result.get("DATAS");
                            if (datas != null && datas.size() > 0) {
                                // Page 1 replaces the list; later pages are appended. For example,
                                // after pages 1 and 2 with 20 rows each, orderList holds 40 rows.
                                if (fragment.pageIndex == 1) {
                                    fragment.orderList.clear();
                                }
                                fragment.orderList.addAll(datas);
                                fragment.orderListAdapter.notifyDataSetChanged();
                            } else {
                                if (fragment.pageIndex == 1) {
                                    fragment.orderList.clear();
                                    fragment.orderListAdapter.notifyDataSetChanged();
                                    if (!fragment.noDataNotified) {
                                        fragment.noDataNotified = true;
                                        fragment.showToast(R.string.no_data);
                                    }
                                } else if (!fragment.noDataNotified) {
                                    fragment.noDataNotified = true;
                                    fragment.showToast(R.string.no_more_data);
                                }
                                // An empty page steps the counter back. If page 3 comes back
                                // empty, pageIndex returns to 2, so the next increment asks for
                                // page 3 again.
                                fragment.pageIndex--;
                            }
                            // The list view is enabled again only on a successful reply; failed or
                            // thrown replies leave its enabled state unchanged.
                            fragment.orderListView.setEnabled(true);
                            break;
                        }
                        fragment.helper.handle(null, fragment.activity, result, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 10013:
                if (message.obj != null) {
                    try {
                        Map result = (Map) message.obj;
                        if (DisplayUtils.isSuccess(result)) {
                            fragment.showConfirmDialog(fragment.activity, "下单成功！");
                            // Clearing the fields follows the current price mode: market mode
                            // writes the same single space that onFlip and updatePriceInput write.
                            if (!fragment.priceMode) {
                                fragment.priceEdit.setText(" ");
                            } else {
                                fragment.priceEdit.setText("");
                            }
                            fragment.numEdit.setText("");
                            // After a successful order, depth is always requeried for the ware
                            // that was just traded.
                            fragment.tradeService.queryMarketDepth((String) fragment.currentWare.get("WAREID"));
                            // Subscribe orders (type 0) requery the ware and the positions; buy
                            // and sell orders requery the detail and reload the order list from
                            // page 1.
                            if (fragment.type == 0) {
                                fragment.tradeService.queryWare((String) fragment.currentWare.get("WAREID"));
                                SaleTradeHelper.executor.execute(new QueryPositionRunnable(fragment.tradeService));
                                break;
                            }
                            fragment.tradeService.queryWareDetail((String) fragment.currentWare.get("WAREID"));
                            fragment.pageIndex = 1;
                            fragment.tradeService.queryFullPage(1);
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
     * 恢复默认背景
     */
    static void resetBackground(View view) {
        if (view != null) {
            view.setBackgroundResource(R.drawable.bg_list_item);
        }
    }

    /**
     * The type is passed through the arguments bundle, which onCreateView reads.
     */
    public static BuySaleTradeFragment newInstance(int type) {
        BuySaleTradeFragment fragment = new BuySaleTradeFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns "OK" or a message to show, and clears numEdit on every rejection. A non-zero
     * ONCEMAXNUM caps every order. For any type other than 1 (subscribe or sell), SMAXNUM is also
     * a cap. Both comparisons are strict, so a quantity equal to the cap passes. Example:
     * ONCEMAXNUM "100" and num "150" gives the single-order message; ONCEMAXNUM "0" skips that
     * cap.
     */
    private String validateOrderNum(String num) {
        // 单笔最大可下单量不为0时生效
        if (NumberUtils.parseDouble((String) currentWare.get("ONCEMAXNUM")) != 0) {
            if (NumberUtils.parseDouble(num) > NumberUtils.parseDouble((String) currentWare.get("ONCEMAXNUM"))) {
                numEdit.setText("");
                return "输入数量必须小于单笔最大可下单量" + (String) currentWare.get("ONCEMAXNUM") + "！";
            }
            // 类型为卖出时生效
            else if (type != 1 && Double.valueOf(num) > Double.valueOf((String) currentWare.get("SMAXNUM"))) {
                // The message depends on whether SMAXNUM is itself zero: zero means nothing can be
                // sold, otherwise the quantity was simply too large.
                String str = Double.valueOf((String) currentWare.get("SMAXNUM")) == 0 ? "最大可卖量为0！" : "输入数量必须小于最大可卖量！";
                numEdit.setText("");
                return str;
            }
        }
        // 类型为卖出时生效
        else if (type != 1 && Double.valueOf(num) > Double.valueOf((String) currentWare.get("SMAXNUM"))) {
            String str = Double.valueOf((String) currentWare.get("SMAXNUM")) == 0 ? "最大可卖量为0！" : "输入数量必须小于最大可卖量！";
            numEdit.setText("");
            return str;
        }
        return "OK";
    }

    // 更新买 卖 档位数据
    final void updateDepth(Map params, String lastPrice) {
        // Sell rows are built from level 5 down to level 1, so 卖1 is the last row; buy rows run
        // from 买1 to 买5. Each row takes PRICEi and QTYi from the quote map by level number, for
        // example SALPRICE3 and SALQTY3 for 卖3.
        saleDepthData.clear();
        for (int i = 5; i > 0; i--) {
            Map map = new HashMap();
            map.put("NAME", "卖" + i);
            map.put("PRICE", params.get("SALPRICE" + i));
            map.put("QTY", params.get("SALQTY" + i));
            saleDepthData.add(map);
        }
        // The lists are cleared and refilled in place, so the adapters built in onCreateView keep
        // working on the same list objects.
        synchronized (saleDepthAdapter) {
            saleDepthAdapter.setLastPrice(lastPrice);
            saleDepthAdapter.notifyDataSetChanged();
        }
        buyDepthData.clear();
        for (int i = 1; i <= 5; i++) {
            Map map = new HashMap();
            map.put("NAME", "买" + i);
            map.put("PRICE", params.get("BUYPRICE" + i));
            map.put("QTY", params.get("BUYQTY" + i));
            buyDepthData.add(map);
        }
        synchronized (buyDepthAdapter) {
            buyDepthAdapter.setLastPrice(lastPrice);
            buyDepthAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing for subscribe (type 0). In market mode it disables the price field. In limit
     * mode it clears a price of "0" or blank, enables the field, and then, once currentWare has
     * both maximum keys, locks the quantity controls if the maximum for this direction is zero.
     */
    final void updatePriceInput() {
        if (type == 0) {
            return;
        }
        if (!priceMode) {
            priceInputLayout.setBackgroundColor(getResources().getColor(R.color.gray));
            priceEdit.setText(" ");
            priceEdit.setEnabled(false);
        } else {
            // A leftover "0" or whitespace-only price is replaced by an empty field, so the user
            // starts from a blank price.
            if (priceEdit.getText().toString().trim().equals("0") || "".equals(priceEdit.getText().toString().trim())) {
                priceEdit.setText("");
            }
            priceInputLayout.setBackgroundColor(getResources().getColor(R.color.white));
            priceEdit.setEnabled(true);
            if (currentWare != null) {
                if (currentWare.containsKey("BMAXNUM") && currentWare.containsKey("SMAXNUM")) {
                    if (type == 1) {
                        // parseDoubleOrZero makes a missing or non-numeric maximum count as zero,
                        // so the quantity input is locked in that case too.
                        if (NumberUtils.parseDoubleOrZero((String) currentWare.get("BMAXNUM")) == 0) {
                            numEdit.setBackgroundColor(getResources().getColor(R.color.gray));
                            numEdit.setText("");
                            numReduceButton.setEnabled(false);
                            numRaiseButton.setEnabled(false);
                            numEdit.setEnabled(false);
                        } else {
                            numEdit.setBackgroundColor(getResources().getColor(R.color.white));
                            numReduceButton.setEnabled(true);
                            numRaiseButton.setEnabled(true);
                            numEdit.setEnabled(true);
                        }
                    } else {
                        if (NumberUtils.parseDoubleOrZero((String) currentWare.get("SMAXNUM")) == 0) {
                            numEdit.setBackgroundColor(getResources().getColor(R.color.gray));
                            numEdit.setText("");
                            numReduceButton.setEnabled(false);
                            numRaiseButton.setEnabled(false);
                            numEdit.setEnabled(false);
                        } else {
                            numEdit.setBackgroundColor(getResources().getColor(R.color.white));
                            numReduceButton.setEnabled(true);
                            numRaiseButton.setEnabled(true);
                            numEdit.setEnabled(true);
                        }
                    }
                }
            }
        }
    }

    // 按账户当前合约同步下拉框的选中项
    final void selectWareInSpinner() {
        if (tradeService != null && wareSpinner != null && wareList != null
                && tradeService.getAccount() != null && tradeService.getAccount().getPadding() != null) {
            for (int i = 0; i < wareList.size(); i++) {
                if (tradeService.getAccount().getPadding().equals(((Map) wareList.get(i)).get("WAREID"))) {
                    if (wareSpinner.getSelectedItemPosition() != i) {
                        wareSpinner.setSelection(i, true);
                    }
                }
            }
        }
    }

    /**
     * The confirmation shows the ware id, the direction (买 only for type 1, 卖 otherwise), and the
     * typed price or 市价 in market mode. It reads the live edit fields, so what it shows is what
     * SubmitOrderTask will send unless the fields change in between.
     */
    private void showConfirmDialog() {
        ContentDialog.ContentDialogBuilder contentDialogBuilder = new ContentDialog.ContentDialogBuilder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.confirm_order_dialog, null);
        ((TextView) view.findViewById(R.id.kind_id)).setText((CharSequence) currentWare.get("WAREID"));
        TextView orderDirectionText = (TextView) view.findViewById(R.id.order_direction);
        if (type == 1) {
            orderDirectionText.setText("买");
        } else {
            orderDirectionText.setText("卖");
        }
        ((LinearLayout) view.findViewById(R.id.ll_order_type)).setVisibility(View.GONE);
        TextView kindPriceText = (TextView) view.findViewById(R.id.kind_price);
        if (priceMode) {
            kindPriceText.setText(priceEdit.getText().toString());
        } else {
            kindPriceText.setText("市价");
        }
        ((TextView) view.findViewById(R.id.kind_num)).setText(numEdit.getText().toString());

        contentDialogBuilder.setCustomView(view);
        contentDialogBuilder.setTitle("下单信息确认");
        contentDialogBuilder.setPositiveButton("确定", new SubmitDialogListener(this));
        contentDialogBuilder.setNegativeButton("取消", new DismissDialogListener(this));
        contentDialogBuilder.create().show();
    }

    // Spinner选中项变更时，重新请求数据
    void onWareSelected() {
        // Writes the selected ware id and name into the SALE pattern config. It then resets the
        // labels and inputs to placeholders and starts the depth and detail queries; replies
        // arrive later as codes 10005 and 10003.
        currentWare = (Map) wareSpinner.getSelectedItem();
        PatternConfig pattern = ATradeApp.config.findPattern(TradeMode.SALE);
        pattern.setPadding((String) currentWare.get("WAREID"));
        pattern.setSuffix((String) currentWare.get("WARENAME"));
        // Subscribe also hides the price-type switch, since its price field is not used. Types 1
        // and 2 only change the placeholder label.
        if (type == 0) {
            maxNumText.setText("可申购量:--");
            priceTypeSwitch.setVisibility(View.GONE);
        } else if (type == 1) {
            maxNumText.setText("可买入量:--");
        } else if (type == 2) {
            maxNumText.setText("可卖出量:--");
        }
        limitUpText.setText("涨停: --");
        limitDownText.setText("跌停: --");
        priceEdit.setText("");
        numEdit.setText("");
        tradeService.queryMarketDepth((String) ((Map) wareSpinner.getSelectedItem()).get("WAREID"));
        currentWareId = (String) currentWare.get("WAREID");
        tradeService.queryWareDetail((String) currentWare.get("WAREID"));
        // A normal selection removes the highlight from the last tapped order row; skipReload lets
        // one selection keep it.
        if (!skipReload) {
            resetBackground(selectedView);
        }
        skipReload = false;
    }

    /**
     * 重置五档数据
     */
    final void clearDepth() {
        // Uses the same row order and names as updateDepth but with "--" values, and leaves the
        // adapters' reference price unchanged.
        saleDepthData.clear();
        for (int i = 5; i > 0; i--) {
            Map map = new HashMap();
            map.put("NAME", "卖" + i);
            map.put("PRICE", "--");
            map.put("QTY", "--");
            saleDepthData.add(map);
        }
        synchronized (saleDepthAdapter) {
            saleDepthAdapter.notifyDataSetChanged();
        }
        buyDepthData.clear();
        for (int i = 1; i <= 5; i++) {
            Map map = new HashMap();
            map.put("NAME", "买" + i);
            map.put("PRICE", "--");
            map.put("QTY", "--");
            buyDepthData.add(map);
        }
        synchronized (buyDepthAdapter) {
            buyDepthAdapter.notifyDataSetChanged();
        }
    }

    // 定时刷新当前品种详情(涨跌停、可买卖量)
    final void refreshQuote() {
        // Does nothing before the first ware has been selected.
        if (currentWareId != null) {
            tradeService.queryWareDetail(currentWareId);
        }
    }

    // 下单面板收起动画结束：锁定面板
    final void hideOrderPanel() {
        // Only sets the loading flag; no other state changes here.
        loading = true;
    }

    // 面板动画结束：恢复布局状态
    final void restoreLayout() {
        refreshing = false;
    }

    // 获取令牌并提交委托
    static void startSubmitTask(BuySaleTradeFragment fragment) {
        // Needs a network connection, otherwise it shows a toast. A pending task is started, a
        // running one is only logged so a second tap does not submit twice, and a finished one is
        // replaced with a fresh instance because an AsyncTask cannot be executed again.
        if (DisplayUtils.isNetworkAvailable(fragment.activity)) {
            if (fragment.submitTask.getStatus() == AsyncTask.Status.PENDING) {
                fragment.submitTask.execute(new Void[0]);
            } else if (fragment.submitTask.getStatus() == AsyncTask.Status.RUNNING) {
                LogUtils.logInfo(logTag, "请稍后，正在请求...");
            } else if (fragment.submitTask.getStatus() == AsyncTask.Status.FINISHED) {
                fragment.submitTask = fragment.new SubmitOrderTask();
                fragment.submitTask.execute(new Void[0]);
            }
        } else {
            fragment.showToast(R.string.network_except);
        }
    }

    @Override
    public final void onFlip() {
        // Toggles between limit and market price. Market mode writes a single space into the
        // disabled field; limit mode starts from an empty field.
        priceMode = !priceMode;
        if (!priceMode) {
            priceInputLayout.setBackgroundColor(getResources().getColor(R.color.gray));
            priceEdit.setText(" ");
            priceEdit.setEnabled(false);
        } else {
            priceEdit.setText("");
            priceInputLayout.setBackgroundColor(getResources().getColor(R.color.white));
            priceEdit.setEnabled(true);
        }
    }

    @Override
    protected final void loadData() {
        // Runs only when the fragment is both visible and loaded; onCreateView sets loaded just
        // before its own call. Timers are created again here because onHidden cancels them and
        // sets them to null.
        if (visible && loaded) {
            noDataNotified = false;
            if (refreshTimer == null) {
                refreshTimer = new Timer();
            }
            if (quoteTimer == null) {
                quoteTimer = new Timer();
            }
            // When the saved preference holds "2", the comma-separated watchlist becomes the
            // filter for the next ware-list reply.
            if (SharedPrefs.hasValue(activity, "saleDefaultOrderKinds")
                    && "2".equals(SharedPrefs.getString(activity, "saleDefaultOrderKinds"))) {
                // 获取本地存储的默认合约设置
                defaultKinds = marketData.getWatchlist();
                if (defaultKinds != null && !defaultKinds.trim().equals("")) {
                    defaultWareIds = defaultKinds.split(",");
                    filterByDefault = true;
                }
            }
            // Runs on a reload when a ware is already selected. If the account's ware sits at
            // another position, setSelection triggers the normal selection path. If it is already
            // selected, onWareSelected is called directly, because the spinner would not fire for
            // an unchanged position. With no account ware, the current selection is reloaded.
            if (wareSpinner != null && wareSpinner.getSelectedItem() != null
                    && wareList != null && currentWare != null) {

                if (tradeService.getAccount() != null && tradeService.getAccount().getPadding() != null) {
                    for (int i = 0; i < wareList.size(); i++) {
                        if (tradeService.getAccount().getPadding().equals(((Map) wareList.get(i)).get("WAREID"))) {
                            if (wareSpinner.getSelectedItemPosition() != i) {
                                wareSpinner.setSelection(i, true);
                            } else {
                                onWareSelected();
                            }
                        }
                    }
                } else {
                    onWareSelected();
                }
            }
            // Funds are queried on the helper's executor rather than through this fragment's
            // handler path.
            SaleTradeHelper.executor.execute(new QueryFundsRunnable(tradeService));
            pageIndex = 0;
            // 委托列表
            tradeService.queryFullPage(++pageIndex);
            RowSortTask.hideViews(flashViews);
            // Each load creates new TimerTask objects, because a TimerTask that has been scheduled
            // or cancelled cannot be scheduled again. The first task runs after 500 ms and then
            // every 500 ms; the second every 5000 ms.
            refreshTask = new QuoteRefreshTask(this);
            if (refreshTimer != null) {
                refreshTimer.schedule(refreshTask, 500, 500);
            }
            quoteTask = new PeriodicTickTask(this);
            if (quoteTimer != null) {
                quoteTimer.schedule(quoteTask, 5000, 5000);
            }
            updatePriceInput();
        }
    }

    @Override
    public final void onHidden() {
        // Cancels both timers and their tasks and sets them to null, so the next loadData builds
        // fresh ones. Timer.cancel also discards any tasks still scheduled on it.
        super.onHidden();
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
        if (quoteTimer != null) {
            quoteTimer.cancel();
            quoteTimer = null;
        }
        if (quoteTask != null) {
            quoteTask.cancel();
            quoteTask = null;
        }
    }

    public final void onPageLoaded() {

    }

    // 点击事件
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.trade_btn_price_reduce:
                // The price steppers act only in limit mode, with an editable field and a known
                // ware.
                if (priceMode && priceEdit.isEnabled()) {
                    if (currentWare == null) {
                        break;
                    }
                    // 按价格与跌停价切换按钮背景
                    if (NumberUtils.isNumeric(priceEdit.getText().toString().trim())) {
                        if (NumberUtils.parseDouble(priceEdit.getText().toString().trim())
                                <= NumberUtils.parseDouble((String) currentWare.get("LIMITDOWN"))) {
                            priceReduceButton.setBackgroundResource(R.drawable.bg_btn_reduce_disable);
                        } else {
                            priceReduceButton.setBackgroundResource(R.drawable.bg_btn_reduce);
                        }
                    }
                    // 点击减号 价格自动减去 最小变动价位
                    switch (InputValidator.subtractValue(priceEdit, currentWare, "MINPRICE")) {
                        // 返回值为：合法价格
                        case 10001:
                            if (currentWare.get("NEWPRICE") == null) {
                                break;
                            } else if (NumberUtils.isNumeric((String) currentWare.get("NEWPRICE"))
                                    && NumberUtils.parseDoubleOrZero((String) currentWare.get("NEWPRICE")) > 0) {
                                priceEdit.setText(NumberUtils
                                        .formatShortPrice((String) currentWare.get("NEWPRICE"), 2));
                            } else {
                                priceEdit.setText(NumberUtils.formatShortPrice(
                                        (String) currentWare.get("YCLOSEPRICE"), 2));
                            }
                            break;
                        // 返回值为：非法价格，全选输入框
                        case 10002:
                            // Selecting all the text lets the user type over the rejected price
                            // directly.
                            priceEdit.setSelectAllOnFocus(true);
                            priceEdit.selectAll();
                            showToast("输入价格无效，须介于涨停价与跌停价之间！");
                            break;
                    }
                }
                break;
            case R.id.trade_btn_price_raise:
                if (priceMode && priceEdit.isEnabled()) {
                    if (currentWare == null) {
                        break;
                    }
                    // 按价格与涨停价切换按钮背景
                    if (NumberUtils.isNumeric(priceEdit.getText().toString().trim())) {
                        // Mirror of the reduce case: at or above LIMITUP, the raise button shows
                        // its disabled background.
                        if (NumberUtils.parseDouble(priceEdit.getText().toString().trim())
                                >= NumberUtils.parseDouble((String) currentWare.get("LIMITUP"))) {
                            priceRaiseButton.setBackgroundResource(R.drawable.bg_btn_raise_disable);
                        } else {
                            priceRaiseButton.setBackgroundResource(R.drawable.bg_btn_raise);
                        }
                    }
                    switch (InputValidator.addValue(priceEdit, currentWare, "MINPRICE")) {
                        // 合法价格
                        case 10001:
                            if (currentWare.get("NEWPRICE") == null) {
                                break;
                            } else if (NumberUtils.isNumeric((String) currentWare.get("NEWPRICE"))
                                    && NumberUtils.parseDoubleOrZero((String) currentWare.get("NEWPRICE")) > 0) {
                                priceEdit.setText(NumberUtils
                                        .formatShortPrice((String) currentWare.get("NEWPRICE"), 2));
                            } else {
                                priceEdit.setText(NumberUtils.formatShortPrice(
                                        (String) currentWare.get("YCLOSEPRICE"), 2));
                            }
                            break;
                        // 非法价格
                        case 10002:
                            priceEdit.setSelectAllOnFocus(true);
                            priceEdit.selectAll();
                            showToast("输入价格无效，须介于涨停价与跌停价之间！");
                            break;
                    }
                }
                break;
            case R.id.trade_btn_num_reduce:
                // Steps the quantity down by MINPICKUPNUM. Non-numeric text is reset to one step.
                // A result of zero or less is reset to one step, so with step 1 a quantity of 1
                // stays at one step. Otherwise the result must pass validateOrderNum; if it fails,
                // a toast is shown and the field is cleared.
                if (MapUtils.hasStringValue(currentWare, "MINPICKUPNUM")) {
                    if (!NumberUtils.isNumeric(numEdit.getText().toString().trim())) {
                        String minPickUpNum = "" + NumberUtils.parseDouble((String) currentWare.get("MINPICKUPNUM"));
                        numEdit.setText(NumberUtils.formatScale(minPickUpNum, 2));
                    } else {
                        double minPickUpNum = NumberUtils.parseDouble(numEdit.getText().toString().trim());
                        double pickUpNum = NumberUtils.parseDouble((String) currentWare.get("MINPICKUPNUM"));
                        minPickUpNum = ArithmeticUtils.subtract(minPickUpNum, pickUpNum);
                        if (minPickUpNum <= 0) {
                            numEdit.setText(NumberUtils.formatScale("" + NumberUtils.parseDouble((String) currentWare.get("MINPICKUPNUM")), 2));
                        } else {
                            String result = validateOrderNum(NumberUtils.formatScale(String.valueOf(minPickUpNum), 2));
                            if ("OK".equals(result)) {
                                numEdit.setText(NumberUtils.formatScale(String.valueOf(minPickUpNum), 2));
                            } else {
                                showToast(result);
                            }
                        }
                    }
                } else {
                    numEdit.setText(NumberUtils.formatScale("" + NumberUtils.parseDouble((String) currentWare.get("MINPICKUPNUM")), 2));
                }
                break;
            case R.id.trade_btn_num_raise:
                if (MapUtils.hasStringValue(currentWare, "MINPICKUPNUM")) {
                    // Empty or non-numeric text starts at one step, or at "1" when the step
                    // formats to "0". Otherwise the step is added and checked. Example: 99 plus a
                    // step of 1 with ONCEMAXNUM 99 gives 100, which is over the cap, so a toast
                    // appears and the field is cleared.
                    if (numEdit.getText().toString().trim().equals("")
                            || !NumberUtils.isValidDecimal(numEdit.getText().toString().trim())
                            || !NumberUtils.isNumeric(numEdit.getText().toString().trim())) {
                        if ("0".equals(NumberUtils.formatScale(
                                (String) currentWare.get("MINPICKUPNUM"), 2))) {
                            numEdit.setText("1");
                        } else {
                            numEdit.setText(NumberUtils.formatScale((String) currentWare.get("MINPICKUPNUM"), 2));
                        }
                    } else {
                        double minPickUpNum = NumberUtils.parseDouble(numEdit.getText().toString().trim());
                        double pickUpNum = NumberUtils.parseDouble((String) currentWare.get("MINPICKUPNUM"));
                        minPickUpNum = ArithmeticUtils.add(minPickUpNum, pickUpNum);
                        if (minPickUpNum <= 0) {
                            numEdit.setText(NumberUtils.formatScale("" + NumberUtils.parseDouble((String) currentWare.get("MINPICKUPNUM")), 2));
                        } else {
                            String result = validateOrderNum(NumberUtils.formatScale(String.valueOf(minPickUpNum), 2));
                            if ("OK".equals(result)) {
                                numEdit.setText(NumberUtils.formatScale(String.valueOf(minPickUpNum), 2));
                            } else {
                                showToast(result);
                            }
                        }
                    }
                } else {
                    // 点击加号 没有 最小提货数量，默认重置为 1
                    numEdit.setText("1");
                }
                break;
            case R.id.trade_btn_order:
                // The button is disabled first; every rejection path enables it again, while the
                // success path leaves it disabled while the confirmation dialog is open.
                orderButton.setEnabled(false);
                // The limit-price path checks the range, the tick multiple and the quantity.
                // Otherwise (price field disabled, such as market mode or subscribe) only the
                // quantity is checked.
                if (priceEdit.isEnabled() && currentWare != null) {
                    if (ViewUtil.isValidInput(priceEdit) && ViewUtil.isValidInput(numEdit)) {
                        // Strict comparisons, so a price exactly at LIMITUP or LIMITDOWN is
                        // accepted; out-of-range prices are also cleared from the field.
                        if (NumberUtils.parseDouble(priceEdit.getText().toString().trim())
                                > NumberUtils.parseDouble((String) currentWare.get("LIMITUP"))
                                || NumberUtils.parseDouble(priceEdit.getText().toString().trim())
                                < NumberUtils.parseDouble((String) currentWare.get("LIMITDOWN"))) {
                            showToast("输入价格必须介于涨停价与跌停价之间！");
                            priceEdit.setText("");
                            orderButton.setEnabled(true);
                            break;
                        }
                        // 最小变动价位非整数值倍,不合法
                        double priceX = NumberUtils.parseDoubleOrZero(priceEdit.getText().toString().trim());
                        double priceY = NumberUtils.parseDoubleOrZero((String) currentWare.get("MINPRICE"));
                        double surplus = ArithmeticUtils.divide(priceX, priceY);
                        if (ArithmeticUtils.subtract(surplus, Math.floor(surplus)) != 0d) {
                            showToast("价格必须为最小变动价位:" + (String) currentWare.get("MINPRICE") + "的整数倍");
                            orderButton.setEnabled(true);
                            break;
                        }
                        // 校验下单数量
                        String result = validateOrderNum(numEdit.getText().toString().trim());
                        if ("OK".equals(result)) {
                            showConfirmDialog();
                        } else {
                            showToast(result);
                            orderButton.setEnabled(true);
                        }
                    } else {
                        showToast("价格或数量填写不完整，请确认后再提交！");
                        orderButton.setEnabled(true);
                    }
                } else {
                    // Used when the price field is disabled or no ware is known; the combined
                    // condition then also needs currentWare before the quantity is checked.
                    if (ViewUtil.isValidInput(numEdit) && currentWare != null) {
                        String result = validateOrderNum(numEdit.getText().toString().trim());
                        if ("OK".equals(result)) {
                            showConfirmDialog();
                        } else {
                            showToast(result);
                            orderButton.setEnabled(true);
                        }
                    } else {
                        showToast("数量填写不完整，请确认后再提交！");
                        orderButton.setEnabled(true);
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The handler is built before SaleTradeHelper because the helper takes it as the route for
        // its replies.
        super.onCreate(savedInstanceState);
        handler = new OwnerForwardingHandler(this);
        submitTask = new SubmitOrderTask();
        marketData = new MarketData(activity, TradeMode.SALE);
        tradeService = new SaleTradeHelper(handler);
        loadingDialog = CustomLoadingDialog.show(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The type must be known before the labels, the button style and the later direction
        // checks are set up.
        type = getArguments().getInt("type");
        View v = inflater.inflate(R.layout.sale_trade_buy_sale, container, false);
        v.setOnClickListener(new BuySaleHideKeyboardClickListener(this));
        // 主界面
        mainLayout = (LinearLayout) v.findViewById(R.id.tzp_trade_main_layout);
        // 下单界面
        orderPanel = (LinearLayout) v.findViewById(R.id.tzp_trade_main_order_panel);
        // 交易全局ProgressBar
        loadingBar = (ProgressBar) v.findViewById(R.id.tzp_trade_pbar_loadding);
        // 合约下拉框
        wareSpinner = (Spinner) v.findViewById(R.id.trade_sp_ware_list);
        // 按钮 价格 “-” 点
        priceReduceButton = (Button) v.findViewById(R.id.trade_btn_price_reduce);
        // 按钮 “+” 点
        priceRaiseButton = (Button) v.findViewById(R.id.trade_btn_price_raise);
        // 价格类型切换按钮
        priceTypeSwitch = (WidgetFlipImageView) v.findViewById(R.id.trade_wfi_img_switch_price_type);
        // 价格输入框
        priceInputLayout = (LinearLayout) v.findViewById(R.id.trade_layout_price_input);
        priceEdit = (EditText) v.findViewById(R.id.trade_edit_price_input);
        // 数量 “-” 点
        numReduceButton = (Button) v.findViewById(R.id.trade_btn_num_reduce);
        // 数量 “+” 点
        numRaiseButton = (Button) v.findViewById(R.id.trade_btn_num_raise);
        // 数量输入框
        numInputLayout = (LinearLayout) v.findViewById(R.id.trade_layout_num_input);
        numEdit = (EditText) v.findViewById(R.id.trade_edit_num_input);
        // 最大可申购量文本框
        maxNumText = (TextView) v.findViewById(R.id.trade_tv_max_num);
        // 上下限文本框
        limitUpText = (TextView) v.findViewById(R.id.trade_tv_price_limit_up);
        limitDownText = (TextView) v.findViewById(R.id.trade_tv_price_limit_down);
        // 下单按钮
        orderButton = (Button) v.findViewById(R.id.trade_btn_order);
        // 买档
        buyDepthList = (ListView) v.findViewById(R.id.trade_lview_buy_five_speed);
        // 卖档
        saleDepthList = (ListView) v.findViewById(R.id.trade_lview_sale_five_speed);
        // 列表表头布局
        orderListHeader = (LinearLayout) v.findViewById(R.id.tzp_buy_sale_trade_order_list_header);
        // 表头部分->可申购量
        handForNumButton = (Button) v.findViewById(R.id.tzp_trade_btn_hand_for_num);
        // 表头部分->成本价
        costPriceButton = (Button) v.findViewById(R.id.tzp_trade_btn_cost_price);
        // 表头部分->浮动盈亏
        loseMarketValButton = (Button) v.findViewById(R.id.tzp_trade_btn_lose_market_val);
        // 以下为 动态表头ImageBtn
        handForNumImageButton = (ImageButton) v.findViewById(R.id.tzp_trade_ibtn_hand_for_num);
        costPriceImageButton = (ImageButton) v.findViewById(R.id.tzp_trade_ibtn_cost_price);
        loseMarketValImageButton = (ImageButton) v.findViewById(R.id.tzp_trade_ibtn_lose_market_val);
        // 适配器
        orderListAdapter = new OrderDetailAdapter(activity, orderList);
        // 列表
        orderListView = (ListView) v.findViewById(R.id.tzp_trade_lv_order_list);
        // 挂载交易数据拉取进度条
        loadingBar.setVisibility(View.VISIBLE);
        // 合约修改触发刷新买卖参数
        wareSpinner.setOnItemSelectedListener(this);
        // 下拉窗口布局加载进入合约Spinner的adapter
        wareAdapter = new SimpleAdapter(
                activity,
                wareList,
                R.layout.drop_down_item,
                new String[]{"WAREID", "WARENAME"},
                new int[]{R.id.tv_spinner_list_item_ware_id, R.id.tv_spinner_list_item_ware_name}
        );
        wareSpinner.setAdapter(wareAdapter);
        // 价格--
        priceReduceButton.setOnClickListener(this);
        inputViews.add(priceReduceButton);
        // 价格++
        priceRaiseButton.setOnClickListener(this);
        inputViews.add(priceRaiseButton);
        // 价格类型切换监听
        priceTypeSwitch.setOnFlipListener(this);
        priceEdit.setOnFocusChangeListener(this);
        inputViews.add(priceEdit);
        // 数量--
        numReduceButton.setOnClickListener(this);
        inputViews.add(numReduceButton);
        // 数量++
        numRaiseButton.setOnClickListener(this);
        inputViews.add(numRaiseButton);
        numEdit.setOnFocusChangeListener(this);
        inputViews.add(numEdit);
        // 0为申购,1为买入,2为卖出
        if (type == 1) {
            maxNumText.setText("可买入量:--");
            orderButton.setText("买入");
            orderButton.setBackgroundResource(R.drawable.bg_btn_buy);
        } else if (type == 2) {
            maxNumText.setText("可卖出量:--");
            orderButton.setText("卖出");
            orderButton.setBackgroundResource(R.drawable.bg_btn_sell);
        }
        orderListHeader.setVisibility(View.VISIBLE);
        orderListView.setAdapter(orderListAdapter);
        orderListView.setOnItemClickListener(new WareItemClickListener(this));
        // 涨停--
        limitUpText.setText("涨停:--");
        // 跌停--
        limitDownText.setText("跌停:--");
        orderButton.setOnClickListener(this);
        inputViews.add(orderButton);
        // Depth lists and adapters are created once here; updateDepth and clearDepth only refill
        // these same lists.
        saleDepthData = SaleTradeHelper.createBuyRows();
        saleDepthAdapter = new FiveSpeedAdapter(activity, saleDepthData);
        buyDepthList.setAdapter(saleDepthAdapter);
        buyDepthData = SaleTradeHelper.createSellRows();
        buyDepthAdapter = new FiveSpeedAdapter(activity, buyDepthData);
        saleDepthList.setAdapter(buyDepthAdapter);
        buyDepthList.setOnItemClickListener(new PriceItemClickListener(this));
        saleDepthList.setOnItemClickListener(new SecondPriceItemClickListener(this));
        tabMode = 1;
        // An existing array is reused; its three slots are refilled with the header image buttons.
        if (flashViews == null) {
            flashViews = new View[3];
        }
        flashViews[0] = handForNumImageButton;
        flashViews[1] = costPriceImageButton;
        flashViews[2] = loseMarketValImageButton;
        handForNumButton.setOnClickListener(new CansNumClickListener(this));
        costPriceButton.setOnClickListener(new NewPriceClickListener(this));
        loseMarketValButton.setOnClickListener(new BsFloatClickListener(this));
        RowSortTask.hideViews(flashViews);
        // Must be set before loadData, whose guard also needs visible, so the first load can run
        // from here.
        loaded = true;
        loadData();
        return v;
    }

    @Override
    public void onFocusChange(View view, boolean event) {
    }

    // 合约spinner界面修改事件 --选中
    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        // The best prices of the previous ware are dropped so they are not used for the new ware
        // before its depth reply arrives.
        buyPrice = null;
        salePrice = null;
        onWareSelected();
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing stops both timers through onHidden; onResume calls loadData, which restarts them
        // only if the fragment is visible.
        onHidden();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    private final class SubmitOrderTask extends AsyncTask {

        /**
         * Any exception from the token request is printed and ignored, and the empty map is
         * returned; onPostExecute then treats it as a network error.
         */
        private Map fetchToken() {
            Map info = new HashMap();
            try {
                ApiClient apiClient = new ApiClient();
                info = apiClient.requestToken();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return info;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected final Object doInBackground(Object[] params) {
            // Runs on the AsyncTask background thread; the token request is the only work done off
            // the UI thread here.
            return fetchToken();
        }

        @Override
        protected final void onPostExecute(Object result) {
            // Runs on the UI thread. A token is required to build the order. Type 1 sends B with
            // BAILTYPE "0"; every other type sends S with "3". The trader id and password come
            // from the SALE pattern's alias and theme, and market mode sends PRICE "0".
            Map params = (Map) result;
            if (params != null && params.size() > 0 && params.containsKey("TOKEN")) {
                PatternConfig pattern = ATradeApp.config.findPattern(TradeMode.SALE);
                Map map = new HashMap();
                map.put("TOKEN", params.get("TOKEN").toString());
                if (type == 1) {
                    map.put("BUYORSAL", "B");
                    map.put("BAILTYPE", "0");
                } else {
                    map.put("BUYORSAL", "S");
                    map.put("BAILTYPE", "3");
                }
                map.put("TRADERID", pattern.getAlias());
                map.put("TRADEPWD", pattern.getTheme());
                map.put("WAREID", currentWare.get("WAREID"));
                if (priceMode) {
                    map.put("PRICE", priceEdit.getText().toString());
                } else {
                    map.put("PRICE", "0");
                }
                map.put("NUM", numEdit.getText().toString());
                // The order is sent on the helper's executor; its result returns as message 10013
                // to handleMessage.
                tradeService.executor.execute(tradeService.new SubmitOrderRunnable(map));
            } else {
                showToast("网络错误！");
            }
            // The loading dialog created in onCreate is dismissed on both the success and the
            // error path.
            loadingDialog.dismiss();
            super.onPostExecute(result);
        }
    }
}
