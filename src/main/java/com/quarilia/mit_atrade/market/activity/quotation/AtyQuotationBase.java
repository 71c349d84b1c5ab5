/*
 * Base for the quotation screens: wires the header, local broadcasts and the push service, and
 * runs the background work whose results the subclasses handle. Each page resume queues an update
 * check on a shared single-thread executor, starts a QuoteFetchThread and schedules a repeating
 * refresh task. Fetch and version-check results are posted to handler with codes 11001 and 11003,
 * which the subclasses' handleMessage switches on. marketData, refreshTimer and executor are
 * static, so every quotation screen shares them. Row taps read marketData, record the selection in
 * the app config and open AtyTimesharingKLine.
 */
package com.quarilia.mit_atrade.market.activity.quotation;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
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
import com.quarilia.mit_atrade.commons.widget.priceListview.AbstractPriceListView;
import com.quarilia.mit_atrade.commons.widget.priceListview.AbstractPriceListView.RowClickListener;
import com.quarilia.mit_atrade.commons.widget.priceListview.AbstractPriceListView.ScrollAnchor;
import com.quarilia.mit_atrade.commons.widget.priceListview.AbstractPriceListView.SelectListener;
import com.quarilia.mit_atrade.commons.widget.priceListview.entity.EntyMarket;
import com.quarilia.mit_atrade.commons.widget.priceListview.entity.marketlist.AbstractMarketList;
import com.quarilia.mit_atrade.market.MarketRequestBuilder;
import com.quarilia.mit_atrade.market.activity.AtyTimesharingKLine;
import com.quarilia.mit_atrade.trapattern.common.ExitDialog;
import com.quarilia.mit_atrade.trapattern.common.activity.AtySet;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class AtyQuotationBase extends AtyBaseMenu implements
        View.OnClickListener, RowClickListener, SelectListener {

    /**
     * One log tag, also used by both subclasses.
     */
    protected final static String TAG = LogUtils
            .getTag(AtyQuotationBase.class);

    /**
     * Static, so all instances share one timer slot; subclasses cancel it and null it when they
     * leave the foreground.
     */
    protected static Timer refreshTimer;
    protected TimerTask refreshTask;

    protected ImageButton backButton,// 返回按钮
            setButton;// 设置按钮
    protected TextView titleView;// 标题按钮

    protected final class UpdateMarketTask implements Runnable {
        @Override
        public final void run() {
            // Runs on the executor; the checkVersion reply, which may be null, is posted as 11003,
            // and the handler ignores a null reply.
            Message msg = handler.obtainMessage(11003);

            ApiClient apiClient = new ApiClient();
            Map<String, Object> reqParams = new HashMap<String, Object>();
            // Both request values come from string resources: the update type for this market and
            // the installed version name.
            reqParams.put("TYPE",
                    getResources().getString(R.string.update_market));
            reqParams.put("VERSION",
                    getResources().getString(R.string.versionName));
            Map<String, Object> result = apiClient.checkVersion(reqParams);
            msg.obj = result;
            msg.sendToTarget();
        }
    }

    // 拉取行情数据
    public final class QuoteFetchThread extends Thread {
        @Override
        public final void run() {
            // A plain thread started on each page resume; its reply always reaches the handler as
            // 11001.
            Message msg = handler.obtainMessage(11001);

            // If the query throws, or returns a map that is not a HashMap, this empty map is sent
            // instead, so the handler still receives a message.
            HashMap<String, Object> result = new HashMap<String, Object>();

            Map<String, Object> mapRequest = new HashMap<String, Object>();
            MarketRequestBuilder reqBody = new MarketRequestBuilder();
            mapRequest.put("SUBMARKET", getResources().getString(R.string.quotation_sub_market));

            try {
                result = (HashMap<String, Object>) reqBody.queryGoodsList(mapRequest);
                LogUtils.logInfo(TAG, "1、=======>请求行情数据");
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.logInfo(TAG, "1、=======>请求行情数据出错 - 1"
                        + e.getMessage());
            }

            msg.obj = result;
            msg.sendToTarget();
        }
    }

    /**
     * Static and assigned by both subclasses, so the screen that fetched last sets the list that
     * every screen sorts, updates and opens rows from.
     */
    protected static AbstractMarketList marketData;

    /**
     * Created in initViews; the background fetch and update-check threads post their results to
     * it.
     */
    protected Handler handler;

    /**
     * Passed with every bind; onSelect copies the selected anchor into it and sorts by its
     * position and isReversed flag.
     */
    protected AbstractPriceListView.ScrollAnchor quoteState;

    protected LocalBroadcastManager broadcastManager;

    protected IBackService backServiceClient;
    protected ServiceConnection serviceConnection = new BackServiceConnection(
            this); // 推送服务绑定

    protected Intent serviceIntent;
    protected IntentFilter intentFilter;

    /**
     * Single thread and static, so update checks from every instance run one after another, never
     * in parallel.
     */
    public static ExecutorService executor = Executors
            .newSingleThreadExecutor();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtnSet:
                startTargetActivity(AtySet.class, false);
                break;
            default:
                break;
        }
    }

    @Override
    protected final void initViews() {
        // An existing anchor is kept; a new one starts at position 0.
        if (quoteState == null) {
            quoteState = new ScrollAnchor(0, true);
        }

        handler = new QuotationHandler(this);
    }

    @Override
    protected final void initData() {
        broadcastManager = LocalBroadcastManager.getInstance(this);

        serviceIntent = new Intent(this, BackService.class);

        intentFilter = new IntentFilter();
        // The heart-beat action is registered too, but the subclass receivers only act on the
        // message action.
        intentFilter.addAction("com.quarilia.heart_beat_ACTION");
        intentFilter.addAction("com.quarilia.message_ACTION");

        backButton = (ImageButton) findViewById(R.id.ibtnBack);
        // Back button hidden; back presses go to onBackPressed below.
        backButton.setVisibility(View.GONE);
        titleView = (TextView) findViewById(R.id.txtTitle);
        setButton = (ImageButton) findViewById(R.id.ibtnSet);

        setButton.setOnClickListener(this);

        // Must stay last, because subclasses use titleView, which is found just above.
        buildMenuItems();
    }

    /**
     * Precondition: params holds non-null CURVER, RELEASEDATE, UPDATELOG and UPDATEFLG values,
     * since toString is called on each.
     */
    protected final void showUpdateDialog(Map<String, Object> params) {
        CustomDialogBuilder builder = new CustomDialogBuilder(this);
        LayoutInflater inflater = LayoutInflater
                .from(this);
        View customView = inflater.inflate(R.layout.soft_update, null);
        TextView txtCurrentVersionVal = (TextView) customView
                .findViewById(R.id.txtCurrentVersionVal);
        txtCurrentVersionVal.setText(getResources().getString(
                R.string.versionName));
        TextView txtNewVersionVal = (TextView) customView
                .findViewById(R.id.txtNewVersionVal);
        txtNewVersionVal.setText(params.get("CURVER").toString());
        TextView txtReleaseDateVal = (TextView) customView
                .findViewById(R.id.txtReleaseDateVal);
        txtReleaseDateVal.setText(params.get("RELEASEDATE").toString());
        TextView txtNewVersionFeatureVal = (TextView) customView
                .findViewById(R.id.txtNewVersionFeatureVal);
        // The update log is converted to half-width characters, cleaned, then rendered as HTML.
        txtNewVersionFeatureVal.setText(Html.fromHtml(DisplayUtils
                .cleanText(DisplayUtils.toHalfWidth(params.get("UPDATELOG")
                        .toString()))));

        builder.setCustomView(customView);
        builder.setTitle("更新提示");
        // The confirm button is always added; only flag "B" adds a cancel button, so any other
        // flag that reaches here gives a dialog with a single choice.
        builder.setPositiveButton("立刻升级", new UpdateConfirmListener(this,
                params));

        // 不是强制升级
        if ("B".equals(params.get("UPDATEFLG").toString())) {
            builder.setNegativeButton("稍后升级", new UpdateCancelListener(this));
        }
        builder.create().show();
    }

    @Override
    public final void onRowClick(final int position) {
        // Taps before the first fetch are ignored; position indexes marketData's market list
        // directly, so it must match the rows bound to the view.
        if (null != marketData) {
            EntyMarket mk = (EntyMarket) marketData.getMarketList().get(position);
            Intent intent = new Intent(this, AtyTimesharingKLine.class);

            // 记录用户选择数据
            ATradeApp.config.setMarketType(0);
            ATradeApp.config.setCheckPosition(position);
            ATradeApp.config.setPageIndex(0);

            ATradeApp.config.setWareIds(marketData.getWareIds());
            ATradeApp.config.setWareNames(marketData.getWareNames());

            // The tapped entry itself travels in the intent under ListArray.
            intent.putExtra("ListArray", mk);
            startActivity(intent);
        }
    }

    protected abstract void handleMessage(Message msg);

    protected abstract void buildMenuItems();

    @Override
    public final int getSelectedIndex() {
        return 0;
    }

    @Override
    protected final void onPageResume() {
        // 初始化，请求更新
        executor.execute(new CheckUpdateRunnable(this));
        // The update check and the fetch run on separate threads, so their replies can reach the
        // handler in either order.
        new QuoteFetchThread().start();

        // A new Timer on each resume: the refresh task first runs after 900 ms, then every 900 ms
        // until a subclass cancels it.
        refreshTimer = new Timer();
        refreshTask = new SyncMarketDataTask(this);
        refreshTimer.schedule(refreshTask, 900L, 900L);
    }

    @Override
    public void onBackPressed() {
        // Shows the exit dialog in place of the default finish, since super is not called.
        ExitDialog.showExitDialog(this);
    }
}
