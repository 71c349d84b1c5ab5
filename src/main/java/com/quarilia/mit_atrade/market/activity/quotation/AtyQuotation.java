/*
 * Shows a share price list that is loaded once by a fetch thread, kept current by pushed
 * broadcasts and sorted on request. Fetch and update-check results come back as handler messages.
 * handleMessage rebuilds the static marketData from a fetch, applies per-instrument removals and
 * opens the update dialog, rebinding priceListView as it goes. MessageBackReciver merges pushed
 * rows into the same marketData, so pushes only show after a fetch has built it. The receiver and
 * the service binding last from onStart to onStop, and onStop also stops the repeating refresh
 * timer that the base class starts in onPageResume.
 */
package com.quarilia.mit_atrade.market.activity.quotation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Message;
import android.view.WindowManager;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.commons.util.DisplayUtils;
import com.quarilia.mit_atrade.commons.util.collection2.CollectionUtils;
import com.quarilia.mit_atrade.commons.util.collection.MapUtils;
import com.quarilia.mit_atrade.commons.util.text.StringUtils;
import com.quarilia.mit_atrade.commons.widget.priceListview.AbstractPriceListView;
import com.quarilia.mit_atrade.commons.widget.priceListview.AbstractPriceListView.ScrollAnchor;
import com.quarilia.mit_atrade.commons.widget.priceListview.WigPriceListView;
import com.quarilia.mit_atrade.commons.widget.priceListview.entity.marketlist.ShareMarketList;

import java.util.List;
import java.util.Map;

public class AtyQuotation extends AtyQuotationBase {
    /**
     * Cast to WigPriceListView in buildMenuItems; each successful fetch, removal, push and sort
     * rebinds it with marketData and quoteState.
     */
    protected AbstractPriceListView priceListView;

    /**
     * Created in buildMenuItems, so it exists before onStart registers it with the local broadcast
     * manager.
     */
    protected MessageBackReciver messageReceiver;// 消息广播处理类

    @Override
    protected void onStart() {
        // Registration and binding are undone in onStop, so pushed prices only reach the list
        // while the screen is started.
        LogUtils.logInfo(TAG, "2、注册Receiver和绑定Service=====>onStart");

        // 注册Reveiver
        broadcastManager.registerReceiver(messageReceiver, intentFilter);
        // 绑定Service
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

        super.onStart();
    }

    @Override
    protected void onStop() {
        LogUtils.logInfo(TAG, "2、解除Service绑定和注销Receiver=====>onStop()");

        // 解除绑定Service
        unbindService(serviceConnection);
        // 注销Reveiver
        broadcastManager.unregisterReceiver(messageReceiver);

        // A cancelled Timer cannot schedule again, so the reference is dropped and onPageResume
        // builds a new one; refreshTimer is static, so this cancels whichever timer was assigned
        // last by any quotation screen.
        if (null != refreshTimer) {
            refreshTimer.cancel();
            refreshTimer = null;
        }

        if (null != refreshTask) {
            refreshTask.cancel();
            refreshTask = null;
        }
        super.onStop();
    }

    @Override
    protected final void handleMessage(Message msg) {
        // 11001 carries the QuoteFetchThread result and 11003 the UpdateMarketTask version check,
        // both posted from the base class.
        switch (msg.what) {
            case 11001:
                // 根据行情数据更新列表
                Map<String, Object> map = (Map<String, Object>) msg.obj;

                // On success marketData is replaced by a new ShareMarketList built from the DATAS
                // rows; since marketData is static, OtcAtyQuotation sees this list too.
                if (DisplayUtils.hasState(map) && DisplayUtils.isSuccess(map)) {
                    try {
                        List<Map<String, Object>> data = (List<Map<String, Object>>) map
                                .get("DATAS");
                        marketData = new ShareMarketList(data);

                        LogUtils.logInfo(TAG, "1、拉取数据刷新=======>");
                        // Reset before binding so the fresh rows are shown with the reset anchor
                        // rather than the last selection.
                        this.quoteState.reset();
                        if (null != priceListView) {
                            priceListView.bindData(marketData, this.quoteState);
                        } else {
                            LogUtils.logInfo(TAG, "1、mWigPListView为null=======> ");
                        }
                    } catch (Exception e) {
                        // If the cast or list construction throws, marketData keeps its previous
                        // value and the list is not rebound.
                        e.printStackTrace();
                        LogUtils.logError(TAG, "1、解析行情数据出错=======> " + e.getMessage()
                                + ";" + map);
                    }
                } else {
                    LogUtils.logInfo(TAG, "1、请求行情数据出错=======> " + map);

                    this.quoteState.reset();
                    // Binding null clears the displayed list when the reply has no state or is not
                    // successful.
                    priceListView.bindData(null, this.quoteState);
                }
                break;
            case 11002:
                // 恢复字体背景颜色
                String instrId = (String) msg.obj;

                // An empty id is only logged; if marketData is still null, remove throws and the
                // catch below logs it.
                if (!StringUtils.isEmpty(instrId)) {
                    try {
                        marketData.remove(instrId);
                        if (null != priceListView) {
                            priceListView.bindData(marketData, this.quoteState);
                        } else {
                            LogUtils.logError(TAG, "1、mWigPListView为null=======> ");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.logInfo(TAG, "3、恢复字体背景颜色异常============>" + instrId);
                    }
                } else {
                    LogUtils.logInfo(TAG, "3、恢复字体背景颜色为空=======> " + instrId);
                }
                break;

            case 11003:
                // 有更新时弹出更新提示
                if (null != msg.obj) {
                    Map<String, Object> initUpdateMap = (Map<String, Object>) msg.obj;
                    if (DisplayUtils.isSuccess(initUpdateMap)) {
                        // The dialog opens only when the check succeeded and UPDATEFLG holds a
                        // value other than "A"; with "A" nothing is shown.
                        if (MapUtils.hasValue(initUpdateMap, "UPDATEFLG")) {
                            if (!"A".equals(initUpdateMap.get("UPDATEFLG")
                                    .toString())) {
                                showUpdateDialog(initUpdateMap);
                            }
                        }
                    }
                }
                break;

            case 11004:
                // 有更新时弹出更新提示
                if (null != msg.obj) {
                    // With a result attached this is checked exactly like 11003; with no result a
                    // new UpdateMarketTask is queued on the single-thread executor, and its answer
                    // comes back as 11003.
                    Map<String, Object> updateMarketMap = (Map<String, Object>) msg.obj;
                    if (DisplayUtils.isSuccess(updateMarketMap)) {
                        if (MapUtils.hasValue(updateMarketMap, "UPDATEFLG")) {
                            if (!"A".equals(updateMarketMap.get("UPDATEFLG")
                                    .toString())) {
                                showUpdateDialog(updateMarketMap);
                            }
                        }
                    }
                } else {
                    // 请求更新行情版本
                    executor.execute(new UpdateMarketTask());
                }
                break;
        }
    }

    protected class MessageBackReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent filter also admits the heart-beat action, which lands in the else branch
            // and is only logged.
            if (intent.getAction().equals("com.quarilia.message_ACTION")) {
                List<Map<String, Object>> bodyList = (List<Map<String, Object>>) intent
                        .getSerializableExtra("message");
                // Pushed rows are merged into the existing marketData; before the first successful
                // fetch, or for an empty list, the push is logged and dropped.
                if (marketData != null && !CollectionUtils.isEmpty(bodyList)) {
                    marketData.update(bodyList);
                    priceListView.bindData(marketData, quoteState);
                } else {
                    LogUtils.logInfo(TAG,
                            "2、还没初始化列表数据对象=====>" + marketData);
                }
            } else {
                LogUtils.logInfo(TAG, "2、接受非正式数据=====>" + intent);
            }
        }

    }

    @Override
    public final void onSelect(ScrollAnchor scrollAnchor) {
        // quoteState is normally created in initViews; only if it is still null is a new one built
        // from the selected anchor's position.
        if (quoteState == null) {
            quoteState = new ScrollAnchor(scrollAnchor.getPosition(), true);
        } else {
            quoteState.copyFrom(scrollAnchor);
        }
        // 排序并刷新列表
        marketData.sort(this.quoteState.getPosition(),
                this.quoteState.isReversed());
        priceListView.bindData(marketData, this.quoteState);
    }

    @Override
    protected final void buildMenuItems() {
        // Created here rather than in onStart, so onStart always has a receiver to register.
        messageReceiver = new MessageBackReciver();

        priceListView = (WigPriceListView) findViewById(R.id.pricelistview);

        // titleView is found in initData before it calls this method; the title text is item 2 of
        // the app config flags.
        titleView.setText((CharSequence) ATradeApp.config.getFlags().get(2));

        // Column selections arrive at onSelect and row taps at the base class's onRowClick.
        priceListView.setSelectListener(this);
        priceListView.setRowClickListener(this);
    }

    @Override
    public final int getLayoutId() {
        // In landscape the window is made full screen before the layout id is returned.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 设置全屏显示和取消显示标题栏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

        }
        return R.layout.mk_quotation;
    }
}
