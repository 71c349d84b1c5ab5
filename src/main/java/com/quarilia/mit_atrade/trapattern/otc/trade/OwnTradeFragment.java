/*
 * Shows an OTC account view with a capital summary, a paged position-detail list and a second
 * list. Each is filled by a one-shot AsyncTask that queries OtcService with the alias, theme and
 * displayName from loginInfo. loadData runs from onCreateView and onResume, and starts work only
 * when both loaded and visible are set. It then registers a local broadcast receiver, binds
 * BackService, loads details and posts the first messages to the two polling handlers. Incoming
 * OTC quote broadcasts rewrite COUNT_PRICE and HOLD_DIFF in the detail rows through
 * updateHoldDiff. onPause and onHidden stop both handlers, unbind the service and unregister the
 * receiver.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.base.activity.IdleTimeoutFragment;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.commons.socket.service.BackService;
import com.quarilia.mit_atrade.commons.socket.service.IBackService;
import com.quarilia.mit_atrade.commons.util.DisplayUtils;
import com.quarilia.mit_atrade.commons.util.collection2.CollectionUtils;
import com.quarilia.mit_atrade.commons.util.json.JsonUtils;
import com.quarilia.mit_atrade.commons.util.number.ArithmeticUtils;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.common.model.MapWrapper;
import com.quarilia.mit_atrade.trapattern.common.model.PatternConfig;
import com.quarilia.mit_atrade.trapattern.common.model.ProgressItem;
import com.quarilia.mit_atrade.trapattern.common.sort.RowSortTask;
import com.quarilia.mit_atrade.trapattern.otc.OtcService;
import com.quarilia.mit_atrade.trapattern.otc.adapter.OwnCollectAdapter;
import com.quarilia.mit_atrade.trapattern.otc.adapter.OwnDetailAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *Description:[Pattern]OTC—查询持仓信息
 */
public class OwnTradeFragment extends IdleTimeoutFragment {
    // 日志对象
    static final String TAG = LogUtils.getTag(OwnTradeFragment.class);
    // 持仓明细排序（持有）
    ImageButton detailSortButtonThree;
    // 持仓明细排序（盈亏）
    ImageButton detailSortButtonFour;
    // 行情信息
    private ArrayList collectList;
    // 持仓明细信息
    private ArrayList detailList;
    /**
     * Adapter over detailList. DetailSortClickListener sorts through it, and MessageReceiver locks
     * on it while rewriting rows.
     */
    OwnDetailAdapter detailAdapter;
    /**
     * Adapter over collectList; CollectTask either notifies it directly or passes it to sorter
     * when a sort is pending.
     */
    OwnCollectAdapter collectAdapter;
    /**
     * An AsyncTask instance can execute only once, so the load methods replace a FINISHED task
     * with a new one, and these fields hold the latest instance.
     */
    FundsTask fundsTask;
    private DetailTask detailTask;
    CollectTask collectTask;
    // 登录信息
    PatternConfig loginInfo;
    /**
     * loadData creates a new one on each start that has an alias, and message 0 starts it.
     * stopDetailPolling removes pending 0 messages and drops the handler; a FundsTask failure also
     * calls it.
     */
    Handler detailHandler;
    /**
     * Unlike detailHandler, this one is kept after stopping and reused by the next
     * startCollectPolling; it works with message code 1.
     */
    Handler collectHandler;
    // 持仓明细排序状态
    int detailSortState;
    // 持仓明细排序布局集合
    View[] detailSortViews;
    // 行情信息排序状态
    int collectSortState;
    // 行情信息排序标识
    boolean sortPending;
    // 行情信息排序字段
    String sortField;
    // 行情信息排序布局集合
    View[] collectSortViews;
    // 排序控制工具
    TradeQueryHelper sorter;
    // 后台服务接口
    IBackService backService;
    // 消息接收
    private MessageReceiver messageReceiver;
    // 消息过滤
    private IntentFilter messageFilter;
    // 后台服务-启动Intent
    private Intent serviceIntent;
    /**
     * The receiver is registered through this manager in loadData and removed in releaseService,
     * so it is active only between those calls.
     */
    private LocalBroadcastManager broadcastManager;
    //OTC——可用资金栏
    RelativeLayout layoutOne;
    //OTC其他查询栏
    RelativeLayout layoutTwo;
    //可用资金
    private TextView fundsUsableText;
    //当期浮盈
    private TextView currentProfitText;
    //持仓占用
    private TextView occupancyText;
    //资金风险率
    private TextView riskRatioText;
    //持仓明细
    private PullToRefreshListView detailListView;
    //行情信息
    private PullToRefreshListView collectListView;
    //切换按钮一
    private ImageButton changeButtonOne;
    //切换按钮二
    private ImageButton changeButtonTwo;
    //持仓明细表标题持有
    private Button detailTitleButtonThree;
    //持仓明细表标题盈亏
    private Button detailTitleButtonFour;
    //行情表标题挂单
    private Button collectTitleButtonThree;
    //行情表标题异动
    private Button collectTitleButtonFour;
    //行情信息排序挂单
    ImageButton collectSortButtonThree;
    //行情信息排序异动
    ImageButton collectSortButtonFour;
    // 后台服务是否绑定成功
    private boolean serviceBound = false;
    // 行情刷新时间间距
    long refreshInterval = 2000;

    // 持仓明细分页页号
    int page = 1;
    // 是否持续加载数据
    boolean loadingMore = false;

    /**
     * OwnServiceConnection writes backService into this fragment. The same instance is passed to
     * bindService and unbindService, as unbinding requires.
     */
    private ServiceConnection serviceConnection = new OwnServiceConnection(this);

    /**
     * One listener instance serves both change buttons.
     */
    View.OnClickListener clickListener = new ChangeTabClickListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity is used later for the network checks, the adapters and helper.handle.
        this.activity = getActivity();
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        messageReceiver = new MessageReceiver();
        // 配置后台服务参数
        serviceIntent = new Intent(getActivity(), BackService.class);
        // 注册消息广播信息
        messageFilter = new IntentFilter();
        // Both actions reach MessageReceiver, but only the message action is processed; heart-beat
        // intents are only logged.
        messageFilter.addAction("com.quarilia.heart_beat_ACTION");
        messageFilter.addAction("com.quarilia.message_ACTION");
        // 初始化登录信息
        loginInfo = ATradeApp.config.getDefaultPattern();
        // 异步获取OTC资金信息
        fundsTask = new FundsTask();
        // 异步获取OTC持仓信息
        detailTask = new DetailTask();
        // 异步获取OTC行情信息
        collectTask = new CollectTask();
        // The sorter is shared with DetailSortClickListener and CollectTask.
        sorter = new TradeQueryHelper();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.otc_trade_own, container, false);
        //OTC——可用资金栏
        layoutOne = (RelativeLayout) view.findViewById(R.id.otc_own_layout_one);
        //OTC其他查询栏
        layoutTwo = (RelativeLayout) view.findViewById(R.id.otc_own_layout_two);
        //可用资金
        fundsUsableText = (TextView) view.findViewById(R.id.otc_own_funds_tv_useable);
        TextView ftv = (TextView) view.findViewById(R.id.otc_own_funds_tv_useable_title);
        // The colon is appended to freshly inflated text, so each new view shows it once.
        ftv.setText(ftv.getText() + "：");
        //当期浮盈
        currentProfitText = (TextView) view.findViewById(R.id.otc_own_funds_tv_currentprofit);
        //持仓占用
        occupancyText = (TextView) view.findViewById(R.id.otc_own_funds_tv_occupancy);
        TextView otv = (TextView) view.findViewById(R.id.otc_own_funds_tv_occupancy_title);
        otv.setText(otv.getText() + "：");
        //资金风险率
        riskRatioText = (TextView) view.findViewById(R.id.otc_own_funds_tv_riskratio);
        //持仓明细
        detailListView = (PullToRefreshListView) view.findViewById(R.id.otc_own_listview_one);
        //行情信息
        collectListView = (PullToRefreshListView) view.findViewById(R.id.otc_own_listview_two);
        //切换按钮一
        changeButtonOne = (ImageButton) view.findViewById(R.id.otc_own_change_bt_one);
        //切换按钮二
        changeButtonTwo = (ImageButton) view.findViewById(R.id.otc_own_change_bt_two);
        //持仓明细表标题持有
        detailTitleButtonThree = (Button) view.findViewById(R.id.otc_own_detail_title_bt_three);
        //持仓明细表标题盈亏
        detailTitleButtonFour = (Button) view.findViewById(R.id.otc_own_detail_title_bt_four);
        //持仓明细表标题持有排序
        detailSortButtonThree = (ImageButton) view.findViewById(R.id.otc_own_detail_sort_ibt_three);
        //持仓明细表标题盈亏排序
        detailSortButtonFour = (ImageButton) view.findViewById(R.id.otc_own_detail_sort_ibt_four);
        //行情表标题挂单
        collectTitleButtonThree = (Button) view.findViewById(R.id.otc_own_collect_title_bt_three);
        //行情表标题异动
        collectTitleButtonFour = (Button) view.findViewById(R.id.otc_own_collect_title_bt_four);
        //行情表标题挂单排序
        collectSortButtonThree = (ImageButton) view.findViewById(R.id.otc_own_collect_sort_ibt_three);
        //行情表标题异动排序
        collectSortButtonFour = (ImageButton) view.findViewById(R.id.otc_own_collect_sort_ibt_four);
        //监听
        changeButtonOne.setOnClickListener(clickListener);
        changeButtonTwo.setOnClickListener(clickListener);
        // New lists are made for each view. The adapters keep these references and the tasks only
        // clear and refill them, so the lists must not be reassigned while the adapters are in
        // use.
        detailList = new ArrayList();
        collectList = new ArrayList();
        //初始化数据适配器
        detailAdapter = new OwnDetailAdapter((Activity) activity, detailList);
        collectAdapter = new OwnCollectAdapter((Activity) activity, collectList);
        //设置持仓明细适配器
        detailListView.getRefreshableView().setAdapter(new com.quarilia.mit_atrade.third.slideexpandable.SlideExpandableAdapter(detailAdapter, (byte) 0));
        //设置行情数据适配器
        collectListView.getRefreshableView().setAdapter(new com.quarilia.mit_atrade.third.slideexpandable.SlideExpandableAdapter(collectAdapter, (byte) 0));
        // BOTH enables pull-down and pull-up, which OwnRefreshListener maps to reloading and
        // loading the next page; pulling is DISABLED on the second list.
        detailListView.setMode(PullToRefreshBase.Mode.BOTH);
        detailListView.setOnRefreshListener(new OwnRefreshListener(this));
        collectListView.setMode(PullToRefreshBase.Mode.DISABLED);
        //初始化排序状态
        detailSortState = 0;
        // The arrays survive view recreation, but their slots are re-pointed below at the newly
        // inflated sort icons.
        if (detailSortViews == null) {
            detailSortViews = new View[2];
        }
        detailSortViews[0] = detailSortButtonThree;
        detailSortViews[1] = detailSortButtonFour;
        detailTitleButtonThree.setOnClickListener(new DetailSortClickListener(this));
        detailTitleButtonFour.setOnClickListener(new HoldDiffClickListener(this));
        RowSortTask.hideViews(detailSortViews);
        // The second-list sort starts with state 0 and no pending sort; loadData clears
        // sortPending again on each start.
        collectSortState = 0;
        sortPending = false;
        if (collectSortViews == null) {
            // 构建排序布局集合
            collectSortViews = new View[2];
        }
        collectSortViews[0] = collectSortButtonThree;
        collectSortViews[1] = collectSortButtonFour;
        collectTitleButtonThree.setOnClickListener(new CountPriceClickListener(this));
        collectTitleButtonFour.setOnClickListener(new HoldDiffSortClickListener(this));
        RowSortTask.hideViews(collectSortViews);
        // loaded must be set before loadData runs, because its guard needs both loaded and
        // visible.
        loaded = true;
        loadData();
        return view;
    }

    /**
     * Each call that passes the guard registers the receiver and binds the service again;
     * releaseService undoes both in onPause and onHidden.
     */
    @Override
    protected final void loadData() {
        // 菜单可见时 加载数据
        if (visible && loaded) {
            // 注册消息管理器
            broadcastManager.registerReceiver(messageReceiver, messageFilter);
            // 后台服务启动
            serviceBound = getActivity().bindService(serviceIntent,
                    serviceConnection, Context.BIND_AUTO_CREATE);
            // Drops any pending second-list sort, so CollectTask results are shown by plain
            // refresh until sortPending is set again.
            sortPending = false;
            // Without an alias no query or polling starts here; the tasks would build no request
            // anyway.
            if (loginInfo != null && loginInfo.getAlias() != null) {
                loadDetail();
                // A new handler is needed because stopDetailPolling sets the field to null;
                // message 0 is sent at once, not delayed.
                detailHandler = new RefreshHandler(this);
                Message msg = detailHandler.obtainMessage(0);
                detailHandler.sendMessage(msg);
                startCollectPolling();
            }
            if (detailSortViews != null) {
                RowSortTask.hideViews(detailSortViews);
            }
            if (collectSortViews != null) {
                RowSortTask.hideViews(collectSortViews);
            }
        }
    }

    // 停止轮询
    @Override
    public final void onHidden() {
        super.onHidden();
        // Same teardown as onPause.
        stopDetailPolling();
        stopCollectPolling();
        releaseService();
    }

    private void releaseService() {
        if (serviceConnection != null && messageReceiver != null && broadcastManager != null) {
            // Unbinding happens only when bindService returned true, since unbinding a connection
            // that is not bound throws IllegalArgumentException. The flag is then cleared so a
            // second teardown does not unbind again.
            if (serviceBound) {
                getActivity().unbindService(serviceConnection);
                serviceBound = false;
            }
            broadcastManager.unregisterReceiver(messageReceiver);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopDetailPolling();
        stopCollectPolling();
        releaseService();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts what onPause stopped, subject to loadData's visible and loaded guard.
        loadData();
    }

    public final void stopDetailPolling() {
        if (null != detailHandler) {
            // Only message 0 is removed; setting the field to null makes loadData build a new
            // handler next time.
            detailHandler.removeMessages(0);
        }
        detailHandler = null;
    }

    public final void startCollectPolling() {
        if (collectHandler == null) {
            collectHandler = new WatchdogHandler(this);
        }
        // Each call sends one message 1 with no delay.
        Message msg = collectHandler.obtainMessage(1);
        collectHandler.sendMessage(msg);
    }

    public final void stopCollectPolling() {
        if (null != collectHandler) {
            // Only pending messages are removed; the handler object stays for reuse by
            // startCollectPolling.
            collectHandler.removeMessages(1);
        }
    }

    // 启动持仓明细查询任务
    final void loadDetail() {
        // The task status decides what runs. PENDING executes the instance made in onCreate,
        // RUNNING drops this request with a debug log, and FINISHED replaces the task with a new
        // instance and runs that.
        if (DisplayUtils.isNetworkAvailable(activity)) {
            if (detailTask.getStatus() == AsyncTask.Status.PENDING) {
                detailTask.execute();
            } else if (detailTask.getStatus() == AsyncTask.Status.RUNNING) {
                LogUtils.logDebug(TAG, "startGetOwnDetail() is running");
            } else if (detailTask.getStatus() == AsyncTask.Status.FINISHED) {
                detailTask = new DetailTask();
                detailTask.execute();
            }
        } else {
            // Without network only a toast is shown and no task runs.
            showToast(R.string.network_except);
        }
    }

    // 启动可用资金查询任务
    final void loadFunds() {
        // Same one-shot task handling as loadDetail, applied to FundsTask.
        if (DisplayUtils.isNetworkAvailable(activity)) {
            if (fundsTask.getStatus() == AsyncTask.Status.PENDING) {
                fundsTask.execute();
            } else if (fundsTask.getStatus() == AsyncTask.Status.RUNNING) {
                LogUtils.logDebug(TAG, "startGetFundsDetail() is running");
            } else if (fundsTask.getStatus() == AsyncTask.Status.FINISHED) {
                fundsTask = new FundsTask();
                fundsTask.execute();
            }
        } else {
            showToast(R.string.network_except);
        }
    }

    // 启动行情信息查询任务
    final void loadCollect() {
        // Same one-shot task handling as loadDetail, applied to CollectTask.
        if (DisplayUtils.isNetworkAvailable(activity)) {
            if (collectTask.getStatus() == AsyncTask.Status.PENDING) {
                collectTask.execute();
            } else if (collectTask.getStatus() == AsyncTask.Status.RUNNING) {
                LogUtils.logDebug(TAG, "startGetOwnCollect() is running");
            } else if (collectTask.getStatus() == AsyncTask.Status.FINISHED) {
                collectTask = new CollectTask();
                collectTask.execute();
            }
        } else {
            showToast(R.string.network_except);
        }
    }

    //获取可用资金信息
    private final class FundsTask extends AsyncTask<Object, Object, Object> {
        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected final Object doInBackground(Object... args) {
            Map<String, String> requestData = new HashMap<String, String>();
            // The credentials come from the loginInfo read once in onCreate; with no alias, null
            // is returned and onPostExecute receives it as result.
            if (loginInfo != null && loginInfo.getAlias() != null) {
                requestData.put("TRADERNO", loginInfo.getAlias());
                requestData.put("TRADEPWD", loginInfo.getTheme());
                requestData.put("TRADERID", loginInfo.displayName);
                return new OtcService().queryCapital(requestData);
            }
            return null;
        }

        @Override
        protected final void onPostExecute(Object object) {
            // onPostExecute runs on the main thread, so the text views are written directly here.
            Map result = (Map) object;
            super.onPostExecute(result);
            if (DisplayUtils.isSuccess(result)) {
                // 可用资金内容列表
                List dataList = (ArrayList) result.get("DATAS");
                // Only the first DATAS row is shown; an empty list leaves the texts as they were.
                if (dataList.size() > 0) {
                    Map dataMap = (Map) dataList.get(0);
                    // Each value is written only if its key is present and non-null, so a missing
                    // value keeps its previous text.
                    if (dataMap.containsKey("ENABLE_MONEY") && dataMap.get("ENABLE_MONEY") != null) {
                        fundsUsableText.setText((String) dataMap.get("ENABLE_MONEY") + "");
                    }
                    if (dataMap.containsKey("END_RIGHT") && dataMap.get("END_RIGHT") != null) {
                        currentProfitText.setText((String) dataMap.get("END_RIGHT") + "");
                    }
                    if (dataMap.containsKey("TRADE_BAIL") && dataMap.get("TRADE_BAIL") != null) {
                        occupancyText.setText((String) dataMap.get("TRADE_BAIL") + "");
                    }
                    if (dataMap.containsKey("FUND_RISK") && dataMap.get("FUND_RISK") != null) {
                        // The colour follows a minus sign in the text: "-1.5" turns green, while
                        // "1.5" or "0" turns red.
                        if (((String) dataMap.get("FUND_RISK") + "").contains("-")) {
                            riskRatioText.setTextColor(getResources().getColor(R.color.green));
                        } else {
                            riskRatioText.setTextColor(getResources().getColor(R.color.red));
                        }
                        riskRatioText.setText((String) dataMap.get("FUND_RISK") + "");
                    }
                }
            } else {
                // On failure, helper.handle is called only for a non-null result, and the detail
                // polling is stopped.
                if (null != result) {
                    helper.handle(null, activity, result, true);
                }
                // 停止轮询
                stopDetailPolling();
            }
        }

    }

    //获取持仓信息
    private final class DetailTask extends AsyncTask<Object, Object, Object> {
        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected final Object doInBackground(Object... args) {
            Map<String, String> requestData = new HashMap<String, String>();
            if (loginInfo != null && loginInfo.getAlias() != null) {
                requestData.put("TRADERID", loginInfo.displayName);
                requestData.put("TRADERNO", loginInfo.getAlias());
                requestData.put("TRADEPWD", loginInfo.getTheme());
                // Asks for 20 rows of the current page. page is read when the task runs, after
                // OwnRefreshListener has already changed it.
                requestData.put("ROWS", "20");
                requestData.put("PAGE", page + "");
                return new OtcService().queryRisk(requestData);
            }
            return null;
        }

        @Override
        protected final void onPostExecute(Object object) {
            Map result = (Map) object;
            super.onPostExecute(result);
            if (DisplayUtils.isSuccess(result)) {
                if (result != null && result.size() > 0) {
                    // This local list shadows the field, which is why the field is reached through
                    // OwnTradeFragment.this.
                    @SuppressWarnings("unchecked") List<Map<String, String>> detailList = (ArrayList<Map<String, String>>) result.get("DATAS");
                    // 第一页时重置排序图标
                    if (page == 1 && detailSortViews != null) {
                        RowSortTask.hideViews(detailSortViews);
                    }
                    // An empty page during load-more undoes the page increment. If page 3 returns
                    // nothing, page goes back to 2, and the next pull-up asks for page 3 again.
                    if (loadingMore && detailList.size() <= 0) {
                        page--;
                        showToast("加载完毕");
                    } else {
                        // A reload clears the rows before adding, while load-more appends: 20 rows
                        // from page 1 plus 5 from page 2 give 25 rows.
                        if (!loadingMore) {
                            OwnTradeFragment.this.detailList.clear();
                        }
                        OwnTradeFragment.this.detailList.addAll(detailList);
                        detailAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                if (null != result) {
                    LogUtils.logDebug(TAG, JsonUtils.formatJson(result.toString(), "  "));
                }
                // Unlike in the other two tasks, helper.handle is called here even for a null
                // result.
                helper.handle(null, activity, result, true);
            }
            // Runs after success and failure alike, so the pull-to-refresh indicator from either
            // gesture is ended.
            detailListView.onRefreshComplete();
        }
    }

    private final class CollectTask extends AsyncTask<Object, Object, Object> {
        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected final Object doInBackground(Object... args) {
            // With no alias no request map is built, and null is returned.
            Map<String, String> requestData = null;
            if (loginInfo != null && loginInfo.getAlias() != null) {
                requestData = new HashMap<String, String>();
                requestData.put("TRADERNO", loginInfo.getAlias());
                requestData.put("TRADEPWD", loginInfo.getTheme());
                requestData.put("TRADERID", loginInfo.displayName);
                return new OtcService().queryHistory(requestData);
            }
            return null;
        }

        @Override
        protected final void onPostExecute(Object object) {
            Map result = (Map) object;
            super.onPostExecute(result);
            if (DisplayUtils.isSuccess(result)) {
                LogUtils.logDebug(TAG, JsonUtils.formatJson(result.toString(), "  "));
                if (null != result && result.size() > 0) {
                    @SuppressWarnings("unchecked") List<Map<String, String>> collectList = (ArrayList<Map<String, String>>) result.get("DATAS");
                    // Each poll replaces the whole list instead of appending.
                    OwnTradeFragment.this.collectList.clear();
                    OwnTradeFragment.this.collectList.addAll(collectList);
                    // When sortPending is set and sortField is non-null, the stored
                    // collectSortState and sortField go through sorter and a RowSortTask with no
                    // button, in place of a plain adapter refresh.
                    if (sortPending && sortField != null) {
                        ProgressItem item = new ProgressItem();
                        sorter.applySortState(item, null, collectSortState, sortField, collectAdapter);
                        new RowSortTask().execute(item);
                    } else {
                        collectAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                if (null != result) {
                    helper.handle(null, activity, result, true);
                }
                // A failed query stops the collect polling; the next loadData starts it again.
                stopCollectPolling();
            }
            // Called even though pulling is DISABLED on this list.
            collectListView.onRefreshComplete();
        }

    }

    //消息接收器
    private final class MessageReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context arg0, Intent arg1) {
            // Only the message action is handled; heart-beat and any other action fall through to
            // the log below.
            if (arg1.getAction().equals("com.quarilia.message_ACTION")) {
                // 获取消息内容
                List<MapWrapper> message = (List<MapWrapper>) arg1.getSerializableExtra("message");
                if (!CollectionUtils.isEmpty(message)) {
                    for (int i = 0; i < message.size(); i++) {
                        Map spot = message.get(i).getValues();
                        // A quote is used only if MODE is OTC, SALPRICE1 is not the string "0",
                        // and both SALPRICE1 and BUYPRICE1 are present. There must also be detail
                        // rows, and ATradeApp.extras must be set.
                        if ("OTC".equals(spot.get("MODE")) && !"0".equals(spot.get("SALPRICE1"))) {
                            if (spot.containsKey("SALPRICE1") && spot.get("SALPRICE1") != null
                                    && spot.containsKey("BUYPRICE1") && spot.get("BUYPRICE1") != null
                                    && detailList != null && detailList.size() > 0) {
                                if (ATradeApp.extras != null) {
                                    // 刷新持仓明细列表
                                    synchronized (detailAdapter) {
                                        updateHoldDiff(detailList, ATradeApp.extras, spot);
                                        detailAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    }
                } else {
                    LogUtils.logInfo(TAG, "2、接受数据为空=====>" + arg1);
                }
            } else {
                LogUtils.logInfo(TAG, "2、接受非正式数据=====>" + arg1);
            }
        }
    }

    /**
     * Rewrites in place each row of detailList whose WARE_ID equals the quote's WAREID, using that
     * ware's POINT in extras as a multiplier. Nothing changes if the ware has no entry or POINT is
     * not a positive integer. A BUY_SALE "1" row takes SALPRICE1 as COUNT_PRICE with HOLD_DIFF =
     * (SALPRICE1 − HOLD_PRICE) × HOLD_NUM × POINT. A BUY_SALE "2" row takes BUYPRICE1 with
     * HOLD_DIFF = (HOLD_PRICE − BUYPRICE1) × HOLD_NUM × POINT. Rows with other BUY_SALE values are
     * left as they are.
     */
    protected static void updateHoldDiff(ArrayList detailList, Map extras, Map message) {
        if (extras.get(message.get("WAREID")) != null) {
            if (NumberUtils.parseIntOrZero((String) ((Map) extras.get(message.get("WAREID"))).get("POINT")) > 0) {
                for (int i = 0; i < detailList.size(); i++) {
                    if (((String) ((Map) detailList.get(i)).get("WARE_ID")).equals(message.get("WAREID"))) {
                        if ("1".equals(((Map) detailList.get(i)).get("BUY_SALE"))) {
                            // Example: HOLD_PRICE 10.5, SALPRICE1 11.0, HOLD_NUM 2 and POINT 100
                            // give (11.0 − 10.5) × 2 × 100, stored as "100.0".
                            Double countPrice = NumberUtils.parseDoubleOrZero(message.get("SALPRICE1").toString());
                            Double holdDiff = ArithmeticUtils.multiply(
                                    ArithmeticUtils.multiply(
                                            ArithmeticUtils.subtract(
                                                    countPrice,
                                                    NumberUtils.parseDoubleOrZero((String) ((Map) detailList.get(i)).get("HOLD_PRICE"))), NumberUtils.parseIntOrZero((String) ((Map) detailList.get(i)).get("HOLD_NUM"))),
                                    NumberUtils.parseIntOrZero(((String) (((Map) extras.get(message.get("WAREID"))).get("POINT")))));
                            ((Map) detailList.get(i)).put("HOLD_DIFF", String.valueOf(holdDiff));
                            ((Map) detailList.get(i)).put("COUNT_PRICE", String.valueOf(countPrice));
                        } else if ("2".equals(((Map) detailList.get(i)).get("BUY_SALE"))) {
                            // Example: HOLD_PRICE 10.5, BUYPRICE1 10.0, HOLD_NUM 2 and POINT 100
                            // give (10.5 − 10.0) × 2 × 100 = 100.0; a BUYPRICE1 above HOLD_PRICE
                            // makes HOLD_DIFF negative.
                            Double countPrice = NumberUtils.parseDoubleOrZero(message.get("BUYPRICE1").toString());
                            Double holdDiff = ArithmeticUtils.multiply(
                                    ArithmeticUtils.multiply(
                                            ArithmeticUtils.subtract(
                                                    NumberUtils.parseDoubleOrZero((String) ((Map) detailList.get(i)).get("HOLD_PRICE")),
                                                    countPrice), NumberUtils.parseIntOrZero((String) ((Map) detailList.get(i)).get("HOLD_NUM"))),
                                    NumberUtils.parseIntOrZero(((String) (((Map) extras.get(message.get("WAREID"))).get("POINT")))));
                            ((Map) detailList.get(i)).put("COUNT_PRICE", String.valueOf(countPrice));
                            ((Map) detailList.get(i)).put("HOLD_DIFF", String.valueOf(holdDiff));
                        }
                    }
                }
            }
        }
    }

}
