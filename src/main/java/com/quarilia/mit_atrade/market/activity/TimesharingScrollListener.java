package com.quarilia.mit_atrade.market.activity;

import android.os.SystemClock;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.third.achartengine.b_2;
import com.quarilia.mit_atrade.third.achartengine.e.e;

import java.util.SortedMap;

final class TimesharingScrollListener implements e {
    final AtyTimesharingKLine act;

    TimesharingScrollListener(AtyTimesharingKLine activity) {
        act = activity;
    }

    @Override
    public final void a() {
        if (!(act.priceChart == null || act.priceChart.b_3 == null || act.priceChart.a_3 == null
                || act.priceChart.a_3.b_3 == null || act.priceChart.g == null
                || act.priceChart.g.size() <= 0)) {
            double rangeStart = act.priceChart.b_3.R();
            double rangeEnd = act.priceChart.b_3.S();
            SortedMap rangeData = act.priceChart.a_3.b_3.a(0).a(rangeStart, rangeEnd, ((com.quarilia.mit_atrade.third.achartengine.d.g) act.priceChart.b_3.a(0)).i());
            String locationFirst = ((Double) rangeData.firstKey()).toString();
            String locationLast = ((Double) rangeData.lastKey()).toString();
            //最左端
            int firstIndex = NumberUtils.parseInteger(locationFirst.substring(0, locationFirst.indexOf(".")));
            //最右端
            int lastIndex = NumberUtils.parseInteger(locationLast.substring(0, locationLast.indexOf(".")));
            //可加载K线数据最多的点数（当前K线数据可绘制点数）
            int size = NumberUtils.parseInteger(AtyTimesharingKLine.klineSize);
            //当前已存储K线数据点个数
            int points = b_2.a * AtyTimesharingKLine.klinePage;
            if (Math.abs(SystemClock.elapsedRealtime() - act.startTime) < 1000L) {
                LogUtils.logError(AtyTimesharingKLine.TAG, "操作时间间隔太短");
                act.leftArrow.setEnabled(true);
                act.rightArrow.setEnabled(true);
            } else {
                if (firstIndex <= 2 && AtyTimesharingKLine.chartOffset != firstIndex && points <= size && (act.priceChart.c_3 < act.priceChart.f || act.priceChart.h && act.priceChart.d < act.priceChart.e)) {//移动到最左侧
                    AtyTimesharingKLine.chartOffset = firstIndex;
                    AtyTimesharingKLine.klinePage++;
                    AtyTimesharingKLine.firstPageFlag = true;
                    LogUtils.logError(AtyTimesharingKLine.TAG, "向左移动游标（加载更多旧数据），加载第" + AtyTimesharingKLine.klinePage + "页数据");
                    act.quoteRequester.loadKline(ATradeApp.quoteSettings.getPeriodCode(), ATradeApp.quoteSettings.getMarketCode(), ((new StringBuilder()).append(AtyTimesharingKLine.klinePage).toString()));
                    AtyTimesharingKLine.loadKLinePage(act);
                    act.startTime = SystemClock.elapsedRealtime();
                    act.priceChart.setEnabled(false);
                } else {
                    if (AtyTimesharingKLine.klinePage > 1 && act.priceChart.g.size() - lastIndex < 2 &&
                            act.priceChart.g.size() - lastIndex >= 0 && AtyTimesharingKLine.chartIndex != lastIndex &&
                            (act.priceChart.c_3 > act.priceChart.f || act.priceChart.h && act.priceChart.d > act.priceChart.e)) {//移动到最右侧
                        AtyTimesharingKLine.chartIndex = lastIndex;
                        AtyTimesharingKLine.firstPageFlag = false;
                        AtyTimesharingKLine.klinePage = AtyTimesharingKLine.klinePage - 1;
                        LogUtils.logError(AtyTimesharingKLine.TAG, "向右移动游标（加载最新数据），加载第" + AtyTimesharingKLine.klinePage + "页数据");
                        act.quoteRequester.loadKline(ATradeApp.quoteSettings.getPeriodCode(), ATradeApp.quoteSettings.getMarketCode(), ((new StringBuilder()).append(AtyTimesharingKLine.klinePage).toString()));
                        AtyTimesharingKLine.loadKLinePage(act);
                        act.startTime = SystemClock.elapsedRealtime();
                        act.priceChart.setEnabled(false);
                    }

                }
            }

        }

    }

}
