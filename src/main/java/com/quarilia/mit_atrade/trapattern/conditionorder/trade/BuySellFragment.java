/*
 * Lets the user place a buy or a sell order for one ware picked from a spinner, fixed to one
 * direction by the "type" argument. Alongside it the screen shows five-level depth, the
 * limit-down/limit-up range, the maximum quantity and an order summary list. loadData registers
 * PushReceiver, binds BackService and, through refreshWare, makes TradeHelper queries; TradeHelper
 * is built over this fragment's handler. handleTradeMessage turns the replies, keyed by what codes
 * 10001 to 10005, into wareList, currentWare, depth rows and summary rows. Pushed quotes update
 * depth for currentWare. An order is checked in onClick against currentWare and confirmed in a
 * dialog; submitOrderRequest then runs TokenTask, which hands a PlaceOrderRunnable to
 * TradeHelper.executor.
 */
package com.quarilia.mit_atrade.trapattern.conditionorder.trade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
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
import com.quarilia.mit_atrade.commons.util.view.ViewUtil;
import com.quarilia.mit_atrade.commons.widget.dialog.ContentDialog;
import com.quarilia.mit_atrade.commons.widget.dialog.CustomLoadingDialog;
import com.quarilia.mit_atrade.market.data.MarketData;
import com.quarilia.mit_atrade.trapattern.common.model.MapWrapper;
import com.quarilia.mit_atrade.trapattern.common.model.PatternConfig;
import com.quarilia.mit_atrade.trapattern.jq.adapter.FiveSpeedAdapter;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;
import com.quarilia.mit_atrade.trapattern.nfxg.adapter.OrderDetailAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the click listener for the radios and step buttons, the focus listener for
 * the two edit fields, and the spinner's selection listener.
 */
public class BuySellFragment extends IdleTimeoutFragment implements View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemSelectedListener {
    static final String TAG = LogUtils.getTag(BuySellFragment.class);

    private RadioButton limitRadio,
            marketRadio;

    private Button priceReduceBtn,
            priceRaiseBtn;
    private LinearLayout priceLayout,
            numLayout;
    EditText priceEdit;
    private Button numReduceBtn,
            numRaiseBtn;
    EditText numEdit;

    TextView maxNumText,
            priceRangeText;
    Button orderBtn;
    private ListView buyFiveList,
            saleFiveList;

    /**
     * Rows for the sell side, each with NAME, PRICE and QTY keys. The list is cleared and refilled
     * in place, never replaced, so the adapter built over it in onCreateView stays bound.
     */
    private ArrayList sellDepthData;
    private ArrayList buyDepthData;
    FiveSpeedAdapter sellDepthAdapter,
            buyDepthAdapter;

    ListView orderSummaryList;
    OrderDetailAdapter orderSummaryAdapter;
    /**
     * Row whose background refreshWare resets to the normal drawable, unless selectionSkipped asks
     * it to keep the highlight.
     */
    View lastSelectedView;
    /**
     * Set by onWareSelected so that the next refreshWare leaves lastSelectedView highlighted;
     * refreshWare and loadData both reset it to false.
     */
    boolean selectionSkipped;
    CustomLoadingDialog progressDialog;
    // 整体内容面板
    LinearLayout mainLayout;
    LinearLayout orderPanel;
    // 委托单汇总滑动控制
    int pendingRequests;

    /**
     * Every use first checks for null, so quote subscription is simply skipped until this is
     * assigned.
     */
    IBackService quoteService;

    private PushReceiver pushReceiver;
    private IntentFilter pushFilter;
    private Intent serviceIntent;

    private LocalBroadcastManager broadcastManager;

    private Handler handler;
    /**
     * An AsyncTask can execute only once, so submitOrderRequest replaces this with a new instance
     * after it has finished.
     */
    TokenTask tokenTask;
    TradeHelper tradeManager;
    // 0 买入, 1 卖出
    int orderType;
    /**
     * Details of the selected ware from a 10002 reply, read for LIMITUP, LIMITDOWN, MINPRICE,
     * MINTRADE, ONCENUM, MAXBQTY and MAXSQTY. onItemSelected sets it to null, and it stays null
     * until the next successful details reply.
     */
    Map currentWare;
    ProgressBar loadingBar;
    Spinner wareSpinner;
    SimpleAdapter wareAdapter;

    private MarketData marketCache;
    private String defaultKinds;
    String[] defaultKindArray;
    /**
     * Records whether bindService succeeded, so releaseService unbinds only a connection that
     * really exists.
     */
    private boolean serviceBound = false;
    /**
     * The price and quantity controls plus the order button, enabled together once ware details
     * arrive. The radios and the spinner are not included.
     */
    List focusableViews = new ArrayList();
    List wareList = new ArrayList();
    /**
     * useDefaultKinds restricts the ware list to the watchlist IDs. limitPriceMode is true for a
     * limit order and false for a market order; it decides both the price field state and the
     * PRICE sent with an order.
     */
    boolean useDefaultKinds = false,
            limitPriceMode = true;
    // 委托数据
    ArrayList orderSummaryData = new ArrayList();

    boolean panelHidden = false;
    boolean panelShowing = false;
    boolean panelHiding = false;
    boolean panelMoving = false;
    float touchStartY = 0;
    float touchLastY = 0;
    boolean touchScrolled = false;
    int scrollCount = 0;
    Animation.AnimationListener slideAnimationListener = new SlideAnimationListener(this);
    private ServiceConnection serviceConnection = new BackgroundServiceConnection(this);

    /**
     * 切换列表选中项背景
     */
    static View highlightSelectedItem(View previousView, View currentView) {
        // Returns currentView so the caller can keep it as the new previous view. When both
        // arguments are the same view, it is only re-highlighted and no background is reset.
        if (previousView != null && previousView != currentView) {
            previousView.setBackgroundResource(R.drawable.bg_list_item);
        }
        if (currentView != null) {
            currentView.setBackgroundResource(R.drawable.bg_list_item_active);
        }
        return currentView;
    }

    /**
     * 结束一次滑动，重新计数
     */
    static void finishSlide(BuySellFragment fragment) {
        // Resets the scroll counter so that the next gesture on the order summary list starts
        // counting from zero.
        fragment.scrollCount = 0;
    }

    /**
     * 从委托汇总选中品种，保留选中项背景
     */
    static void onWareSelected(BuySellFragment fragment) {
        // Only sets the flag here; the flag takes effect in the next refreshWare, which runs once
        // the spinner selection changes.
        fragment.selectionSkipped = true;
    }

    /**
     * 处理交易请求的返回结果
     */
    final void handleTradeMessage(Message msg) {
        // Each branch casts msg.obj to a Map and checks it with DisplayUtils.isSuccess. Any
        // unsuccessful reply other than a depth reply goes to helper.handle.
        switch (msg.what) {
            case 10001:
                // 品种列表
                if (msg.obj != null) {
                    try {
                        Map result = (Map) msg.obj;
                        if (DisplayUtils.isSuccess(result)) {
                            List datas = (ArrayList) result.get("DATAS");
                            // An empty or missing DATAS list is only logged, and the spinner keeps
                            // its previous wares.
                            if (datas != null && datas.size() > 0) {
                                ArrayList wares = new ArrayList();
                                for (int i = 0; i < datas.size(); i++) {
                                    Map ware = (Map) datas.get(i);
                                    // With defaults active, a ware is kept only if its WAREID
                                    // appears in defaultKindArray, and the order of DATAS is kept.
                                    // For example, defaults {"A","B"} and DATAS [A, C, B] give [A,
                                    // B].
                                    if (useDefaultKinds) {
                                        for (int j = 0; j < defaultKindArray.length; j++) {
                                            if (defaultKindArray[j].equals(ware.get("WAREID"))) {
                                                wares.add(ware);
                                            }
                                        }
                                    } else {
                                        wares.add(ware);
                                    }
                                }
                                // wareList is updated in place because wareAdapter was built over
                                // this exact list.
                                wareList.clear();
                                wareList.addAll(wares);
                                synchronized (wareAdapter) {
                                    wareAdapter.notifyDataSetChanged();
                                }
                                // Once the new list is in place, moves the spinner to the ware
                                // recorded in the trade account, if that ware is present.
                                syncSpinnerSelection();
                            } else {
                                LogUtils.logError(TAG, "解析品种列表发生失败" + result);
                            }
                        } else {
                            helper.handle(null, getActivity(), result, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.logError(TAG, "解析品种列表发生异常");
                    }
                }
                break;
            case 10002:
                // 品种详情
                loadingBar.setVisibility(View.GONE);
                if (msg.obj != null) {
                    Map result = (Map) msg.obj;
                    if (DisplayUtils.isSuccess(result)) {
                        // Only the first element of DATAS is used as the ware's details.
                        currentWare = (Map) ((ArrayList) result.get("DATAS")).get(0);
                        if (quoteService != null && currentWare != null) {
                            try {
                                quoteService.sendMessage((String) currentWare.get("WAREID"));
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                        priceRangeText.setText("跌停: " + NumberUtils.formatScale((String) currentWare.get("LIMITDOWN"), 2)
                                + "   涨停: " + NumberUtils.formatScale((String) currentWare.get("LIMITUP"), 2));
                        ViewUtil.enableViews(focusableViews);
                        // A maximum below 1 disables quantity entry, because intValue truncates
                        // the parsed number. For example, a MAXBQTY of "0.8" parses to 0.8, which
                        // becomes 0, so the quantity input is disabled.
                        if (orderType == 0) {
                            maxNumText.setText("最大可买量: " + NumberUtils.formatZeroAs((String) currentWare.get("MAXBQTY"), 2));
                            if (NumberUtils.parseDouble((String) currentWare.get("MAXBQTY")).intValue() == 0) {
                                disableOrderInput();
                            } else {
                                enableOrderInput();
                            }
                        } else {
                            maxNumText.setText("最大可卖量: " + NumberUtils.formatZeroAs((String) currentWare.get("MAXSQTY"), 2));
                            if (NumberUtils.parseDouble((String) currentWare.get("MAXSQTY")).intValue() == 0) {
                                disableOrderInput();
                            } else {
                                enableOrderInput();
                            }
                        }
                        // Applies the limit or market price state again now that inputs have been
                        // re-enabled.
                        updatePriceInputState();
                    } else {
                        helper.handle(null, getActivity(), result, true);
                    }
                }
                break;
            case 10003:
                // 下单结果
                progressDialog.dismiss();
                if (msg.obj != null) {
                    try {
                        Map result = (Map) msg.obj;
                        if (DisplayUtils.isSuccess(result)) {
                            showConfirmDialog(getActivity(), result.get("MSG").toString());
                            // Market mode keeps the single-space placeholder that
                            // updatePriceInputState puts in the disabled price field.
                            if (!limitPriceMode) {
                                priceEdit.setText(" ");
                            } else {
                                priceEdit.setText("");
                            }
                            numEdit.setText("");
                            // After a successful order, quote, product details and holdings are
                            // queried again so that depth and maximum quantities reflect the new
                            // position.
                            tradeManager.queryQuote((String) currentWare.get("WAREID"));
                            tradeManager.queryProduct((String) currentWare.get("WAREID"));
                            tradeManager.queryHoldings();
                        } else {
                            helper.handle(null, getActivity(), result, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 10004:
                // 委托汇总
                if (msg.obj != null) {
                    try {
                        Map result = (Map) msg.obj;
                        if (DisplayUtils.isSuccess(result)) {
                            List datas = (ArrayList) result.get("DATAS");
                            // A successful reply without DATAS leaves the old summary rows and the
                            // list's enabled state as they were.
                            if (datas != null) {
                                orderSummaryData.clear();
                                orderSummaryData.addAll(datas);
                                synchronized (orderSummaryAdapter) {
                                    orderSummaryAdapter.notifyDataSetChanged();
                                }
                                orderSummaryList.setEnabled(true);
                            }
                        } else {
                            helper.handle(null, getActivity(), result, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 10005:
                // 五档行情
                if (msg.obj != null) {
                    try {
                        Map result = (Map) msg.obj;
                        if (DisplayUtils.isSuccess(result)) {
                            // Drops depth for a ware that is no longer selected in the spinner,
                            // since replies can arrive after the selection has changed. YSETPRICE
                            // is passed to the adapters as the reference price.
                            if (result.get("WAREID").equals(((Map) wareSpinner.getSelectedItem()).get("WAREID"))) {
                                updateDepth((Map) ((ArrayList) result.get("DATAS")).get(0), result.get("YSETPRICE").toString());
                            }
                        } else {
                            // A failed reply, an exception or a null payload all reset both sides
                            // to "--" placeholders.
                            clearDepth();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        clearDepth();
                    }
                } else {
                    clearDepth();
                }
                break;
            default:
                break;
        }
    }

    /**
     * A type of 0 makes a buy screen. Every other value is treated as sell, because the code
     * checks only orderType == 0.
     */
    public static BuySellFragment newInstance(int type) {
        BuySellFragment fragment = new BuySellFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 单笔数量限制检查
     */
    private String validateQty(String num) {
        // Returns "OK" or an error message. It also empties numEdit whenever it rejects a
        // quantity, including a candidate value passed in by the step buttons. It needs
        // currentWare to be set.
        String msg = "";
        String ONCENUM = (String) currentWare.get("ONCENUM");
        // An ONCENUM of zero means there is no per-order cap. For example, with ONCENUM "100", a
        // quantity of 150 is rejected before the maximum quantity is even checked.
        if (NumberUtils.parseDouble(ONCENUM) != 0) {
            if (NumberUtils.parseDouble(num) > NumberUtils.parseDouble((String) currentWare.get("ONCENUM"))) {
                msg = "输入数量必须小于单笔最大可下单量" + (String) currentWare.get("ONCENUM") + "！";
                numEdit.setText("");
                return msg;
            }
        }

        // Quantity equal to the maximum passes. Only a larger value is rejected, with a separate
        // message when the maximum is zero.
        if (orderType == 0) {
            // 买
            if (NumberUtils.parseDouble(num) > NumberUtils.parseDouble((String) currentWare.get("MAXBQTY"))) {
                if (NumberUtils.parseDouble((String) currentWare.get("MAXBQTY")) == 0) {
                    msg = "最大可买量为0，资金不足！";
                } else {
                    msg = "输入数量必须小于最大可买量！";
                }
                numEdit.setText("");
                return msg;
            }
        } else {
            // 卖
            if (Double.valueOf(num) > Double.valueOf(((String) currentWare.get("MAXSQTY")))) {
                if (Double.valueOf(((String) currentWare.get("MAXSQTY"))) == 0) {
                    msg = "最大可卖量为0，资金不足！";
                } else {
                    msg = "输入数量必须小于最大可卖量！";
                }
                numEdit.setText("");
                return msg;
            }
        }

        return "OK";
    }

    /**
     * 更新买卖五档面板
     */
    final void updateDepth(Map data, String lastPrice) {
        sellDepthData.clear();
        // Data that lacks a level's key leaves a null PRICE and QTY in that row.
        for (int i = 5; i > 0; i--) {
            HashMap item = new HashMap();
            item.put("NAME", "卖" + i);
            item.put("PRICE", data.get("SALPRICE" + i));
            item.put("QTY", data.get("SALQTY" + i));

            sellDepthData.add(item);
        }
        synchronized (sellDepthAdapter) {
            sellDepthAdapter.setLastPrice(lastPrice);
            sellDepthAdapter.notifyDataSetChanged();
        }

        buyDepthData.clear();
        for (int i = 1; i <= 5; i++) {
            HashMap item = new HashMap();
            item.put("NAME", "买" + i);
            item.put("PRICE", data.get("BUYPRICE" + i));
            item.put("QTY", data.get("BUYQTY" + i));

            buyDepthData.add(item);
        }
        synchronized (buyDepthAdapter) {
            buyDepthAdapter.setLastPrice(lastPrice);
            buyDepthAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Needs a selected spinner item, and reads it on each use. The selection is stored in the NFXG
     * pattern config before anything is queried.
     */
    private void refreshWare() {
        final PatternConfig patternConfig = ATradeApp.config.findPattern(TradeMode.NFXG);
        patternConfig.setPadding((String) ((Map) wareSpinner.getSelectedItem()).get("WAREID"));
        patternConfig.setSuffix((String) ((Map) wareSpinner.getSelectedItem()).get("WARENAME"));
        //并且向后台发送初始注册
        try {
            if (quoteService != null && currentWare != null) {
                quoteService.sendMessage((String) currentWare.get("WAREID"));
            }
        } catch (RemoteException e1) {
            e1.printStackTrace();
        }
        // Resets the labels and the price field so that values from the previous ware are not
        // shown while the new details load.
        if (orderType == 0) {
            maxNumText.setText("最大可买量:--");
        } else {
            maxNumText.setText("最大可卖量:--");
        }
        priceRangeText.setText(" - ");
        priceEdit.setText("");

        //初始化数量
        XGAtyFragmentTransaction xgAtyFragmentTransaction = (XGAtyFragmentTransaction) getActivity();
        // Quantity is pre-filled only when the activity's selected data has both GOODSNUM and
        // RHNUMBER: a buy uses RHNUMBER and a sell uses GOODSNUM. The selected data is cleared in
        // either case, so the pre-fill applies once.
        if (xgAtyFragmentTransaction.getSelectedData() != null) {
            if (MapUtils.hasNonEmptyString(xgAtyFragmentTransaction.getSelectedData(), "GOODSNUM")
                    && MapUtils.hasNonEmptyString(xgAtyFragmentTransaction.getSelectedData(), "RHNUMBER")) {
                if (orderType == 0) {
                    numEdit.setText(NumberUtils.formatZeroAs(xgAtyFragmentTransaction.getSelectedData().get("RHNUMBER"), 2));
                } else {
                    numEdit.setText(NumberUtils.formatZeroAs(xgAtyFragmentTransaction.getSelectedData().get("GOODSNUM"), 2));
                }
            }
            xgAtyFragmentTransaction.clearSelectedData();
        } else {
            numEdit.setText("");
        }

        // Both queries use the spinner's ware and not currentWare, which onItemSelected has just
        // set to null.
        tradeManager.queryQuote((String) ((Map) wareSpinner.getSelectedItem()).get("WAREID"));
        tradeManager.queryProduct((String) ((Map) wareSpinner.getSelectedItem()).get("WAREID"));

        // 已设置焦点,取消上次选择背景色
        if (!selectionSkipped && lastSelectedView != null) {
            lastSelectedView.setBackgroundResource(R.drawable.bg_list_item);
        }

        selectionSkipped = false;
    }

    /**
     * Touches only the quantity controls. The price controls are handled by updatePriceInputState.
     */
    final void enableOrderInput() {
        numEdit.setEnabled(true);
        numEdit.setBackgroundColor(getResources().getColor(R.color.white));
        numReduceBtn.setEnabled(true);
        numRaiseBtn.setEnabled(true);
    }

    final void disableOrderInput() {
        numEdit.setEnabled(false);
        numEdit.setBackgroundColor(getResources().getColor(R.color.gray));
        numReduceBtn.setEnabled(false);
        numRaiseBtn.setEnabled(false);
    }

    /**
     * Market mode greys out and disables the price field and puts a single space in it. Limit mode
     * clears a "0" or blank value and enables the field, but keeps any other text.
     */
    final void updatePriceInputState() {
        if (!limitPriceMode) {
            priceLayout.setBackgroundColor(getResources().getColor(R.color.gray));
            priceEdit.setText(" ");
            priceEdit.setEnabled(false);
        } else {
            if (priceEdit.getText().toString().trim().equals("0") || ("".equals(priceEdit.getText().toString().trim()))) {
                priceEdit.setText("");
            }
            priceLayout.setBackgroundColor(getResources().getColor(R.color.white));
            priceEdit.setEnabled(true);
        }
    }

    /**
     * Selects the ware whose WAREID equals the trade account's padding, and only when that ware is
     * not already selected. An Android spinner calls onItemSelected when its position changes, so
     * a change leads to refreshWare.
     */
    final void syncSpinnerSelection() {
        if (tradeManager != null && wareSpinner != null && wareList != null && tradeManager.getTradeAccount() != null && tradeManager.getTradeAccount().getPadding() != null) {
            for (int i = 0; i < wareList.size(); i++) {
                if (tradeManager.getTradeAccount().getPadding().equals(((Map) wareList.get(i)).get("WAREID"))) {
                    if (wareSpinner.getSelectedItemPosition() != i) {
                        wareSpinner.setSelection(i, true);
                    }
                }
            }
        }
    }

    /**
     * Builds the same five rows per side as updateDepth, using "--" for price and quantity. The
     * adapters' reference price is left unchanged.
     */
    final void clearDepth() {
        sellDepthData.clear();
        for (int i = 5; i > 0; i--) {
            HashMap item = new HashMap();
            item.put("NAME", "卖" + i);
            item.put("PRICE", "--");
            item.put("QTY", "--");

            sellDepthData.add(item);
        }
        synchronized (sellDepthAdapter) {
            sellDepthAdapter.notifyDataSetChanged();
        }

        buyDepthData.clear();
        for (int i = 1; i <= 5; i++) {
            HashMap item = new HashMap();
            item.put("NAME", "买" + i);
            item.put("PRICE", "--");
            item.put("QTY", "--");

            buyDepthData.add(item);
        }
        synchronized (buyDepthAdapter) {
            buyDepthAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the confirmation from the current field values, not from a copy, so the dialog shows
     * exactly what will be read later. The order-type row is hidden, and a market order shows the
     * market label in place of a price.
     */
    private void showConfirmDialog() {
        ContentDialog.ContentDialogBuilder builder = new ContentDialog.ContentDialogBuilder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.confirm_order_dialog, null);
        ((TextView) view.findViewById(R.id.kind_id)).setText((String) currentWare.get("WAREID"));
        ((TextView) view.findViewById(R.id.order_direction))
                .setText(orderType == 0 ? "买" : "卖");
        ((LinearLayout) view.findViewById(R.id.ll_order_type)).setVisibility(View.GONE);
        TextView priceText = ((TextView) view
                .findViewById(R.id.kind_price));
        if (limitPriceMode) {
            priceText.setText(priceEdit.getText().toString());
        } else {
            priceText.setText("市价");
        }

        ((TextView) view.findViewById(R.id.kind_num))
                .setText(numEdit.getText().toString());
        builder.setCustomView(view);
        builder.setTitle("下单信息确认");
        // The positive button goes to ConfirmSubmitDialogListener and the negative button to
        // EnableButtonDialogListener. The order button, disabled in onClick, is not re-enabled
        // here.
        builder.setPositiveButton("确定", new ConfirmSubmitDialogListener(this));
        builder.setNegativeButton("取消", new EnableButtonDialogListener(this));
        builder.create().show();
    }

    /**
     * 释放主动上报相关资源
     */
    private void releaseService() {
        // Does nothing until onCreate has created the receiver and the broadcast manager. It runs
        // on both onHidden and onPause, and unbinds only when serviceBound is set.
        if (serviceConnection != null && pushReceiver != null && broadcastManager != null) {
            if (serviceBound) {
                getActivity().unbindService(serviceConnection);
                serviceBound = false;
            }
            broadcastManager.unregisterReceiver(pushReceiver);
        }
    }

    /**
     * 有网络时获取令牌并提交委托
     */
    final void submitOrderRequest() {
        // Without a network connection, only a toast is shown and no token is requested.
        if (DisplayUtils.isNetworkAvailable(getActivity())) {
            // A new task is created only after the old one has FINISHED, because an AsyncTask
            // cannot execute twice. A tap while a task is RUNNING is just logged.
            if (tokenTask.getStatus() == AsyncTask.Status.PENDING) {
                tokenTask.execute();
            } else if (tokenTask.getStatus() == AsyncTask.Status.RUNNING) {
                LogUtils.logError(TAG, "请稍后，正在请求...");
            } else if (tokenTask.getStatus() == AsyncTask.Status.FINISHED) {
                tokenTask = new TokenTask();
                tokenTask.execute();
            }
        } else {
            showToast(R.string.network_except);
        }
    }

    @Override
    protected final void loadData() {
        // visible and loaded are inherited flags. loaded is set in onCreateView just before this
        // call, so nothing is registered before the views exist. Each run registers and binds
        // again, which is paired with releaseService on hide and pause.
        if (visible && loaded) {
            broadcastManager.registerReceiver(pushReceiver, pushFilter);
            serviceBound = getActivity().bindService(serviceIntent, serviceConnection, getActivity().BIND_AUTO_CREATE);

            // When the preference "nfxgDefaultOrderKinds" is "2", the comma-separated watchlist
            // becomes the filter for the 10001 ware list. For example, "A,B" gives {"A","B"}. A
            // blank watchlist leaves the filter off.
            if (SharedPrefs.hasValue(getActivity(), "nfxgDefaultOrderKinds")
                    && "2".equals(SharedPrefs.getString(getActivity(), "nfxgDefaultOrderKinds"))) {
                defaultKinds = marketCache.getWatchlist();
                if (defaultKinds != null && !defaultKinds.trim().equals("")) {
                    defaultKindArray = defaultKinds.split(",");
                    useDefaultKinds = true;
                }
            }

            // With a selection and details already present, the spinner is aligned to the trade
            // account's ware. On a first load there are no details yet, and only funds are
            // queried.
            if (wareSpinner != null && wareSpinner.getSelectedItem() != null && wareList != null && currentWare != null) {
                if ((tradeManager.getTradeAccount() != null && tradeManager.getTradeAccount().getPadding() != null)) {
                    for (int i = 0; i < wareList.size(); i++) {
                        if (tradeManager.getTradeAccount().getPadding().equals(((Map) wareList.get(i)).get("WAREID"))) {
                            // Moving the spinner triggers refreshWare through onItemSelected. When
                            // no move is needed, refreshWare is called directly so the data is
                            // refreshed anyway.
                            if (wareSpinner.getSelectedItemPosition() != i
                                    && !(((String) ((Map) wareSpinner.getSelectedItem()).get("WAREID")).equals(tradeManager.getTradeAccount().getPadding()))) {
                                wareSpinner.setSelection(i, true);
                            } else {
                                refreshWare();
                            }
                        }
                    }
                } else {
                    refreshWare();
                }
            } else {
                tradeManager.queryFunds();
            }

            // Keeps the price field consistent with limitPriceMode after the screen becomes
            // visible again.
            updatePriceInputState();

            tradeManager.queryHoldings();
            selectionSkipped = false;
        }
    }

    @Override
    public final void onHidden() {
        super.onHidden();
        releaseService();
    }

    /**
     * Each price and quantity handler reads the limits in currentWare, so none of them does
     * anything useful before a details reply has arrived.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.xg_rbtn_limit_price:
                limitPriceMode = true;
                updatePriceInputState();
                break;
            case R.id.xg_rbtn_market_price:
                limitPriceMode = false;
                updatePriceInputState();
                break;
            case R.id.trade_btn_price_reduce:
                if (limitPriceMode && priceEdit.isEnabled() && currentWare != null) {
                    if (NumberUtils.isNumeric(priceEdit.getText().toString().trim())) {
                        // The disabled look is chosen from the price before this step. Parsed
                        // values are compared as strings, so "9.50" and "9.5" match.
                        if (("" + NumberUtils.parseDouble(priceEdit.getText().toString().trim())).equals(("" + NumberUtils.parseDouble((String) currentWare.get("LIMITDOWN"))))) {
                            priceReduceBtn.setBackgroundResource(R.drawable.bg_btn_reduce_disable);
                        } else {
                            priceReduceBtn.setBackgroundResource(R.drawable.bg_btn_reduce);
                        }
                    }
                    // An empty or non-numeric field starts from LIMITUP when stepping down. A
                    // price at or below LIMITDOWN is clamped to LIMITDOWN.
                    if (priceEdit.getText().toString().trim().equals("")) {
                        priceEdit.setText(NumberUtils.formatScale((String) currentWare.get("LIMITUP"), 2));
                    } else {
                        String price = priceEdit.getText().toString().trim();
                        if (NumberUtils.isNumeric(price)) {
                            if (NumberUtils.parseDouble(price) <= NumberUtils.parseDouble((String) currentWare.get("LIMITDOWN"))) {
                                priceEdit.setText(NumberUtils.formatScale((String) currentWare.get("LIMITDOWN"), 2));
                            } else {
                                // Subtracts one MINPRICE tick. For example, 10.05 with a tick of
                                // 0.05 gives 10.0, which is shown with two decimals. A result that
                                // formats to "0" empties the field.
                                double doubleValue = ArithmeticUtils.subtract(NumberUtils.parseDouble(price), NumberUtils.parseDouble((String) currentWare.get("MINPRICE")));
                                if (NumberUtils.formatScale(String.valueOf(doubleValue), 2).equals("0")) {
                                    priceEdit.setText("");
                                } else {
                                    priceEdit.setText(NumberUtils.formatScale(String.valueOf(doubleValue), 2));
                                }
                            }
                        } else {
                            priceEdit.setText(NumberUtils.formatScale((String) currentWare.get("LIMITUP"), 2));
                        }
                    }
                }
                break;
            case R.id.trade_btn_price_raise:
                if (limitPriceMode && priceEdit.isEnabled() && currentWare != null) {
                    if (NumberUtils.isNumeric(priceEdit.getText().toString().trim())) {
                        // Same as the reduce case, but the comparison is against LIMITUP and uses
                        // the raise button's disabled look.
                        if (("" + NumberUtils.parseDouble(priceEdit.getText().toString().trim())).equals(("" + NumberUtils.parseDouble((String) currentWare.get("LIMITUP"))))) {
                            priceRaiseBtn.setBackgroundResource(R.drawable.bg_btn_raise_disable);
                        } else {
                            priceRaiseBtn.setBackgroundResource(R.drawable.bg_btn_raise);
                        }
                    }
                    // An empty or non-numeric field starts from LIMITDOWN when stepping up. A
                    // price at or above LIMITUP is clamped to LIMITUP.
                    if (priceEdit.getText().toString().trim().equals("")) {
                        priceEdit.setText(NumberUtils.formatScale((String) currentWare.get("LIMITDOWN"), 2));
                    } else {
                        if (NumberUtils.isNumeric(priceEdit.getText().toString().trim())) {
                            String price = priceEdit.getText().toString().trim();
                            if (NumberUtils.parseDouble(price) >= NumberUtils.parseDouble((String) currentWare.get("LIMITUP"))) {
                                priceEdit.setText(NumberUtils.formatScale((String) currentWare.get("LIMITUP"), 2));
                            } else {
                                // Adds one MINPRICE tick. For example, 9.50 with a tick of 0.05
                                // gives 9.55.
                                double raiseValue = (ArithmeticUtils.add(NumberUtils.parseDouble(price), NumberUtils.parseDouble((String) currentWare.get("MINPRICE"))));
                                if (NumberUtils.formatScale(String.valueOf(raiseValue), 2).equals("0")) {
                                    priceEdit.setText("");
                                } else {
                                    priceEdit.setText(NumberUtils.formatScale(String.valueOf(raiseValue), 2));
                                }
                            }
                        } else {
                            priceEdit.setText(NumberUtils.formatScale((String) currentWare.get("LIMITDOWN"), 2));
                        }
                    }
                }
                break;
            case R.id.trade_btn_num_reduce:
                // 数量减
                if (MapUtils.hasStringValue(currentWare, "MINTRADE")) {
                    if ("".equals(numEdit.getText().toString().trim()) || !NumberUtils.isValidDecimal(numEdit.getText().toString().trim())
                            || !NumberUtils.isNumeric(numEdit.getText().toString().trim())) {
                        numEdit.setText(NumberUtils.formatScale((String) currentWare.get("MINTRADE"), 2));
                    } else {

                        // Steps down by MINTRADE. For example, 3 with a MINTRADE of 1 gives 2. A
                        // result at or below zero is raised back to MINTRADE.
                        double value = ArithmeticUtils.subtract(
                                NumberUtils.parseDouble(numEdit.getText().toString().trim()),
                                NumberUtils.parseDouble((String) currentWare.get("MINTRADE")));

                        if (value <= 0) {
                            numEdit.setText(NumberUtils.formatScale("" + NumberUtils.parseDouble((String) currentWare.get("MINTRADE")), 2));
                        } else {

                            // The candidate is checked with validateQty before being shown. When
                            // it is rejected, a toast appears and validateQty empties the field.
                            String errMsg = validateQty(NumberUtils.formatScale(String.valueOf(value), 2));
                            if (!"OK".equals(errMsg)) {
                                showToast(errMsg);
                            } else {
                                numEdit.setText(NumberUtils.formatScale(String.valueOf(value), 2));
                            }
                        }
                    }
                } else {
                    numEdit.setText("1");
                }

                break;
            case R.id.trade_btn_num_raise:
                // 数量加
                if (MapUtils.hasStringValue(currentWare, "MINTRADE")) {
                    if ("".equals(numEdit.getText().toString().trim()) || !NumberUtils.isValidDecimal(numEdit.getText().toString().trim())
                            || !NumberUtils.isNumeric(numEdit.getText().toString().trim())) {
                        numEdit.setText(NumberUtils.formatScale((String) currentWare.get("MINTRADE"), 2));
                    } else {
                        double value = ArithmeticUtils.add(NumberUtils.parseDouble(numEdit.getText().toString().trim()),
                                NumberUtils.parseDouble((String) currentWare.get("MINTRADE")));
                        if (value <= 0) {
                            numEdit.setText(NumberUtils.formatScale("" + NumberUtils.parseDouble((String) currentWare.get("MINTRADE")), 2));
                        } else {

                            String errMsg = validateQty(NumberUtils.formatScale(String.valueOf(value), 2));
                            if (!"OK".equals(errMsg)) {
                                showToast(errMsg);
                            } else {
                                numEdit.setText(NumberUtils.formatScale(String.valueOf(value), 2));
                            }
                        }
                    }
                } else {
                    numEdit.setText("1");
                }
                break;
            case R.id.trade_btn_order:
                // Disabled first so a second tap cannot start another submission. Every failed
                // check below enables it again before returning.
                orderBtn.setEnabled(false);
                // An enabled price field means limit mode. A disabled field, as in market mode,
                // goes to the quantity-only branch.
                if (priceEdit.isEnabled() && currentWare != null) {
                    if (ViewUtil.isValidInput(priceEdit) && ViewUtil.isValidInput(numEdit)) {
                        if (NumberUtils.parseDouble(priceEdit.getText().toString().trim())
                                > NumberUtils.parseDouble((String) currentWare.get("LIMITUP"))
                                || NumberUtils.parseDouble(priceEdit.getText().toString().trim())
                                < NumberUtils.parseDouble((String) currentWare.get("LIMITDOWN"))) {
                            showToast("输入价格必须介于涨停价与跌停价之间！");
                            priceEdit.setText("");
                            orderBtn.setEnabled(true);

                            return;
                        }

                        // The price must be a whole number of ticks. For example, 10.05 / 0.05 =
                        // 201 passes, but 10.03 / 0.05 = 200.6 has a fractional part and is
                        // rejected.
                        double d = ArithmeticUtils.divide(NumberUtils.parseDoubleOrZero(priceEdit.getText().toString().trim()),
                                NumberUtils.parseDoubleOrZero((String) currentWare.get("MINPRICE")));

                        if (ArithmeticUtils.subtract(d, Math.floor(d)) != 0) {
                            showToast("价格必须为最小变动价位:" + (String) currentWare.get("MINPRICE") + "的整数倍");
                            orderBtn.setEnabled(true);
                            return;
                        }

                        String validateResult = validateQty(numEdit.getText().toString().trim());
                        if (!"OK".equals(validateResult)) {
                            showToast(validateResult);
                            orderBtn.setEnabled(true);
                            return;
                        }

                        showConfirmDialog();
                    } else {
                        showToast("价格或数量填写不完整，请确认后再提交！");
                        orderBtn.setEnabled(true);
                    }
                } else {
                    // Because currentWare is checked here too, a null currentWare in limit mode
                    // also ends in the incomplete-input toast.
                    if (ViewUtil.isValidInput(numEdit) && currentWare != null) {
                        String validateResult = validateQty(numEdit.getText().toString().trim());
                        if (!"OK".equals(validateResult)) {
                            showToast(validateResult);
                            orderBtn.setEnabled(true);
                            return;
                        }

                        showConfirmDialog();
                    } else {
                        showToast("数量填写不完整，请确认后再提交！");
                        orderBtn.setEnabled(true);
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is created before tradeManager, which is built over it.
        handler = new TradeMessageHandler(this);
        marketCache = new MarketData(activity, TradeMode.NFXG);
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());

        pushReceiver = new PushReceiver();
        serviceIntent = new Intent(getActivity(), BackService.class);
        pushFilter = new IntentFilter();
        // Two actions are registered, but PushReceiver processes only the message action and just
        // logs the other.
        pushFilter.addAction("com.quarilia.heart_beat_ACTION");
        pushFilter.addAction("com.quarilia.message_ACTION");

        tokenTask = new TokenTask();
        tradeManager = new TradeHelper(handler);
        // Created here and dismissed after token handling and after each 10003 reply.
        progressDialog = CustomLoadingDialog.show(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Needs the Bundle set by newInstance. Without it getArguments returns null.
        orderType = getArguments().getInt("type");

        View v = inflater.inflate(R.layout.xg_trade_buy_sale, container, false);
        v.setOnClickListener(new HideKeyboardClickListener(this));
        mainLayout = (LinearLayout) v.findViewById(R.id.xg_trade_main_layout);
        orderPanel = (LinearLayout) v.findViewById(R.id.xg_trade_main_order_panel);
        loadingBar = (ProgressBar) v.findViewById(R.id.jq_trade_pbar_loadding);

        wareSpinner = (Spinner) v.findViewById(R.id.trade_sp_ware_list);
        wareSpinner.setOnItemSelectedListener(this);
        wareAdapter = new SimpleAdapter(getActivity(), wareList, R.layout.drop_down_item, new String[]{"WAREID", "WARENAME"},
                new int[]{R.id.tv_spinner_list_item_ware_id, R.id.tv_spinner_list_item_ware_name});
        wareSpinner.setAdapter(wareAdapter);

        limitRadio = (RadioButton) v.findViewById(R.id.xg_rbtn_limit_price);
        marketRadio = (RadioButton) v.findViewById(R.id.xg_rbtn_market_price);

        priceReduceBtn = (Button) v.findViewById(R.id.trade_btn_price_reduce);
        priceRaiseBtn = (Button) v.findViewById(R.id.trade_btn_price_raise);
        priceLayout = (LinearLayout) v.findViewById(R.id.trade_layout_price_input);
        priceEdit = (EditText) v.findViewById(R.id.trade_edit_price_input);
        numReduceBtn = (Button) v.findViewById(R.id.trade_btn_num_reduce);
        numRaiseBtn = (Button) v.findViewById(R.id.trade_btn_num_raise);
        numLayout = (LinearLayout) v.findViewById(R.id.trade_layout_num_input);
        numEdit = (EditText) v.findViewById(R.id.trade_edit_num_input);
        maxNumText = (TextView) v.findViewById(R.id.trade_tv_max_num);
        priceRangeText = (TextView) v.findViewById(R.id.trade_tv_price_range);
        orderBtn = (Button) v.findViewById(R.id.trade_btn_order);

        buyFiveList = (ListView) v.findViewById(R.id.trade_lview_buy_five_speed);
        saleFiveList = (ListView) v.findViewById(R.id.trade_lview_sale_five_speed);

        orderSummaryList = (ListView) v.findViewById(R.id.xg_trade_lv_order_summary);

        limitRadio.setOnClickListener(this);
        marketRadio.setOnClickListener(this);

        // Each step control and edit field is added to focusableViews, so the 10002 details reply
        // can enable them together.
        priceReduceBtn.setOnClickListener(this);
        focusableViews.add(priceReduceBtn);
        priceRaiseBtn.setOnClickListener(this);
        focusableViews.add(priceRaiseBtn);
        priceEdit.setOnFocusChangeListener(this);
        focusableViews.add(priceEdit);
        numReduceBtn.setOnClickListener(this);
        focusableViews.add(numReduceBtn);
        numRaiseBtn.setOnClickListener(this);
        focusableViews.add(numRaiseBtn);
        numEdit.setOnFocusChangeListener(this);
        focusableViews.add(numEdit);
        if (orderType == 0) {
            maxNumText.setText("最大可买量:--");
        } else {
            maxNumText.setText("最大可卖量:--");
        }
        priceRangeText.setText(" - ");
        orderBtn.setOnClickListener(this);
        focusableViews.add(orderBtn);
        if (orderType == 0) {
            orderBtn.setText("买入");
            orderBtn.setBackgroundResource(R.drawable.bg_btn_buy);
        } else {
            orderBtn.setText("卖出");
            orderBtn.setBackgroundResource(R.drawable.bg_btn_sell);
        }

        // 五档行情面板列表
        sellDepthData = TradeHelper.buyLevels();
        sellDepthAdapter = new FiveSpeedAdapter(getActivity(), sellDepthData);
        buyFiveList.setAdapter(sellDepthAdapter);

        buyDepthData = TradeHelper.sellLevels();
        buyDepthAdapter = new FiveSpeedAdapter(getActivity(), buyDepthData);
        saleFiveList.setAdapter(buyDepthAdapter);

        // Only the list for the fragment's own side gets an item-click listener, so only that
        // side's levels respond to taps.
        if (orderType == 0) {
            buyFiveList.setOnItemClickListener(new PriceListItemClickListener(this));
        } else {
            saleFiveList.setOnItemClickListener(new SecondPriceListItemClickListener(this));
        }

        orderSummaryAdapter = new OrderDetailAdapter(getActivity(), orderSummaryData);
        orderSummaryList.setAdapter(orderSummaryAdapter);
        orderSummaryList.setOnItemClickListener(new WareItemClickListener(this));
        orderSummaryList.setOnTouchListener(new SlidePanelTouchListener(this));
        // 滑动监听事件
        orderSummaryList.setOnScrollListener(new ListScrollListener(this));
        // loaded must be true before loadData, or its guard skips all work.
        loaded = true;
        loadData();
        return v;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            // Like updatePriceInputState, but on focus limit mode clears only "0" and uses the
            // active edit drawable instead of a plain white colour.
            case R.id.trade_edit_price_input:
                if (hasFocus) {
                    if (!limitPriceMode) {
                        priceLayout.setBackgroundColor(getResources().getColor(R.color.gray));
                        priceEdit.setText(" ");
                        priceEdit.setEnabled(false);
                    } else {
                        if (priceEdit.getText().toString().trim().equals("0")) {
                            priceEdit.setText("");
                        }
                        priceLayout.setBackgroundResource(R.drawable.bg_edit_active);
                        priceEdit.setEnabled(true);
                    }
                } else {
                    priceLayout.setBackgroundResource(R.drawable.bg_edit_default);
                }
                break;
            case R.id.trade_edit_num_input:
                if (hasFocus) {
                    numLayout.setBackgroundResource(R.drawable.bg_edit_active);
                } else {
                    numLayout.setBackgroundResource(R.drawable.bg_edit_default);
                }
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Clearing currentWare makes the handlers that need ware limits wait for the new details,
        // and keeps PushReceiver from applying depth for the old ware.
        currentWare = null;
        refreshWare();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onPause() {
        // Releases the receiver and the service binding. loadData takes them again the next time
        // it runs.
        super.onPause();
        releaseService();
    }

    /**
     * 行情推送
     */
    private final class PushReceiver extends BroadcastReceiver {
        @SuppressWarnings("unchecked")
        @Override
        public final void onReceive(Context context, Intent intent) {
            // For the message action, the extra is read as a list of MapWrapper, and each entry
            // whose WAREID matches currentWare updates the depth, with SETPRICE as the reference
            // price.
            if (intent.getAction().equals("com.quarilia.message_ACTION")) {
                List<MapWrapper> response = (List<MapWrapper>) intent
                        .getSerializableExtra("message");
                LogUtils.logError(TAG, "推送数据抵达：" + response.toString());
                if (!CollectionUtils.isEmpty(response)) {
                    for (int i = 0; i < response.size(); i++) {
                        Map data = response.get(i).getValues();
                        // While currentWare is null, as happens between selection and details, no
                        // pushed entry is applied.
                        if (currentWare != null && ((String) currentWare.get("WAREID")).equals(data.get("WAREID"))) {
                            updateDepth(data, (String) data.get("SETPRICE"));
                        }
                    }
                } else {
                    LogUtils.logInfo(TAG, "2、接受数据为空=====>" + intent);
                }
            } else {
                LogUtils.logInfo(TAG, "2、接受非正式数据=====>" + intent);
            }
        }
    }

    /**
     * 获取令牌后提交委托
     */
    private final class TokenTask extends AsyncTask {
        @Override
        protected final Object doInBackground(Object[] params) {
            return fetchToken();
        }

        @Override
        protected final void onPostExecute(Object result) {
            // Runs on the main thread. A null map, an empty map or a map without TOKEN shows the
            // network error toast and places no order.
            Map item = (Map) result;

            if (item != null && item.size() > 0 && item.containsKey("TOKEN")) {
                final PatternConfig patternConfig = ATradeApp.config
                        .findPattern(TradeMode.NFXG);
                Map data = new HashMap();
                data.put("TOKEN", item.get("TOKEN").toString());
                data.put("TRADERID", patternConfig.getAlias());
                data.put("TRADEPWD", patternConfig.getTheme());
                data.put("SUBNO", patternConfig.iconName);
                data.put("WAREID", currentWare.get("WAREID"));
                data.put("NUM", numEdit.getText().toString());
                data.put("BUYORSAL", orderType == 0 ? "B" : "S");
                // A market order sends "0" as PRICE. A limit order sends the field text as
                // entered.
                if (limitPriceMode) {
                    // 限价
                    data.put("PRICE", priceEdit.getText().toString());
                } else {
                    // 市价
                    data.put("PRICE", "0");
                }

                // The order itself runs on TradeHelper's executor. Its result is handled as the
                // 10003 message.
                TradeHelper.executor.execute(tradeManager.new PlaceOrderRunnable(data));
            } else {
                showToast("网络错误！");
            }

            // Dismissed on both paths, so a failed token request also closes the loading dialog.
            progressDialog.dismiss();
            super.onPostExecute(item);
        }

        /**
         * Any exception from requestToken is caught and the empty map is kept, which onPostExecute
         * then treats as a network error.
         */
        private Map fetchToken() {
            Map response = new HashMap();
            try {
                ApiClient client = new ApiClient();
                response = client.requestToken();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return response;
        }
    }
}
