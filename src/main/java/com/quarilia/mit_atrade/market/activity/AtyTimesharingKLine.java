/*
 * Shows one commodity's quote screen: the headline prices and summary figures, a five-level order
 * book, a deal detail list, and a time-share or K-line chart chosen through a sliding tab.
 * Requests go out through TimesharingHelper, and handleQuoteMessage reads the replies by
 * message.what. Pushed quotes arrive as local broadcasts and are handled by MessageReceiver.
 * onStart registers the receiver, binds the background service and starts a 6-second refresh
 * timer, and onStop undoes all three. Chart paging state lives in static fields, so it outlives a
 * single activity instance; resetChartState puts it back to the start.
 */
package com.quarilia.mit_atrade.market.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.AtyBaseMenu;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.commons.socket.service.BackService;
import com.quarilia.mit_atrade.commons.socket.service.IBackService;
import com.quarilia.mit_atrade.commons.util.DisplayUtils;
import com.quarilia.mit_atrade.commons.util.collection2.CollectionUtils;
import com.quarilia.mit_atrade.commons.util.collection.MapUtils;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.commons.util.time.DataFormatter;
import com.quarilia.mit_atrade.commons.widget.WidgetSlidingTab;
import com.quarilia.mit_atrade.commons.widget.priceListview.entity.EntyMarket;
import com.quarilia.mit_atrade.market.timesharing.DealDetailAdapter;
import com.quarilia.mit_atrade.market.timesharing.FiveSpeedAdapter;
import com.quarilia.mit_atrade.market.util.FlipAnimation;
import com.quarilia.mit_atrade.market.data.MarketData;
import com.quarilia.mit_atrade.third.achartengine.ChartConfig;
import com.quarilia.mit_atrade.third.achartengine.MyGraphicalView;
import com.quarilia.mit_atrade.trapattern.common.activity.AtySet;
import com.quarilia.mit_atrade.trapattern.common.model.MapWrapper;
import com.quarilia.mit_atrade.trapattern.common.model.PatternConfig;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 分时K线
 */
public class AtyTimesharingKLine extends AtyBaseMenu implements View.OnClickListener,
        View.OnTouchListener{

    /**
     * Index inside the merged klineData that sets where the visible X-axis window goes after an
     * older or newer K-line page is merged. It is only set in the 11006 branch of
     * handleQuoteMessage.
     */
    int highlightIndex;
    /**
     * Static copy, as text, of the SIZE value from the latest non-empty K-line reply whose period
     * code matched.
     */
    static String klineSize;
    /**
     * Static position of the shown commodity in the configured ware id list. It is read back from
     * the config before each use and written back to it once switchCommodity has moved it.
     */
    private static int commodityIndex;
    /**
     * Static K-line page number. Page 1 is the one requestRefresh fetches, and resetChartState
     * restores it. While it is above 1, requestRefresh asks for no K-line, and a reply that leaves
     * no bars steps it back by one.
     */
    static int klinePage = 1;
    /**
     * chartOffset and chartIndex are static scroll values. They are zeroed by resetChartState,
     * again whenever K-line bars are drawn, and when a page brings nothing new.
     */
    static int chartOffset = 0;
    static int chartIndex = 0;
    /**
     * Static flag passed to the setData call of both charts. It is set back to true whenever a
     * K-line reply is handled while on page 1.
     */
    static boolean firstPageFlag = true;
    /**
     * Time-share points last drawn. Each successful 11003 reply replaces them with its DATAS. A
     * failed reply appends timeShareDefault before drawing, so repeated failures append repeated
     * copies.
     */
    ArrayList timeShareData;
    /**
     * Empty map appended to timeShareData when a time-share reply is not successful, so both
     * charts still receive a list to draw.
     */
    Map timeShareDefault;
    /**
     * K-line bars currently drawn. After a page merge it holds at most ChartConfig.barCount + 150
     * bars, for example 200 with the portrait count of 50. resetChartState empties it.
     */
    ArrayList klineData;
    Button leftButton;
    Button rightButton;
    View chartButton;
    View chartButtonAlt;
    LinearLayout chartContainer;
    LinearLayout timeLineLayout;
    ImageView leftArrow;
    ImageView rightArrow;
    MyGraphicalView priceChart;
    /**
     * While true, a merged K-line reply keeps the axis window that setData chose. disableFirstLoad
     * clears it, and after that merges move the window to highlightIndex.
     */
    boolean firstLoad = true;
    MyGraphicalView volumeChart;

    ListView dealDetailList;
    ProgressBar quotationProgress;
    /**
     * onStop cancels this timer and sets it to null, and a cancelled java.util.Timer cannot
     * schedule again, so onStart creates a new one each time.
     */
    private static Timer refreshTimer;
    private WidgetSlidingTab slidingTab;
    /**
     * Issues the quote, order book, detail, time-share and K-line requests. It is built with
     * messageHandler, and handleQuoteMessage reads the replies by message.what.
     */
    TimesharingHelper quoteRequester;
    private Handler messageHandler;
    private LinearLayout klineDetailLayout;
    private ListView sellFiveList;
    private TextView titleText;
    private TextView nameText;

    /**
     * The sell and buy row lists are the ones handed to the two FiveSpeedAdapter instances.
     * updateOrderBook and clearOrderBook clear and refill them in place rather than replacing
     * them, so the adapters keep working on the same list objects.
     */
    private ArrayList sellRows;
    private ListView buyFiveList;
    private ArrayList buyRows;
    private FiveSpeedAdapter sellAdapter;
    private FiveSpeedAdapter buyAdapter;
    DealDetailAdapter dealDetailAdapter;
    private TextView newPriceText;
    private TextView riseLoseText;
    private TextView changePercentText;
    private TextView openPriceText;
    private TextView settlePriceText;
    private TextView volumeText;
    private TextView holdingText;
    private TextView topValue1;
    private TextView topValue2;
    private TextView topValue3;
    private TextView topValue4;
    /**
     * Rows of the deal detail list, padded up to TimesharingHelper.detailRows with placeholder
     * rows whose time is "--:--:--". MessageReceiver later recognises those placeholders by the
     * dash in HQTIME.
     */
    ArrayList dealDetailRows;


    /**
     * Remote subscription interface. Every use checks it for null first and only logs when it is
     * missing; a RemoteException is printed and otherwise ignored.
     */
    IBackService subscribeService;

    static final String TAG = LogUtils.getTag(AtyTimesharingKLine.class);
    private ViewAnimator fiveAnimator;
    private MessageReceiver messageReceiver;
    private LocalBroadcastManager broadcastManager;
    private IntentFilter receiverFilter;
    /**
     * Three in/out animation pairs for the order-book animator. Each out slot holds the same
     * instance as its in slot, and animIndex chooses which pair is installed.
     */
    private Animation[] inAnimations;
    private Animation[] outAnimations;


    private View backButton;
    private View settingsButton;
    private MarketData watchlistStore;
    private TextView addOptionText;
    private TextView delOptionText;
    private RelativeLayout detailPanelTwo;
    private View detailPanelOne;
    private Button fiveSpeedButtonOne;
    private Button detailButtonOne;
    private Button detailButtonTwo;
    private Button fiveSpeedButtonTwo;
    private Intent serviceIntent;
    /**
     * The same instance goes to bindService in onStart and to unbindService in onStop, which need
     * the matching connection object.
     */
    private ServiceConnection serviceConnection = new TradeServiceConnection(this);
    private View optionBackLayout;
    /**
     * Index into inAnimations and outAnimations; initData sets it to 1, the FlipAnimation pair.
     */
    private int animIndex;
    /**
     * Duration in milliseconds shared by all three animations.
     */
    private int animDuration;
    private TimerTask refreshTask;
    /**
     * True when the chart container should show and false when the order book replaces it. Every
     * non-ignored time-share reply restores the chart buttons and the container to match this
     * value.
     */
    boolean chartMode;
    /**
     * Elapsed-realtime timestamp taken in initViews.
     */
    long startTime;

    /**
     * Besides choosing the layout, this sets the static ChartConfig.barCount that all K-line
     * drawing and merging in this class use. Landscape gives 70 visible bars and also goes
     * fullscreen; portrait gives 50. Because barCount is global, whichever orientation last chose
     * a layout decides the value.
     */
    @Override
    public final int getLayoutId() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ChartConfig.barCount = 50 + 20;// 横屏时K线放大显示
            return R.layout.timesharingkline_horscreen;// 横屏
        } else {
            ChartConfig.barCount = 50;
            return R.layout.timesharingkline;// 竖屏
        }
    }

    /**
     * Creates the watchlist store for the current trade mode, the handler and the request helper.
     * The handler has to exist first because the helper is built with it, and onPageResume depends
     * on quoteRequester being set here.
     */
    @Override
    protected final void initViews() {
        watchlistStore = new MarketData(this, ATradeApp.pattern);
        timeShareDefault = new HashMap();
        messageHandler = new TimesharingHandler(this);
        quoteRequester = new TimesharingHelper(messageHandler);
        startTime = SystemClock.elapsedRealtime();
    }

    /**
     * Looks up every view, wires the listeners and the broadcast filter, fills the header from the
     * parcel in the launching intent, and sets up the order-book animations and list adapters.
     * onPageResume and the message handling use klineData, the row lists and the adapters created
     * here, so this has to run before them.
     */
    @Override
    protected final void initData() {
        // Tab titles for the chart types. The tab's select and slide listeners are objects that
        // receive this activity.
        String[] barTitles = getResources().getStringArray(R.array.time_kline);
        timeShareData = new ArrayList();
        klineData = new ArrayList();
        leftArrow = (ImageView) findViewById(R.id.imgViewLeft);
        rightArrow = (ImageView) findViewById(R.id.imgViewRight);
        addOptionText = (TextView) findViewById(R.id.addoption_txt);
        delOptionText = (TextView) findViewById(R.id.deloption_txt);
        titleText = (TextView) findViewById(R.id.txtTitle);
        nameText = (TextView) findViewById(R.id.txtName);
        newPriceText = (TextView) findViewById(R.id.newpriceTxtView);
        riseLoseText = (TextView) findViewById(R.id.raiseloseTxtView);
        changePercentText = (TextView) findViewById(R.id.ZDFTxtView);
        topValue1 = (TextView) findViewById(R.id.kLineTop01);
        topValue2 = (TextView) findViewById(R.id.kLineTop02);
        topValue3 = (TextView) findViewById(R.id.kLineTop03);
        topValue4 = (TextView) findViewById(R.id.kLineTop04);
        openPriceText = (TextView) findViewById(R.id.openpriceTxtView);
        settlePriceText = (TextView) findViewById(R.id.setpriceTxtview);
        volumeText = (TextView) findViewById(R.id.countnumTxtView);
        holdingText = (TextView) findViewById(R.id.hodenumTxtView);
        chartButton = (ImageButton) findViewById(R.id.chartBtn);
        chartButtonAlt = (ImageButton) findViewById(R.id.chartBtn1);
        chartContainer = (LinearLayout) findViewById(R.id.myView);
        priceChart = (MyGraphicalView) findViewById(R.id.chart);
        volumeChart = (MyGraphicalView) findViewById(R.id.chartNum);
        // OTC mode shows no volume chart.
        if (TradeMode.OTC.equals(ATradeApp.pattern)) {
            volumeChart.setVisibility(View.GONE);
        }
        // Both charts route their touches through onTouch, which forwards each event to both
        // charts so they react together.
        priceChart.setOnTouchListener(this);
        volumeChart.setOnTouchListener(this);
        chartButton.setOnClickListener(this);
        chartButtonAlt.setOnClickListener(this);
        timeLineLayout = (LinearLayout) findViewById(R.id.time_line_layout);
        quotationProgress = (ProgressBar) findViewById(R.id.proBar_quotation);
        slidingTab = (WidgetSlidingTab) findViewById(R.id.tab);
        slidingTab.setTitles(barTitles);
        leftButton = (Button) findViewById(R.id.left);
        rightButton = (Button) findViewById(R.id.right);
        slidingTab.setOnTabSelectListener(new TabSelectListener(this));
        slidingTab.setOnTabSlideListener(new TabSlideListener(this));
        chartMode = true;
        broadcastManager = LocalBroadcastManager.getInstance(this);
        messageReceiver = new MessageReceiver();
        serviceIntent = new Intent(this, BackService.class);
        // Both the heart-beat action and the message action are registered, but MessageReceiver
        // acts only on the message action and only logs the other.
        receiverFilter = new IntentFilter();
        receiverFilter.addAction("com.quarilia.heart_beat_ACTION");
        receiverFilter.addAction("com.quarilia.message_ACTION");// 注册广播

        // 判断是否存在？
        if (getIntent() != null) {
            // The parcel under ListArray carries the quote map that fills the header before any
            // reply arrives.
            EntyMarket enty = getIntent().getParcelableExtra("ListArray");
            LogUtils.logInfo(TAG, "1、数据初始化---品种属性初始化=====>" + enty);
            // The ware id is taken from the configured list at the saved check position, not from
            // the parcel. All later requests use this config value.
            commodityIndex = ATradeApp.config.getCheckPosition();
            ATradeApp.config.setWareId((String) ATradeApp.config.getWareIds().get(commodityIndex));
            titleText.setText((CharSequence) enty.getQuote().get("WARENAME"));
            nameText.setText((CharSequence) enty.getQuote().get("WAREID"));
            // The parcel's settle price is the baseline compareColor uses for the colours of the
            // new price, the change and the change percent.
            String preSetPrice = (String) enty.getQuote().get("SETPRICE");
            int newPriceColor = DisplayUtils.compareColor((String) enty.getQuote().get("NEWPRICE"), preSetPrice);
            newPriceText.setTextColor(newPriceColor);
            // When otcDecimalPlaces is 4, prices go through formatAmount; otherwise they go
            // through formatShortPrice with argument 1. showProductInfo repeats the same split.
            if (ATradeApp.otcDecimalPlaces == 4) {
                newPriceText.setText(NumberUtils.formatAmount((String) enty.getQuote().get("NEWPRICE"), true));
            } else {
                newPriceText.setText(NumberUtils.formatShortPrice((String) enty.getQuote().get("NEWPRICE"), 1));
            }
            riseLoseText.setTextColor(newPriceColor);
            if (ATradeApp.otcDecimalPlaces == 4) {
                riseLoseText.setText(NumberUtils.formatAmountZeroAs((String) enty.getQuote().get("RAISELOSE"), 1, true));
            } else {
                riseLoseText.setText(NumberUtils.formatZeroAs((String) enty.getQuote().get("RAISELOSE"), 1));
            }
            changePercentText.setTextColor(newPriceColor);
            // When formatZeroAs yields "--", the percent sign is left off.
            if ("--".equals(NumberUtils.formatZeroAs((String) enty.getQuote().get("ZDF"), 1))) {
                changePercentText.setText("--");
            } else {
                changePercentText.setText(NumberUtils.formatZeroAs((String) enty.getQuote().get("ZDF"), 1) + "%");
            }
            int openPriceColor = DisplayUtils.compareColor((String) enty.getQuote().get("OPENPRICE"), preSetPrice);
            openPriceText.setTextColor(openPriceColor);
            updateSummary(enty.getQuote());
            if (ATradeApp.otcDecimalPlaces == 4) {
                openPriceText.setText(NumberUtils.formatAmount((String) enty.getQuote().get("OPENPRICE"), true));
                settlePriceText.setText(NumberUtils.formatAmount((String) enty.getQuote().get("SETPRICE"), true));
            } else {
                openPriceText.setText(NumberUtils.formatShortPrice((String) enty.getQuote().get("OPENPRICE"), 1));
                settlePriceText.setText(NumberUtils.formatShortPrice((String) enty.getQuote().get("SETPRICE"), 1));
            }
            // Stores the ware id and name in the pattern config of the current mode.
            PatternConfig patternConfig = ATradeApp.config.findPattern(ATradeApp.pattern);
            patternConfig.setPadding(enty.getWareId());
            patternConfig.setSuffix((String) enty.getQuote().get("WARENAME"));
            // 获取返回按钮
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                optionBackLayout = (LinearLayout) findViewById(R.id.optBack);
                optionBackLayout.setOnClickListener(this);
            } else {
                settingsButton = (ImageButton) findViewById(R.id.ibtnSet);
                settingsButton.setOnClickListener(this);
                backButton = (ImageButton) findViewById(R.id.ibtnBack);
                backButton.setOnClickListener(this);
            }
            // Only one of the add and remove watchlist texts is shown, depending on whether the
            // ware is already stored.
            if (!watchlistStore.containsWare(enty.getWareId())) {
                addOptionText.setVisibility(View.VISIBLE);
                delOptionText.setVisibility(View.GONE);
            } else {
                delOptionText.setVisibility(View.VISIBLE);
                addOptionText.setVisibility(View.GONE);
            }
        }
        // 获取报数框所有的控件
        klineDetailLayout = (LinearLayout) findViewById(R.id.kline_Detail_llyt);
        detailPanelOne = (RelativeLayout) findViewById(R.id.chartRight1);
        detailPanelOne.setOnClickListener(this);
        fiveSpeedButtonOne = (Button) findViewById(R.id.fiveSpeed1);
        fiveSpeedButtonOne.setOnClickListener(this);
        detailButtonOne = (Button) findViewById(R.id.detail1);
        detailButtonOne.setOnClickListener(this);
        detailPanelTwo = (RelativeLayout) findViewById(R.id.chartRight2);
        detailPanelTwo.setOnClickListener(this);
        detailButtonTwo = (Button) findViewById(R.id.detail2);
        detailButtonTwo.setOnClickListener(this);
        fiveSpeedButtonTwo = (Button) findViewById(R.id.fiveSpeed2);
        fiveSpeedButtonTwo.setOnClickListener(this);
        // In OTC mode the detail layout and the first panel are hidden, and the second panel is
        // shown with a transparent background. The panel switches in onClick and onTouch never
        // bring panel one back in this mode.
        if (ATradeApp.pattern.equals(TradeMode.OTC)) {
            klineDetailLayout.setVisibility(View.GONE);
            detailPanelOne.setVisibility(View.GONE);
            detailPanelTwo.setBackgroundColor(getResources().getColor(R.color.transparent));
            detailPanelTwo.setVisibility(View.VISIBLE);
        }

        // 五档动画
        fiveAnimator = (ViewAnimator) findViewById(R.id.viewaniFiveMx);
        // Of the three animations prepared below, only index 1, the FlipAnimation, is installed on
        // the animator.
        animIndex = 1;
        animDuration = 390;
        inAnimations = new Animation[3];
        outAnimations = new Animation[3];
        // Scales X from 0.1 to full width with Y fixed, using an accelerating interpolator.
        inAnimations[0] = new ScaleAnimation(0.1f, 1.0f, 1.0f, 1.0f);
        outAnimations[0] = inAnimations[0];
        inAnimations[0].setDuration(animDuration);
        inAnimations[0].setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.accelerate_interpolator));
        inAnimations[1] = new FlipAnimation();
        outAnimations[1] = inAnimations[1];
        inAnimations[1].setDuration(animDuration);
        // Slides 100 pixels along X, using an accelerate-decelerate interpolator.
        inAnimations[2] = new TranslateAnimation(0.0f, 100.0f, 0.0f, 0.0f);
        inAnimations[2].setDuration(animDuration);
        outAnimations[2] = inAnimations[2];
        inAnimations[2].setRepeatMode(-1);
        inAnimations[2].setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.accelerate_decelerate_interpolator));
        fiveAnimator.setInAnimation(inAnimations[animIndex]);
        fiveAnimator.setOutAnimation(outAnimations[animIndex]);
        dealDetailList = (ListView) findViewById(R.id.liviDealDetail);
        sellFiveList = (ListView) findViewById(R.id.listViewSFiveSpeed);
        buyFiveList = (ListView) findViewById(R.id.listViewBFiveSpeed);
        // The rows start as the helper's lists and are refilled later by updateOrderBook or
        // clearOrderBook.
        sellRows = TimesharingHelper.createSellRows();
        sellAdapter = new FiveSpeedAdapter(this, sellRows);
        buyRows = TimesharingHelper.createBuyRows();
        buyAdapter = new FiveSpeedAdapter(this, buyRows);
        sellFiveList.setAdapter(sellAdapter);
        buyFiveList.setAdapter(buyAdapter);
        sellFiveList.setOnTouchListener(this);
        buyFiveList.setOnTouchListener(this);
        dealDetailList.setOnTouchListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
        addOptionText.setOnClickListener(this);
        delOptionText.setOnClickListener(this);
        dealDetailRows = new ArrayList();
        // The deal detail adapter starts with the settle price shown in the header as its base
        // price. A 10005 reply for the current ware later replaces it with YSETPRICE.
        dealDetailAdapter = new DealDetailAdapter(this, dealDetailRows, settlePriceText.getText().toString());
        // The deal detail adapter is always updated while holding its own lock, the same lock that
        // handleQuoteMessage and MessageReceiver take.
        synchronized (dealDetailAdapter) {
            dealDetailList.setAdapter(dealDetailAdapter);
            dealDetailAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 重置图表状态并请求当前品种的数据
     */
    @Override
    protected final void onPageResume() {
        LogUtils.logInfo(TAG, "1、initTask====>initView===>请求分时");
        // The order matters: resetChartState sets klinePage back to 1 before requestRefresh runs.
        // Otherwise a K-line chart left on an older page would request nothing.
        resetChartState();
        requestRefresh();
        quoteRequester.loadQuote(ATradeApp.config.getWareId());
    }

    @Override
    public final int getSelectedIndex() {
        // The config's market type serves as this screen's selected index.
        return ATradeApp.config.getMarketType();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 分时-日K等选项切换
            case R.id.left:
                // The left and right buttons only scroll the chart-type tab; selecting a type is
                // handled by the tab listeners.
                slidingTab.scrollLeft();
                break;

            case R.id.right:
                slidingTab.scrollRight();
                break;

            // 返回/设置
            case R.id.ibtnSet:
                startTargetActivity(AtySet.class, false);
                break;
            case R.id.ibtnBack:
            case R.id.optBack:
                onBackPressed();
                break;

            // 切换品种
            case R.id.imgViewLeft:
                // Switching commodity forces chart mode on. switchCommodity updates the config
                // ware id before resetChartState and requestRefresh read it, so the chart
                // requested is the new commodity's. The right arrow follows the same steps.
                chartMode = true;
                switchCommodity(true);
                resetChartState();
                requestRefresh();
                break;
            case R.id.imgViewRight:
                chartMode = true;
                switchCommodity(false);
                resetChartState();
                requestRefresh();
                break;

            // 删除/新增自选商品
            case R.id.addoption_txt: {
                // The texts are swapped before saving. The new id goes to the front of the
                // comma-separated list: with the list "A,B" and id "C", the saved value is
                // "C,A,B". With a null or empty list it is just "C", and a null or empty current
                // id saves nothing.
                addOptionText.setVisibility(View.GONE);
                delOptionText.setVisibility(View.VISIBLE);
                String wareId = ATradeApp.config.getWareId();
                if (wareId != null && !wareId.equals("")) {
                    // 新品种放在自选列表最前面
                    String watchlist = watchlistStore.getWatchlist();
                    watchlistStore.saveWatchlist(watchlist != null && !watchlist.equals("") ? wareId + "," + watchlist : wareId);
                }
                break;
            }
            case R.id.deloption_txt:
                addOptionText.setVisibility(View.VISIBLE);
                delOptionText.setVisibility(View.GONE);
                // Removes the current ware id from the watchlist store.
                watchlistStore.removeWare(ATradeApp.config.getWareId());
                break;

            // 切换五档和图表
            case R.id.chartBtn:
                // Chart mode off hides the chart container and shows the alternate button that
                // brings it back. chartMode remembers the choice, so later time-share replies keep
                // it.
                chartMode = false;
                chartButton.setVisibility(View.GONE);
                chartButtonAlt.setVisibility(View.VISIBLE);
                chartContainer.setVisibility(View.GONE);
                break;
            case R.id.chartBtn1:
                chartMode = true;
                chartButton.setVisibility(View.VISIBLE);
                chartButtonAlt.setVisibility(View.GONE);
                chartContainer.setVisibility(View.VISIBLE);
                break;
            // The two right-hand panels swap on click; in OTC mode panel two stays shown.
            case R.id.chartRight1:
                detailPanelOne.setVisibility(View.GONE);
                detailPanelTwo.setVisibility(View.VISIBLE);
                break;
            case R.id.chartRight2:
                if (!ATradeApp.pattern.equals(TradeMode.OTC)) {
                    detailPanelTwo.setVisibility(View.GONE);
                    detailPanelOne.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * 切换商品
     *
     * @param isPrevious: 上下切换标志
     */
    private void switchCommodity(Boolean isPrevious) {
        // Moves the check position one step, wrapping around at both ends. With 4 wares, previous
        // from index 0 gives 3 and next from index 3 gives 0; any other index moves by one. The
        // index is reread from the config first, so it follows changes made elsewhere.
        List commodityIds = ATradeApp.config.getWareIds();
        List commodityNames = ATradeApp.config.getWareNames();
        commodityIndex = ATradeApp.config.getCheckPosition();
        if (isPrevious) {
            if (CollectionUtils.isEmpty(commodityIds) || commodityIndex <= 0) {
                commodityIndex = commodityIds.size() - 1;
            } else {
                commodityIndex--;
            }
        } else {
            if (CollectionUtils.isEmpty(commodityIds) || commodityIndex >= commodityIds.size() - 1) {
                commodityIndex = 0;
            } else {
                commodityIndex++;
            }
        }
        // 清空所有相关显示并转入进度样式
        leftArrow.setEnabled(false);
        rightArrow.setEnabled(false);
        quotationProgress.setVisibility(View.VISIBLE);
        timeLineLayout.setVisibility(View.GONE);
        // 设置索引和持有品种ID
        ATradeApp.config.setCheckPosition(commodityIndex);
        ATradeApp.config.setWareId((String) commodityIds.get(commodityIndex));
        ATradeApp.config.setWareName((String) commodityNames.get(commodityIndex));
        // 请求新品种数据
        LogUtils.logInfo(TAG, "5、切换品种刷新数据=======>");
        // Only the product quote is requested here; the callers follow with resetChartState and
        // requestRefresh for the chart.
        quoteRequester.loadQuote(ATradeApp.config.getWareId());
        // 重新订阅服务
        try {
            if (subscribeService != null) {
                subscribeService.sendMessage(ATradeApp.config.getWareId());
            } else {
                LogUtils.logInfo(TAG, "订阅服务没初始化===" + subscribeService);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新订货量、成交量、昨收（成交额）
     * 订货量：             成交量
     * 昨收（成交额）：     持仓量
     */
    private void updateSummary(Map values) {
        // Label texts come from the configured ranges list: entries 0 to 3 outside OTC and 4 to 7
        // in OTC, so the list needs at least 8 entries in OTC and 4 otherwise. Values are read
        // from the quote map under the keys at tag positions 6 and 9, so the tags list needs at
        // least 10 entries.
        List mainNames = ATradeApp.config.getRanges();
        List dataTags = ATradeApp.config.getTags();
        LogUtils.logInfo(TAG, "可配订货量和成交量=================>" + mainNames);
        if (!ATradeApp.pattern.equals(TradeMode.OTC)) {
            topValue1.setText((CharSequence) mainNames.get(0));
            topValue3.setText((CharSequence) mainNames.get(2));
            // SALE mode replaces the second and fourth labels with fixed text and shows COUNTMONEY
            // in white instead of the tag-9 value.
            if (TradeMode.SALE.equals(ATradeApp.pattern)) {
                topValue2.setText("昨收：");
                topValue4.setText("成交额：");
            } else {
                topValue2.setText((CharSequence) mainNames.get(1));
                topValue4.setText((CharSequence) mainNames.get(3));
            }
            // An empty or missing label means the figure is not configured, so its value shows
            // "--" instead of the map value.
            if (mainNames.get(2) == null || "".equals(mainNames.get(2))) {
                volumeText.setText("--");
            } else {
                volumeText.setText(NumberUtils.formatZeroAs((String) values.get(dataTags.get(6)), 1));
            }
            if (TradeMode.SALE.equals(ATradeApp.pattern)) {
                holdingText.setTextColor(getResources().getColor(R.color.white));
                holdingText.setText(NumberUtils.formatZeroAs((String) values.get("COUNTMONEY"), 1));
            } else {
                if (mainNames.get(3) == null || "".equals(mainNames.get(3))) {
                    holdingText.setText("--");
                } else {
                    holdingText.setText(NumberUtils.formatZeroAs((String) values.get(dataTags.get(9)), 1));
                }
            }
        } else {
            // In OTC only the second label depends on SALE mode; the fourth label is always entry
            // 7.
            topValue1.setText((CharSequence) mainNames.get(4));
            topValue3.setText((CharSequence) mainNames.get(6));
            topValue4.setText((CharSequence) mainNames.get(7));
            if (mainNames.get(6) == null || "".equals(mainNames.get(6))) {
                volumeText.setText("--");
            } else {
                volumeText.setText(NumberUtils.formatZeroAs((String) values.get(dataTags.get(6)), 1));
            }
            if (TradeMode.SALE.equals(ATradeApp.pattern)) {
                topValue2.setText("昨收：");
                holdingText.setTextColor(getResources().getColor(R.color.white));
                holdingText.setText(NumberUtils.formatZeroAs((String) values.get("COUNTMONEY"), 1));
            } else {
                topValue2.setText((CharSequence) mainNames.get(5));
                if (mainNames.get(7) == null || "".equals(mainNames.get(7))) {
                    holdingText.setText("--");
                } else {
                    holdingText.setText(NumberUtils.formatZeroAs((String) values.get(dataTags.get(9)), 1));
                }
            }
        }
    }

    /**
     * 更新五档字段
     *
     * @param values
     * @param preSetPrice
     */
    private void updateOrderBook(Map values, String preSetPrice) {
        // Rebuilds the sell side as 卖5 down to 卖1, so 卖1 is the last sell row and sits next to 买1,
        // which is followed by 买2 to 买5. Prices and quantities are read from SALPRICEn/SALQTYn and
        // BUYPRICEn/BUYQTYn for n from 1 to 5; a missing key stores null.
        sellRows.clear();
        for (int index = 5; index > 0; index--) {
            Map item = new HashMap();
            item.put("NAME", ("卖" + index));
            item.put("PRICE", values.get(("SALPRICE" + index)));
            item.put("QTY", values.get(("SALQTY" + index)));
            sellRows.add(item);
        }
        synchronized (sellAdapter) {
            // The given price becomes each adapter's base price before its list is redrawn, both
            // steps done under the adapter's lock.
            sellAdapter.setBasePrice(preSetPrice);
            sellAdapter.notifyDataSetChanged();
        }
        buyRows.clear();
        for (int index = 1; index <= 5; index++) {
            Map item = new HashMap();
            item.put("NAME", ("买" + index));
            item.put("PRICE", values.get(("BUYPRICE" + index)));
            item.put("QTY", values.get(("BUYQTY" + index)));
            buyRows.add(item);
        }
        synchronized (buyAdapter) {
            buyAdapter.setBasePrice(preSetPrice);
            buyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 显示商品概要信息
     *
     * @param infoMap：商品信息
     */
    final void showProductInfo(Map infoMap) {
        // Repaints the header from a product map: either the first DATAS entry of a 10002 reply or
        // a pushed row for the shown ware. It uses the same formatting rules as initData, and
        // SETPRICE is the baseline for the new-price and open-price colours.
        LogUtils.logInfo(TAG, "4.2、 品种ID信息获取====>" + infoMap);
        titleText.setText((CharSequence) infoMap.get("WARENAME"));
        nameText.setText((CharSequence) infoMap.get("WAREID"));
        int newPriceColor = DisplayUtils.compareColor((String) infoMap.get("NEWPRICE"), (String) infoMap.get("SETPRICE"));
        newPriceText.setTextColor(newPriceColor);
        if (ATradeApp.otcDecimalPlaces == 4) {
            newPriceText.setText(NumberUtils.formatAmount((String) infoMap.get("NEWPRICE"), true));
        } else {
            newPriceText.setText(NumberUtils.formatShortPrice((String) infoMap.get("NEWPRICE"), 1));
        }
        riseLoseText.setTextColor(newPriceColor);
        if (ATradeApp.otcDecimalPlaces == 4) {
            riseLoseText.setText(NumberUtils.formatAmountZeroAs((String) infoMap.get("RAISELOSE"), 1, true));
        } else {
            riseLoseText.setText(NumberUtils.formatZeroAs((String) infoMap.get("RAISELOSE"), 1));
        }
        changePercentText.setTextColor(newPriceColor);
        if ("--".equals(NumberUtils.formatZeroAs((String) infoMap.get("ZDF"), 1))) {
            changePercentText.setText("--");
        } else {
            changePercentText.setText(NumberUtils.formatZeroAs((String) infoMap.get("ZDF"), 1) + "%");
        }
        openPriceText.setTextColor(DisplayUtils.compareColor((String) infoMap.get("OPENPRICE"), (String) infoMap.get("SETPRICE")));
        if (ATradeApp.otcDecimalPlaces == 4) {
            openPriceText.setText(NumberUtils.formatAmount((String) infoMap.get("OPENPRICE"), true));
            settlePriceText.setText(NumberUtils.formatAmount((String) infoMap.get("SETPRICE"), true));
        } else {
            openPriceText.setText(NumberUtils.formatShortPrice((String) infoMap.get("OPENPRICE"), 1));
            settlePriceText.setText(NumberUtils.formatShortPrice((String) infoMap.get("SETPRICE"), 1));
        }
        updateSummary(infoMap);
        PatternConfig patternConfig = ATradeApp.config.findPattern(ATradeApp.pattern);
        patternConfig.setPadding((String) infoMap.get("WAREID"));
        patternConfig.setSuffix((String) infoMap.get("WARENAME"));
        // Refreshes the add/remove watchlist toggle for the map's ware id, because a commodity
        // switch also ends up here.
        if (!watchlistStore.containsWare((String) infoMap.get("WAREID"))) {
            addOptionText.setVisibility(View.VISIBLE);
            delOptionText.setVisibility(View.GONE);
        } else {
            delOptionText.setVisibility(View.VISIBLE);
            addOptionText.setVisibility(View.GONE);
        }
    }

    /**
     * 还原到开始状态
     */
    final void resetChartState() {
        // Returns K-line paging to page 1 with zero scroll values and no bars, and hides the chart
        // buttons and container. The 11003 branch of handleQuoteMessage is what shows them again,
        // according to chartMode.
        klinePage = 1;
        chartOffset = 0;
        chartIndex = 0;
        klineData.clear();
        chartButton.setVisibility(View.GONE);
        chartButtonAlt.setVisibility(View.GONE);
        chartContainer.setVisibility(View.GONE);
    }

    /**
     * 清空五档列表
     */
    final void clearOrderBook() {
        // Fills both sides with "--" rows in the same order updateOrderBook uses. It runs when an
        // order-book reply fails, throws, or belongs to another ware, and it leaves the adapters'
        // base price unchanged.
        sellRows.clear();
        buyRows.clear();
        for (int index = 5; index > 0; index--) {
            Map item = new HashMap();
            item.put("NAME", ("卖" + index));
            item.put("PRICE", "--");
            item.put("QTY", "--");
            sellRows.add(item);
        }
        for (int index = 1; index <= 5; index++) {
            Map item = new HashMap();
            item.put("NAME", ("买" + index));
            item.put("PRICE", "--");
            item.put("QTY", "--");
            buyRows.add(item);
        }
        synchronized (sellAdapter) {
            sellAdapter.notifyDataSetChanged();
        }
        synchronized (buyAdapter) {
            buyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 刷新界面
     */
    final void requestRefresh() {
        // Chart type 0 is the time-share view and requests the trading times. Any other type
        // requests K-line page 1 of that type. For example, when the user has paged back to page
        // 3, a refresh requests nothing, so that older page stays on screen.
        switch (ATradeApp.config.getChartType()) {
            case 0:// 分时
                quoteRequester.loadTradeTimes(ATradeApp.config.getWareId());
                break;
            default:// K 线
                if (klinePage == 1) {
                    quoteRequester.loadKline(ATradeApp.config.getWareId(), ATradeApp.config.getChartType(), (klinePage + ""));
                } else {
                    LogUtils.logInfo(TAG, "k线不在第一页时，停止刷新=========>" + klinePage);
                }
                break;
        }
    }

    /**
     * 清空报数列表
     */
    final void clearDealDetail() {
        // Replaces all detail rows with TimesharingHelper.detailRows placeholders. MessageReceiver
        // looks for the dashes in "--:--:--" when it inserts pushed deals.
        dealDetailRows.clear();
        for (int index = 0; index < TimesharingHelper.detailRows; index++) {
            Map item = new HashMap();
            item.put("HQTIME", "--:--:--");
            item.put("NEWPRICE", "--");
            item.put("NOWNUM", "--");
            dealDetailRows.add(item);
        }
        synchronized (dealDetailAdapter) {
            // The adapter is set on the list again before notifying, inside its lock.
            dealDetailList.setAdapter(dealDetailAdapter);
            dealDetailAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 处理行情请求返回的消息：品种信息、五档、明细、分时和K线
     */
    static void handleQuoteMessage(AtyTimesharingKLine line, Message message) {
        // Static and handed the activity, so it updates that instance's views and fields. Every
        // break here leaves the whole switch, including the ones inside try and synchronized
        // blocks.
        switch (message.what) {
            // Product info: the first DATAS entry repaints the header. The arrows are re-enabled
            // whatever the outcome, undoing the disable from switchCommodity.
            case 10002:
                try {
                    Map result = (Map) message.obj;
                    if (DisplayUtils.isSuccess(result)) {
                        ArrayList datas = (ArrayList) result.get("DATAS");
                        if (!CollectionUtils.isEmpty(datas)) {
                            line.showProductInfo((Map) datas.get(0));
                        }
                    } else {
                        LogUtils.logInfo(TAG, "4.2 获取单个品种发生异常====>");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.logInfo(TAG, "4.2 获取单个品种发生异常====>");
                }
                line.leftArrow.setEnabled(true);
                line.rightArrow.setEnabled(true);
                break;
            case 10005:
                try {
                    Map result = (Map) message.obj;
                    if (DisplayUtils.isSuccess(result)) {
                        // A reply for a ware other than the current one, such as a late answer for
                        // the commodity just left, clears the book instead of showing its levels.
                        // For the current ware, YSETPRICE becomes the base price of both
                        // order-book adapters and of the deal detail adapter.
                        if (result.get("WAREID").equals(ATradeApp.config.getWareId())) {
                            line.updateOrderBook((Map) ((ArrayList) result.get("DATAS")).get(0), result.get("YSETPRICE").toString());
                            line.dealDetailAdapter.setBasePrice(result.get("YSETPRICE").toString());
                            break;
                        }
                        LogUtils.logInfo(TAG, "4.1、不是当前品种====>" + result);
                        line.clearOrderBook();
                        break;
                    }
                    line.clearOrderBook();
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    line.clearOrderBook();
                    break;
                }
            // Deal details: DATAS replaces the rows, which are then padded with placeholders up to
            // detailRows. With detailRows 10 and 3 deals returned, indexes 3 to 9 each add a
            // placeholder, giving 10 rows; more than 10 deals are kept untrimmed. A failed reply,
            // or a missing DATAS that makes addAll throw, ends in clearDealDetail.
            case 11002:
                try {
                    Map result = (Map) message.obj;
                    if (DisplayUtils.isSuccess(result)) {
                        line.dealDetailRows.clear();
                        line.dealDetailRows.addAll((ArrayList) result.get("DATAS"));
                        // 不足的行用占位数据补齐
                        for (int index = 0; index < TimesharingHelper.detailRows; index++) {
                            Map item = new HashMap();
                            if (line.dealDetailRows.size() <= index) {
                                item.put("HQTIME", "--:--:--");
                                item.put("NEWPRICE", "--");
                                item.put("NOWNUM", "--");
                                line.dealDetailRows.add(item);
                            }
                        }
                        synchronized (line.dealDetailAdapter) {
                            line.dealDetailList.setAdapter(line.dealDetailAdapter);
                            line.dealDetailAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    line.clearDealDetail();
                    LogUtils.logInfo(TAG, "4.3、明细数据为空=====>");
                    break;
                } catch (Exception e) {
                    line.clearDealDetail();
                    e.printStackTrace();
                    LogUtils.logInfo(TAG, "获取明细信息发生异常" + e.getMessage());
                    break;
                }
            // Time-share reply: handled only while the period code of the current chart type is
            // "EE". A reply that arrives after the user switched to another type is dropped.
            case 11003: {
                int chartType = ATradeApp.config.getChartType();
                if ("EE".equals(TimesharingHelper.periodCodes[chartType])) {
                    if (message.obj != null) {
                        try {
                            Map result = (Map) message.obj;
                            if (DisplayUtils.isSuccess(result)) {
                                // DATAS is drawn on the price chart as indicator "0" and on the
                                // volume chart as "1", both against the configured trade times.
                                line.timeShareData = (ArrayList) result.get("DATAS");
                                long startMillis = System.currentTimeMillis();
                                LogUtils.logInfo(TAG, "2、分时线程==================>开始绘制图形" + startMillis);
                                line.priceChart.setIndicatorData(line.timeShareData, ATradeApp.config.getTradeTimes(), "0");
                                line.volumeChart.setIndicatorData(line.timeShareData, ATradeApp.config.getTradeTimes(), "1");
                                long endMillis = System.currentTimeMillis();
                                LogUtils.logInfo(TAG, "2、分时线程==================>绘制图形所需时间" + (endMillis - startMillis));
                            } else {
                                LogUtils.logDebug(TAG, "2、获取分时数据不成功======>" + result);
                                if (line.timeShareData == null) {
                                    line.timeShareData = new ArrayList();
                                }
                                line.timeShareData.add(line.timeShareDefault);
                                line.priceChart.setIndicatorData(line.timeShareData, ATradeApp.config.getTradeTimes(), "0");
                                line.volumeChart.setIndicatorData(line.timeShareData, ATradeApp.config.getTradeTimes(), "1");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.logDebug(TAG, "2、获取分时数据异常======>" + e.getMessage());
                        }
                        // The time line row shows after any non-null reply, even one that failed
                        // or threw. A null reply leaves it invisible but still taking up space.
                        line.timeLineLayout.setVisibility(View.VISIBLE);
                    } else {
                        LogUtils.logDebug(TAG, "2、获取分时数据为null======>");
                        line.timeLineLayout.setVisibility(View.INVISIBLE);
                    }
                    // Restores the chart or order-book view that chartMode chose and
                    // resetChartState had hidden, then hides the progress bar and re-enables the
                    // arrows.
                    if (line.chartMode) {
                        line.chartButton.setVisibility(View.VISIBLE);
                        line.chartButtonAlt.setVisibility(View.GONE);
                        line.chartContainer.setVisibility(View.VISIBLE);
                    } else {
                        line.chartButton.setVisibility(View.GONE);
                        line.chartButtonAlt.setVisibility(View.VISIBLE);
                        line.chartContainer.setVisibility(View.GONE);
                    }
                    line.quotationProgress.setVisibility(View.GONE);
                    line.leftArrow.setEnabled(true);
                    line.rightArrow.setEnabled(true);
                }
                break;
            }
            // K-line reply: handled only when the period code at the current chart type equals the
            // config's chart type code.
            case 11006: {
                int chartType = ATradeApp.config.getChartType();
                if (TimesharingHelper.periodCodes[chartType].equals(ATradeApp.config.getChartTypeCode())) {
                    if (message.obj != null) {
                        try {
                            Map result = (Map) message.obj;
                            if (DisplayUtils.isSuccess(result)) {
                                ArrayList datas = (ArrayList) result.get("DATAS");
                                if (!CollectionUtils.isEmpty(datas)) {
                                    klineSize = result.get("SIZE").toString();
                                    // arg1 is compared with the current chart type. When they
                                    // differ, no bars are drawn and only the controls are
                                    // re-enabled, although klineSize has already been stored.
                                    if (ATradeApp.config.getChartType() != message.arg1) {
                                        LogUtils.logDebug(TAG, "K线类型发生了变化");
                                        line.priceChart.setEnabled(true);
                                        line.leftArrow.setEnabled(true);
                                        line.rightArrow.setEnabled(true);
                                        break;
                                    }
                                    LogUtils.logDebug(TAG, "K线类型没有发生变化");
                                    // Bar times are compared as numbers. The first three
                                    // characters of each HQTIME are dropped, the rest is parsed as
                                    // a double and truncated to an int, and a null or empty time
                                    // counts as 0.
                                    long newDataFirst = 0L;
                                    long newDataLast = 0L;
                                    long lastDataFirst = 0L;
                                    String newFirstTime = (String) ((Map) datas.get(0)).get("HQTIME");
                                    String newLastTime = (String) ((Map) datas.get(datas.size() - 1)).get("HQTIME");
                                    if (newFirstTime != null && !newFirstTime.equals("")) {
                                        newDataFirst = NumberUtils.parseDouble(newFirstTime.substring(3)).intValue();
                                    }
                                    if (newLastTime != null && !newLastTime.equals("")) {
                                        newDataLast = NumberUtils.parseDouble(newLastTime.substring(3)).intValue();
                                    }
                                    long startMillis = System.currentTimeMillis();
                                    long lastDataLast;
                                    // Merging happens only when bars are already held and a page
                                    // other than 1 was requested. Otherwise the reply replaces
                                    // klineData outright and lastDataLast stays 0, which later
                                    // skips the axis window adjustment.
                                    if (line.klineData != null && line.klineData.size() > 0 && klinePage != 1) {
                                        // 翻页时把新数据与已有K线数据合并
                                        LogUtils.logDebug(TAG, "3、K线目前的个数==================>" + line.klineData.size());
                                        String lastFirstTime = (String) ((Map) line.klineData.get(0)).get("HQTIME");
                                        String lastLastTime = (String) ((Map) line.klineData.get(line.klineData.size() - 1)).get("HQTIME");
                                        if (lastFirstTime != null && !lastFirstTime.equals("")) {
                                            lastDataFirst = NumberUtils.parseDouble(lastFirstTime.substring(3)).intValue();
                                        }
                                        if (lastLastTime != null && !lastLastTime.equals("")) {
                                            lastDataLast = NumberUtils.parseDouble(lastLastTime.substring(3)).intValue();
                                        } else {
                                            lastDataLast = 0L;
                                        }
                                        LogUtils.logDebug(TAG, "lLastDataFirst:" + lastDataFirst + ";lNewDataFirst:" + newDataFirst
                                                + ";lLastDataLast:" + lastDataLast + ";lNewDataLast:" + newDataLast);
                                        // The new bars fall inside the range already held, so
                                        // nothing new arrived. The scroll values reset and the
                                        // controls come back without a redraw.
                                        if (lastDataFirst <= newDataFirst && lastDataLast >= newDataLast) {
                                            line.priceChart.setEnabled(true);
                                            chartOffset = 0;
                                            chartIndex = 0;
                                            line.quotationProgress.setVisibility(View.GONE);
                                            line.timeLineLayout.setVisibility(View.VISIBLE);
                                            if (klinePage == 1) {
                                                firstPageFlag = true;
                                            }
                                            line.leftArrow.setEnabled(true);
                                            line.rightArrow.setEnabled(true);
                                            break;
                                        }
                                        // The new bars end before the held ones, so they are
                                        // older. Held bars newer than newDataLast are appended
                                        // after them, which skips overlapping bars, and the first
                                        // barCount + 150 are kept. With barCount 50, 120 new plus
                                        // 130 held bars make 250, trimmed to the first 200,
                                        // dropping the 50 newest. highlightIndex becomes the first
                                        // index at or after the old first time.
                                        if (lastDataLast > newDataLast) {
                                            for (int i = 0; i < line.klineData.size(); i++) {
                                                String itemTime = (String) ((Map) line.klineData.get(i)).get("HQTIME");
                                                if (itemTime != null && !itemTime.equals("")
                                                        && NumberUtils.parseDouble(itemTime.substring(3)).intValue() > newDataLast) {
                                                    datas.add(line.klineData.get(i));
                                                }
                                            }
                                            line.klineData.clear();
                                            for (int i = 0; i < ChartConfig.barCount + 150 && i < datas.size(); i++) {
                                                line.klineData.add(datas.get(i));
                                            }
                                            for (int i = 0; i < line.klineData.size(); i++) {
                                                String itemTime = (String) ((Map) line.klineData.get(i)).get("HQTIME");
                                                if (itemTime != null && !itemTime.equals("")
                                                        && NumberUtils.parseDouble(itemTime.substring(3)).intValue() >= lastDataFirst) {
                                                    line.highlightIndex = i;
                                                    break;
                                                }
                                            }
                                        } else {
                                            // Otherwise the new bars reach past the held end. If
                                            // the two ranges overlap, the held bars older than the
                                            // first new time are put in front in their original
                                            // order, because j counts down and each bar is
                                            // inserted at index 0.
                                            String firstTime = (String) ((Map) datas.get(0)).get("HQTIME");
                                            if (firstTime != null && !firstTime.equals("")) {
                                                long firstNewValue = NumberUtils.parseDouble(firstTime.substring(3)).intValue();
                                                if (newDataFirst <= lastDataLast) {
                                                    for (int i = 0; i < line.klineData.size(); i++) {
                                                        String itemTime = (String) ((Map) line.klineData.get(i)).get("HQTIME");
                                                        if (itemTime != null && !itemTime.equals("")
                                                                && NumberUtils.parseDouble(itemTime.substring(3)).intValue() >= firstNewValue) {
                                                            for (int j = i - 1; j >= 0; j--) {
                                                                datas.add(0, line.klineData.get(j));
                                                            }
                                                            break;
                                                        }
                                                    }
                                                }
                                                line.klineData.clear();
                                                // This time the newest bars are kept: with barCount
                                                // 50 and 260 merged bars, indexes 60 to 259 remain.
                                                // highlightIndex is then set one past the first bar
                                                // at or after the old last time.
                                                if (datas.size() <= ChartConfig.barCount + 150) {
                                                    line.klineData = datas;
                                                } else {
                                                    for (int i = datas.size() - 150 - ChartConfig.barCount; i < datas.size(); i++) {
                                                        line.klineData.add(datas.get(i));
                                                    }
                                                }
                                                for (int i = 0; i < line.klineData.size(); i++) {
                                                    String itemTime = (String) ((Map) line.klineData.get(i)).get("HQTIME");
                                                    if (itemTime != null && !itemTime.equals("")
                                                            && NumberUtils.parseDouble(itemTime.substring(3)).intValue() >= lastDataLast) {
                                                        line.highlightIndex = i + 1;
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        line.klineData = datas;
                                        lastDataLast = 0L;
                                    }
                                    // If no bars remain, klinePage steps back by one (never below
                                    // 1) before the empty list is drawn.
                                    if (line.klineData.size() == 0) {
                                        if (klinePage > 1) {
                                            klinePage--;
                                        }
                                        line.priceChart.setData(line.klineData, "2", ChartConfig.barCount, firstPageFlag, klinePage);
                                        line.volumeChart.setData(line.klineData, "3", ChartConfig.barCount, firstPageFlag, klinePage);
                                    } else if (line.klineData.size() > 0) {
                                        chartOffset = 0;
                                        chartIndex = 0;
                                        LogUtils.logInfo(TAG, "3、绘制k线=========>" + line.klineData.size());
                                        // Price bars are drawn as type "2" and volume as "3", with
                                        // barCount bars visible.
                                        line.priceChart.setData(line.klineData, "2", ChartConfig.barCount, firstPageFlag, klinePage);
                                        line.volumeChart.setData(line.klineData, "3", ChartConfig.barCount, firstPageFlag, klinePage);
                                        // After a merge, and only once firstLoad has been cleared,
                                        // both charts show the barCount bars that start just after
                                        // highlightIndex. With highlightIndex 100 and barCount 50,
                                        // the X axis runs from 101 to 150. The older-page and
                                        // newer-page cases set the same window.
                                        if (lastDataLast != 0L && newDataLast != 0L && lastDataLast >= newDataLast && !line.firstLoad) {
                                            line.priceChart.renderer.setXAxisMax((double) (line.highlightIndex + ChartConfig.barCount));
                                            line.priceChart.renderer.setXAxisMin((double) (line.highlightIndex + 1));
                                            line.volumeChart.renderer.setXAxisMax((double) (line.highlightIndex + ChartConfig.barCount));
                                            line.volumeChart.renderer.setXAxisMin((double) (line.highlightIndex + 1));
                                            LogUtils.logDebug(TAG, "1 write miCount + 1  min:" + (line.highlightIndex + 1) + "max"
                                                    + (line.highlightIndex + ChartConfig.barCount));
                                            line.priceChart.postRedraw();
                                            line.volumeChart.postRedraw();
                                        } else if (lastDataLast != 0L && newDataLast != 0L && lastDataLast < newDataLast && !line.firstLoad) {
                                            line.priceChart.renderer.setXAxisMax((double) (line.highlightIndex + ChartConfig.barCount));
                                            line.priceChart.renderer.setXAxisMin((double) (line.highlightIndex + 1));
                                            line.volumeChart.renderer.setXAxisMax((double) (line.highlightIndex + ChartConfig.barCount));
                                            line.volumeChart.renderer.setXAxisMin((double) (line.highlightIndex + 1));
                                            LogUtils.logDebug(TAG, "1 write miCount + 1  min:" + (line.highlightIndex + 1) + "max"
                                                    + (line.highlightIndex + ChartConfig.barCount));
                                            line.priceChart.postRedraw();
                                            line.volumeChart.postRedraw();
                                        } else if (lastDataLast != 0L && newDataLast != 0L && !line.firstLoad) {
                                            LogUtils.logDebug(TAG, "$$$$$$直接更新“合并数据”给图表数据$$$$$$111111");
                                            line.priceChart.renderer.setXAxisMax((double) line.highlightIndex);
                                            line.priceChart.renderer.setXAxisMin((double) (line.highlightIndex - ChartConfig.barCount + 1));
                                            line.volumeChart.renderer.setXAxisMax((double) line.highlightIndex);
                                            line.volumeChart.renderer.setXAxisMin((double) (line.highlightIndex - ChartConfig.barCount + 1));
                                            line.priceChart.postRedraw();
                                            line.volumeChart.postRedraw();
                                        }
                                        line.quotationProgress.setVisibility(View.GONE);
                                        line.timeLineLayout.setVisibility(View.VISIBLE);
                                        if (klinePage == 1) {
                                            firstPageFlag = true;
                                        }
                                        long endMillis = System.currentTimeMillis();
                                        LogUtils.logInfo(TAG, "3、K线==================>绘制图形所需时间" + (endMillis - startMillis));
                                        // A new TimesharingScrollListener is installed on the
                                        // price chart after each reply that drew bars.
                                        line.priceChart.setGestureListener(new TimesharingScrollListener(line));
                                    }
                                    line.priceChart.setEnabled(true);
                                } else {
                                    LogUtils.logDebug(TAG, "3、返回DATAS列表为空====>");
                                }
                            } else {
                                LogUtils.logDebug(TAG, "3、====>获取K线失败" + result);
                            }
                            LogUtils.logInfo(TAG, "K线==================>绘制图形完成");
                            // The price chart is enabled again on every path through a matching
                            // non-null reply, whether it succeeded or not.
                            line.priceChart.setEnabled(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.logDebug(TAG, "3、====>解析K线数据发生异常");
                            line.timeLineLayout.setVisibility(View.VISIBLE);
                            line.priceChart.setEnabled(true);
                        }
                    } else {
                        LogUtils.logDebug(TAG, "3、====>获取K线发生异常");
                    }
                    // The arrows and progress bar are reset for any K-line reply whose period code
                    // matched, including a null one.
                    line.leftArrow.setEnabled(true);
                    line.rightArrow.setEnabled(true);
                    line.quotationProgress.setVisibility(View.GONE);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Clears firstLoad so that later merged K-line replies move the axis window to highlightIndex.
     * It always returns false, a value a caller can hand straight back.
     */
    static boolean disableFirstLoad(AtyTimesharingKLine line) {
        line.firstLoad = false;
        return false;
    }

    /**
     * 接收推送的行情数据
     */
    private final class MessageReceiver extends BroadcastReceiver {

        // 当收到广播消息后，会触发这个方法
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Only the message action carries quote rows, as a serializable list of MapWrapper;
            // any other action, such as the heart-beat, falls through to the final log.
            if (intent.getAction().equals("com.quarilia.message_ACTION")) {
                List iotLst = (List) intent.getSerializableExtra("message");
                try {
                    if (!CollectionUtils.isEmpty(iotLst)) {
                        for (int index = 0; index < iotLst.size(); index++) {
                            Map rowMap = ((MapWrapper) iotLst.get(index)).getValues();
                            // 判断是否为当前查看品种，如果是的话，更新
                            if (ATradeApp.config.getWareId().equals(rowMap.get("WAREID"))) {
                                showProductInfo(rowMap);
                                updateOrderBook(rowMap, (String) rowMap.get("SETPRICE"));
                                Map item = new HashMap();
                                if (MapUtils.isEmpty(rowMap)) {
                                    LogUtils.logInfo(TAG, "6、推送数据明细return======>");
                                    return;
                                }
                                // The pushed row becomes a deal row, with its time passed through
                                // DataFormatter.formatTime.
                                item.put("NOWNUM", rowMap.get("NOWNUM"));
                                item.put("HQTIME", DataFormatter.formatTime((String) rowMap.get("HQTIME")));
                                item.put("NEWPRICE", rowMap.get("NEWPRICE"));
                                // A deal with NOWNUM "0" is not added, and nothing is added while
                                // the detail list is empty.
                                if (!CollectionUtils.isEmpty(dealDetailRows) && !"0".equals(item.get("NOWNUM"))) {
                                    synchronized (dealDetailAdapter) {
                                        // The row count stays fixed. The deal takes the place of
                                        // the first placeholder, so [t1, t2, placeholder,
                                        // placeholder] becomes [t1, t2, new, placeholder]. With no
                                        // placeholder left, the first row is dropped and the deal
                                        // appended, so [t1 … t10] becomes [t2 … t10, new].
                                        for (int i = 0; i < dealDetailRows.size(); i++) {
                                            if (((String) ((Map) dealDetailRows.get(i)).get("HQTIME")).contains("-")) {
                                                dealDetailRows.add(i, item);
                                                dealDetailRows.remove(dealDetailRows.size() - 1);
                                                break;
                                            } else if (i == dealDetailRows.size() - 1) {
                                                dealDetailRows.remove(0);
                                                dealDetailRows.add(item);
                                            }
                                        }
                                        // This takes the lock already held on the same adapter;
                                        // Java monitors are reentrant, so it does not block.
                                        synchronized (dealDetailAdapter) {
                                            dealDetailList.setAdapter(dealDetailAdapter);
                                            dealDetailAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            } else {
                                LogUtils.logInfo(TAG, "6、接受数据不是当前查看品种=====>");
                            }
                        }
                    } else {
                        LogUtils.logInfo(TAG, "6、接受数据为空=====>" + intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.logInfo(TAG, "6、获取品种行情发生异常===>" + e.getMessage());
                }
            } else {
                LogUtils.logInfo(TAG, "6、接受非正式数据=====>" + intent);
            }
        }
    }

    /**
     * 注册广播并绑定服务
     */
    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.logInfo(TAG, "6、分时k线===注册Receiver和绑定Service=====>onStart");
        // The registration, the service binding and the timer are all undone in onStop, so each
        // visible period starts its own set.
        broadcastManager.registerReceiver(messageReceiver, receiverFilter);
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        // onStop注销了定时器，每次回到界面重新开启
        refreshTimer = new Timer();
        refreshTask = new RefreshTimerTask(this);
        refreshTimer.schedule(refreshTask, 6 * 1000, 6 * 1000);
        // bindService connects asynchronously, so right after a fresh bind subscribeService may
        // still be null and only the log line runs.
        try {
            if (subscribeService != null) {
                subscribeService.sendMessage(ATradeApp.config.getWareId());
            } else {
                LogUtils.logInfo(TAG, "订阅服务没初始化===" + subscribeService);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解除服务绑定并注销广播
     */
    @Override
    protected void onStop() {
        LogUtils.logInfo(TAG, "6、分时k线===解除Service绑定和注销Receiver=====>onStop()");
        // Unbinds with the same connection object bound in onStart and unregisters the receiver,
        // so pushes stop reaching the stopped screen.
        unbindService(serviceConnection);
        broadcastManager.unregisterReceiver(messageReceiver);// 注销广播
        // 注销timer
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
        super.onStop();
    }

    /**
     * 图表的触摸事件同时交给两个图表处理
     * 触摸五档或明细列表时切换显示面板
     *
     * @param v：
     * @param event：
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns true for every view, consuming the event. The charts still get the event through
        // the explicit onTouchEvent calls below.
        switch (v.getId()) {
            // 主图
            case R.id.chart:
                // A touch on either chart is passed to both charts, volume chart first, so both
                // respond to the same gesture.
                if (volumeChart != null && priceChart != null) {
                    volumeChart.onTouchEvent(event);
                    priceChart.onTouchEvent(event);
                }

                break;

            // 副图
            case R.id.chartNum:
                if (volumeChart != null && priceChart != null) {
                    volumeChart.onTouchEvent(event);
                    priceChart.onTouchEvent(event);
                }

                break;
            // 触摸切换
            case R.id.listViewSFiveSpeed:
            case R.id.listViewBFiveSpeed:
                // A press on either order-book list shows panel two and hides panel one.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    detailPanelTwo.setVisibility(View.VISIBLE);
                    detailPanelOne.setVisibility(View.GONE);
                }
                break;
            // 触摸明细列表切换
            case R.id.liviDealDetail:
                // A press on the deal detail list shows panel one instead, except in OTC mode,
                // where panel one stays hidden.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!ATradeApp.pattern.equals(TradeMode.OTC)) {
                        detailPanelTwo.setVisibility(View.GONE);
                        detailPanelOne.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
        return true;
    }
}
