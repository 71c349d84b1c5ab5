/*
 * Holds the logic shared by the watchlist screens. onPageResume opens the local quote store,
 * queues a version check, starts QuoteFetchThread to query quotes for the saved watchlist, and
 * schedules a task that repeats every 900 ms. Background work does not touch views:
 * QuoteFetchThread and UpdateCheckTask post their results through handler as messages 11001 and
 * 11003, and subclasses handle these in processMessage. initViews creates handler and the default
 * priceState. initData wires the header buttons and then calls buildMenuItems. A row click opens
 * AtyTimesharingKLine for the tapped entry.
 */
package com.quarilia.mit_atrade.market.activity.optional;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.AtyBaseMenu;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.api.ApiClient;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.commons.socket.service.BackService;
import com.quarilia.mit_atrade.commons.socket.service.IBackService;
import com.quarilia.mit_atrade.commons.util.DisplayUtils;
import com.quarilia.mit_atrade.commons.widget.dialog.CustomDialog.CustomDialogBuilder;
import com.quarilia.mit_atrade.commons.widget.priceListview.entity.EntyMarket;
import com.quarilia.mit_atrade.commons.widget.priceListview.entity.marketlist.AbstractMarketList;
import com.quarilia.mit_atrade.commons.widget.priceListview.AbstractPriceListView.RowClickListener;
import com.quarilia.mit_atrade.commons.widget.priceListview.AbstractPriceListView.ScrollAnchor;
import com.quarilia.mit_atrade.commons.widget.priceListview.AbstractPriceListView.SelectListener;
import com.quarilia.mit_atrade.market.MarketRequestBuilder;
import com.quarilia.mit_atrade.market.activity.AtyTimesharingKLine;
import com.quarilia.mit_atrade.market.data.MarketData;
import com.quarilia.mit_atrade.trapattern.common.ExitDialog;
import com.quarilia.mit_atrade.trapattern.common.activity.AtySet;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * <b><i>客户端和服务端链接</i></b>
 */
public abstract class AtyOptionalBase extends AtyBaseMenu implements
        View.OnClickListener, RowClickListener, SelectListener {

    /**
     * 日志标识
     */
    protected static final String logTag = LogUtils
            .getTag(AtyOptionalBase.class);

    /**
     * The executor is static, so every instance of both subclasses shares one worker thread.
     * Version checks queue behind each other in the order they were submitted.
     */
    public static ExecutorService executor = Executors
            .newSingleThreadExecutor();

    /**
     * Created when the field is initialized, so the subclasses pass the same connection object to
     * bindService and to unbindService.
     */
    protected ServiceConnection serviceConnection = new QuoteServiceConnection(
            this);
    protected LocalBroadcastManager broadcastManager;
    /**
     * Built in initData with the heart beat and message actions. The subclasses register their
     * receivers with it.
     */
    protected IntentFilter filter;
    protected Intent serviceIntent;

    protected IBackService socketService;

    /* 标题 */
    protected TextView titleView;

    /* 头部菜单编辑按钮 */
    protected Button editButton;

    /* 系统设置按钮 */
    protected ImageButton setButton;

    /* 排序实体 */
    protected ScrollAnchor priceState;

    /**
     * The list is static, so it outlives the activity and is shared by AtyOptional and
     * OtcAtyOptional. Whichever screen last parsed a successful 11001 replaces the other's list.
     * It is null until then and after any failed query.
     */
    protected static AbstractMarketList listData = null;

    /* 客户端自选行情存取 */
    protected MarketData optionalStore;

    /**
     * Created in initViews. QuoteFetchThread and UpdateCheckTask obtain their result messages from
     * it, so it must exist before onPageResume starts them.
     */
    protected Handler handler;

    /* 拉取行情数据的定时器 */
    protected Timer refreshTimer;

    /**
     * This task and refreshTimer are replaced on each onPageResume, and are cancelled and nulled
     * when the subclass stops or pauses.
     */
    protected TimerTask refreshTask;

    @Override
    public final void onRowClick(int position) {
        if (listData != null) {
            EntyMarket selOpt = (EntyMarket) listData.getMarketList()
                    .get(position);

            Intent intent = new Intent(this,
                    AtyTimesharingKLine.class);
            ATradeApp.config.setMarketType(1);
            ATradeApp.config.setCheckPosition(position);
            ATradeApp.config.setPageIndex(0);

            ATradeApp.config.setWareIds(listData
                    .getWareIds());
            ATradeApp.config.setWareNames(listData
                    .getWareNames());
            intent.putExtra("ListArray", selOpt);
            this.startActivity(intent);
        }
    }

    protected abstract void processMessage(Message msg);

    @Override
    protected final void initViews() {
        if (priceState == null) {
            priceState = new ScrollAnchor(0, true);
        }
        handler = new BaseMessageHandler(this);
    }

    @Override
    protected final void initData() {
        broadcastManager = LocalBroadcastManager.getInstance(this);
        serviceIntent = new Intent(this, BackService.class);
        filter = new IntentFilter();
        filter.addAction("com.quarilia.heart_beat_ACTION");
        filter.addAction("com.quarilia.message_ACTION");

        this.titleView = (TextView) this.findViewById(R.id.tvTitle);

        this.editButton = (Button) this.findViewById(R.id.ibtnEdit);
        editButton.setOnClickListener(this);

        this.setButton = (ImageButton) this.findViewById(R.id.ibtnSet);
        setButton.setOnClickListener(this);

        // This call must come after titleView is looked up, because the subclasses set its text
        // inside buildMenuItems.
        buildMenuItems();// 初始化列表控件和添加监听事件
    }

    @Override
    protected final void onPageResume() {
        // optionalStore must be created first, because QuoteFetchThread reads the watchlist from
        // it as soon as it starts.
        optionalStore = new MarketData(this, ATradeApp.pattern);

        /* 版本升级检查 */
        executor.execute(new UpdateCheckRunnable(this));

        /* 直接刷新行情数据 */
        new QuoteFetchThread().start();

        /* 初始化定时器和相应的任务 */
        refreshTimer = new Timer();
        // A fresh Timer and task are made on every resume because a cancelled Timer cannot be
        // reused. The task first runs 900 ms after scheduling and then every 900 ms.
        refreshTask = new ExpiredEntryTask(this);
        /* 开启定时器，开始执行TimerTask里面的run方法 900ms执行一次 */
        refreshTimer.schedule(refreshTask,
                900L,
                900L);
    }

    @Override
    public final int getSelectedIndex() {
        return 1;
    }

    /**
     * 声明创建自选列表内容
     */
    protected abstract void buildMenuItems();

    @Override
    public void onBackPressed() {
        // super is not called, so the default back behaviour is replaced by the exit dialog.
        ExitDialog.showExitDialog(this);
    }

    /**
     * <b><i>版本升级控制显示</i></b>
     * @param map
     */
    protected final void showUpdateDialog(Map<String, Object> map) {
        // The lookups below call toString on map entries, so CURVER, RELEASEDATE, UPDATELOG and
        // UPDATEFLG must all be present. Otherwise a NullPointerException is thrown before the
        // dialog appears.
        CustomDialogBuilder customBuilder = new CustomDialogBuilder(
                this);

        View customView = LayoutInflater.from(this).inflate(
                R.layout.soft_update, null);
        /* 当前版本号 */
        TextView txtCurrentVersionVal = (TextView) customView
                .findViewById(R.id.txtCurrentVersionVal);
        txtCurrentVersionVal.setText(getResources().getString(
                R.string.versionName));

        /* 新版本号 */
        TextView txtNewVersionVal = (TextView) customView
                .findViewById(R.id.txtNewVersionVal);
        txtNewVersionVal.setText(map.get("CURVER").toString());

        /* 发布日期 */
        TextView txtReleaseDateVal = (TextView) customView
                .findViewById(R.id.txtReleaseDateVal);
        txtReleaseDateVal.setText(map.get("RELEASEDATE").toString());

        /* 更新特性 */
        TextView txtNewVersionFeatureVal = (TextView) customView
                .findViewById(R.id.txtNewVersionFeatureVal);
        // The update log is converted to half-width characters, passed through cleanText, and
        // rendered as HTML.
        txtNewVersionFeatureVal.setText(Html.fromHtml(DisplayUtils.cleanText(
                DisplayUtils.toHalfWidth(map.get("UPDATELOG").toString()))));
        customBuilder.setCustomView(customView);

        customBuilder.setTitle("更新提示");

        customBuilder.setPositiveButton("立刻升级",
                new DownloadDialogListener(this, map));
        // For example, a flag of B shows both buttons, while C adds no negative button and leaves
        // only the upgrade button from this builder.
        if ("B".equals(map.get("UPDATEFLG").toString())) {
            customBuilder.setNegativeButton("稍后升级",
                    new CancelDialogListener(this));
        }
        customBuilder.create().show();
    }

    @Override
    public void onClick(View v) {
        Class<?> target = null;
        switch (v.getId()) {
            case R.id.ibtnEdit:
                /* 进入编辑页面 */
                target = AtyEditOptional.class;
                this.startTargetActivity(target, false);
                break;

            case R.id.ibtnSet:
                /* 进入系统设置界面 */
                target = AtySet.class;
                this.startTargetActivity(target, false);
                break;
        }
    }

    /**
     * <b><i>刷新行情</i></b>
     */
    public final class QuoteFetchThread extends Thread {

        @Override
        public final void run() {
            String loggerInfo;
            // The message is obtained before the query and sent after the try block. The screen
            // therefore gets an 11001 reply whether the query succeeded, threw or was skipped,
            // with an empty map in the last two cases.
            Message msg = handler
                    .obtainMessage(11001);
            Map<String, Object> resultMap = new HashMap<String, Object>();
            Map<String, String> args = new HashMap<String, String>();

            MarketRequestBuilder marketRB = new MarketRequestBuilder();
            String wareIds = optionalStore.getWatchlist();

            loggerInfo = "0、自选品种==>" + wareIds;
            LogUtils.logInfo(logTag, loggerInfo);

            try {
                // A null or blank watchlist skips the network call. Otherwise the trimmed id
                // string and the sub-market resource form the query arguments.
                if (wareIds != null && !wareIds.trim().equals("")) {
                    args.put("SUBMARKET", getResources().getString(
                            R.string.quotation_sub_market));
                    args.put("WARES", wareIds.trim());
                    resultMap = (HashMap<String, Object>) marketRB
                            .queryQuote(args);
                } else {
                    loggerInfo = "1、=====>没有自选品种" + resultMap;
                    LogUtils.logInfo(logTag, loggerInfo);
                }

                loggerInfo = "1、=======>请求行情数据";
                LogUtils.logInfo(logTag, loggerInfo);
            } catch (Exception e) {
                e.printStackTrace();
                loggerInfo = "1、=======>请求行情数据出错 - 1" + e.getMessage();
                LogUtils.logInfo(logTag, loggerInfo);
            }
            msg.obj = resultMap;
            msg.sendToTarget();
        }
    }

    /**
     * <b><i>请求版本升级</i></b>
     */
    protected final class UpdateCheckTask implements Runnable {

        @Override
        public final void run() {
            // TYPE and VERSION come from string resources. The checkVersion result is sent back
            // unchanged as 11003, and processMessage null-checks it before using it.
            Message msg = handler
                    .obtainMessage(11003);
            ApiClient client = new ApiClient();
            Map<String, String> args = new HashMap<String, String>();
            args.put("TYPE", getResources().getString(R.string.update_market));
            args.put("VERSION", getResources().getString(R.string.versionName));
            Map<String, Object> resultMap = client.checkVersion(args);
            msg.obj = resultMap;
            msg.sendToTarget();
        }
    }

}
