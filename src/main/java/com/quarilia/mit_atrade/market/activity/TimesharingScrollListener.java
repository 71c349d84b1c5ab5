/*
 * Pages K-line data when the user pans the price chart to an edge. After each pan it reads the
 * visible x range and takes integer indexes of the first and last visible points. It then asks the
 * activity's quote requester for the next page (left edge) or the previous page (right edge).
 * Paging state lives in static activity fields (klinePage, chartOffset, chartIndex,
 * firstPageFlag), and startTime enforces a one-second gap between requests.
 */
package com.quarilia.mit_atrade.market.activity;

import android.os.SystemClock;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.third.achartengine.KlinePageConfig;
import com.quarilia.mit_atrade.third.achartengine.tools.ChartScrollListener;

import java.util.SortedMap;

final class TimesharingScrollListener implements ChartScrollListener {
    final AtyTimesharingKLine act;

    TimesharingScrollListener(AtyTimesharingKLine activity) {
        act = activity;
    }

    @Override
    public final void panApplied() {
        // Does nothing until the chart, renderer, dataset and a non-empty data list all exist.
        if (!(act.priceChart == null || act.priceChart.renderer == null || act.priceChart.chart == null
                || act.priceChart.chart.dataset == null || act.priceChart.dataList == null
                || act.priceChart.dataList.size() <= 0)) {
            double rangeStart = act.priceChart.renderer.getMinX();
            double rangeEnd = act.priceChart.renderer.getMaxX();
            SortedMap rangeData = act.priceChart.chart.dataset.getSeries(0).getDataInRange(rangeStart, rangeEnd, act.priceChart.renderer.getSeriesRendererAt(0).isWholeCategory());
            // Series keys are Double x positions, and the integer part before the dot is kept. For
            // example, key 37.0 becomes "37.0", then index 37.
            String locationFirst = ((Double) rangeData.firstKey()).toString();
            String locationLast = ((Double) rangeData.lastKey()).toString();
            //最左端
            int firstIndex = NumberUtils.parseInteger(locationFirst.substring(0, locationFirst.indexOf(".")));
            //最右端
            int lastIndex = NumberUtils.parseInteger(locationLast.substring(0, locationLast.indexOf(".")));
            //可加载K线数据最多的点数（当前K线数据可绘制点数）
            int size = NumberUtils.parseInteger(AtyTimesharingKLine.klineSize);
            //当前已存储K线数据点个数
            int points = KlinePageConfig.pageSize * AtyTimesharingKLine.klinePage;
            // A pan within a second of the last request only re-enables the arrows, so a burst of
            // pan events cannot queue several loads.
            if (Math.abs(SystemClock.elapsedRealtime() - act.startTime) < 1000L) {
                LogUtils.logError(AtyTimesharingKLine.TAG, "操作时间间隔太短");
                act.leftArrow.setEnabled(true);
                act.rightArrow.setEnabled(true);
            } else {
                // A left-edge load needs all of these: first visible index at most 2; an index
                // different from the last left-edge load, so repeated pans at the same spot don't
                // reload; points not above klineSize; and a rightward drag (or downward, with the
                // crosshair hidden). Example: with pageSize 100 and klinePage 3, points is 300, so
                // page 4 is asked for only if klineSize is at least 300.
                if (firstIndex <= 2 && AtyTimesharingKLine.chartOffset != firstIndex && points <= size && (act.priceChart.startX < act.priceChart.touchX || act.priceChart.crosshairHidden && act.priceChart.startY < act.priceChart.touchY)) {//移动到最左侧
                    AtyTimesharingKLine.chartOffset = firstIndex;
                    AtyTimesharingKLine.klinePage++;
                    AtyTimesharingKLine.firstPageFlag = true;
                    LogUtils.logError(AtyTimesharingKLine.TAG, "向左移动游标（加载更多旧数据），加载第" + AtyTimesharingKLine.klinePage + "页数据");
                    act.quoteRequester.loadKline(ATradeApp.config.getWareId(), ATradeApp.config.getChartType(), ((new StringBuilder()).append(AtyTimesharingKLine.klinePage).toString()));
                    AtyTimesharingKLine.disableFirstLoad(act);
                    act.startTime = SystemClock.elapsedRealtime();
                    act.priceChart.setEnabled(false);
                } else {
                    // A right-edge load needs klinePage above 1 and the last visible index at the
                    // end of dataList (size minus index is 0 or 1). The index must also differ
                    // from the last right-edge load, and the drag must be leftward (or upward,
                    // with the crosshair hidden).
                    if (AtyTimesharingKLine.klinePage > 1 && act.priceChart.dataList.size() - lastIndex < 2 &&
                            act.priceChart.dataList.size() - lastIndex >= 0 && AtyTimesharingKLine.chartIndex != lastIndex &&
                            (act.priceChart.startX > act.priceChart.touchX || act.priceChart.crosshairHidden && act.priceChart.startY > act.priceChart.touchY)) {//移动到最右侧
                        AtyTimesharingKLine.chartIndex = lastIndex;
                        AtyTimesharingKLine.firstPageFlag = false;
                        AtyTimesharingKLine.klinePage = AtyTimesharingKLine.klinePage - 1;
                        LogUtils.logError(AtyTimesharingKLine.TAG, "向右移动游标（加载最新数据），加载第" + AtyTimesharingKLine.klinePage + "页数据");
                        act.quoteRequester.loadKline(ATradeApp.config.getWareId(), ATradeApp.config.getChartType(), ((new StringBuilder()).append(AtyTimesharingKLine.klinePage).toString()));
                        AtyTimesharingKLine.disableFirstLoad(act);
                        act.startTime = SystemClock.elapsedRealtime();
                        act.priceChart.setEnabled(false);
                    }

                }
            }

        }

    }

}
