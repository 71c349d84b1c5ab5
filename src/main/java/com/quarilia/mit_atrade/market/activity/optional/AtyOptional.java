/*
 * Shows the stock watchlist screen on top of AtyOptionalBase. processMessage turns a successful
 * quote fetch (11001) into a ShareMarketList stored in the shared listData. MessageBackReciver
 * then applies live quote broadcasts to that list and rebinds it to the price list view. Sort taps
 * come through onSelect, which reorders listData by the chosen position and direction. The
 * receiver and the service binding are set up in onStart and torn down in onStop, which also
 * cancels the refresh timer that onPageResume starts.
 */
package com.quarilia.mit_atrade.market.activity.optional;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.commons.util.DisplayUtils;
import com.quarilia.mit_atrade.commons.util.collection2.CollectionUtils;
import com.quarilia.mit_atrade.commons.util.collection.MapUtils;
import com.quarilia.mit_atrade.commons.util.text.StringUtils;
import com.quarilia.mit_atrade.commons.widget.priceListview.AbstractPriceListView;
import com.quarilia.mit_atrade.commons.widget.priceListview.WigPriceListView;
import com.quarilia.mit_atrade.commons.widget.priceListview.entity.EntyMarket;
import com.quarilia.mit_atrade.commons.widget.priceListview.entity.marketlist.ShareMarketList;
import com.quarilia.mit_atrade.commons.widget.priceListview.AbstractPriceListView.ScrollAnchor;

import java.util.List;
import java.util.Map;

/**
 * 自选
 */
public class AtyOptional extends AtyOptionalBase {
    /**
     * Created in buildMenuItems, so it exists before onStart registers it. onStop must unregister
     * this same instance.
     */
    protected MessageBackReciver messageReceiver;

    /** 行情列表 */
    protected AbstractPriceListView priceListView;

    @Override
    public final int getLayoutId() {
        return R.layout.mk_optional;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected final void processMessage(Message msg) {
        String loggerInfo = null;
        switch (msg.what) {
            /** 刷新列表 */
            case 11001: {
                // This map can be empty, because QuoteFetchThread still sends its message when the
                // watchlist is blank or the query throws.
                Map<String, Object> resultMap = (Map<String, Object>) msg.obj;

                if (DisplayUtils.hasState(resultMap)
                        && DisplayUtils.isSuccess(resultMap)) {
                    try {
                        // If the cast or the ShareMarketList constructor throws, listData keeps
                        // its earlier value and the catch logs the error together with the raw
                        // map.
                        listData = new ShareMarketList((List<Map<String, Object>>) resultMap
                                        .get("DATAS"));
                        loggerInfo = "1、拉取数据刷新=======>";
                        LogUtils.logInfo(logTag, loggerInfo);

                        // The anchor is reset before binding, so the new list is not bound with
                        // the sort position left over from the previous list.
                        priceState.reset();
                        priceListView.bindData(listData, priceState);
                    } catch (Exception e) {
                        e.printStackTrace();
                        loggerInfo = "1、解析行情数据出错=======> " + e.getMessage()
                                + ";" + resultMap;
                        LogUtils.logInfo(logTag, loggerInfo);
                    }
                } else {
                    loggerInfo = "1、请求行情数据出错=======> " + resultMap;
                    LogUtils.logInfo(logTag, loggerInfo);

                    priceState.reset();
                    // After a failed query, clearing listData makes onRowClick and the broadcast
                    // receiver skip the list, since both test it for null.
                    listData = null;
                    priceListView.bindData(listData, priceState);
                }
                break;
            }
            /** 恢复字体 */
            case 11002: {
                String key = (String) msg.obj;
                if (!StringUtils.isEmpty(key)) {
                    try {
                        // listData is null after a failed 11001; the NullPointerException that
                        // follows is caught and only the key is logged.
                        listData.remove(key);
                        priceListView.bindData(listData, priceState);
                    } catch (Exception e) {
                        e.printStackTrace();
                        loggerInfo = "3、恢复字体背景颜色异常============>" + key;
                        LogUtils.logInfo(logTag, loggerInfo);
                    }
                } else {
                    loggerInfo = "3、恢复字体背景颜色为空=======> " + key;
                    LogUtils.logInfo(logTag, loggerInfo);
                }
                break;
            }
            /** 版本升级 */
            case 11003: {
                if (msg.obj != null) {
                    Map<String, Object> updateMap = (Map<String, Object>) msg.obj;
                    // A flag of A means no dialog. Any other present value opens showUpdateDialog,
                    // which adds a later button only when the flag is B.
                    if (DisplayUtils.isSuccess(updateMap)
                            && MapUtils.hasValue(updateMap, "UPDATEFLG")
                            && !"A".equals(updateMap.get("UPDATEFLG")
                            .toString())) {
                        this.showUpdateDialog(updateMap);
                    }
                }
                break;
            }
            case 11004:
                // A null payload requests a check. UpdateCheckTask runs on the shared
                // single-thread executor, and its result comes back here as 11003.
                if (msg.obj != null) {
                    Map<String, Object> updateMap = (Map<String, Object>) msg.obj;
                    if (DisplayUtils.isSuccess(updateMap)
                            && MapUtils.hasValue(updateMap, "UPDATEFLG")
                            && !"A".equals(updateMap.get("UPDATEFLG")
                            .toString())) {
                        this.showUpdateDialog(updateMap);
                    }
                } else {
                    /* 请求行情版本更新 */
                    executor.execute(new UpdateCheckTask());
                }
                break;
        }
    }


    @Override
    public final void onSelect(ScrollAnchor result) {// 列表排序
        // This branch only runs if initViews has not created the default anchor. The new anchor
        // takes the tapped position with reversed set to true.
        if (priceState == null) {
            priceState = new ScrollAnchor(result.getPosition(), true);
        } else {
            priceState.copyFrom(result);
        }
        // Precondition: listData must already have been loaded by a successful 11001.
        listData.sort(priceState
                .getPosition(), priceState.isReversed());
        priceListView.bindData(listData, priceState);
    }

    @Override
    protected final void buildMenuItems() {
        messageReceiver = new MessageBackReciver();

        priceListView = (WigPriceListView) findViewById(R.id.optional_pricelistview);
        // The title is the entry at index 3 of the configured flags list, cast to CharSequence.
        titleView.setText((CharSequence) ATradeApp.config.getFlags().get(3));

        priceListView.setSelectListener(this);// 列表排序操作
        priceListView.setRowClickListener(this);// 列表点击操作
    }

    @Override
    protected void onStart() {
        LogUtils.logInfo(logTag, "2、注册Receiver和绑定Service=====>onStart");

        // The filter from initData also matches the heart beat action. This receiver only acts on
        // the message action and logs anything else.
        broadcastManager.registerReceiver(messageReceiver, filter);
        this.bindService(serviceIntent, serviceConnection,
                Context.BIND_AUTO_CREATE);
        super.onStart();
    }

    @Override
    protected void onStop() {
        LogUtils.logInfo(logTag, "2、解除Service绑定和注销Receiver=====>onStop()");

        this.unbindService(serviceConnection);
        broadcastManager.unregisterReceiver(messageReceiver);

        // Timer.cancel ends the timer thread, and a cancelled Timer cannot be scheduled again, so
        // onPageResume builds a new one.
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
     * <b><i>声明注册行情服务端的广播接收行情数据</i></b>
     */
    protected class MessageBackReciver extends BroadcastReceiver {

        @SuppressWarnings("unchecked")
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // getAction must not be null here. Ticks are dropped until a successful fetch has
            // filled listData, and a missing or empty list is ignored.
            if (action.equals("com.quarilia.message_ACTION")) {
                List<EntyMarket> marketList = (List<EntyMarket>) intent
                        .getSerializableExtra("message");
                if (listData != null && !CollectionUtils.isEmpty(marketList)) {
                    listData.update(marketList);
                    priceListView.bindData(listData, priceState);
                }
            } else {
                LogUtils.logInfo(logTag, "2、接受非正式数据=====>" + intent);
            }
        }

    }
}
