/*
 * Turns server rows, maps of string fields, into the series and renderer settings the chart
 * classes draw. For candles, buildRenderer fixes margins and the visible window and applyStyle
 * then appends series renderers in the order CandleChart looks them up; for the intraday chart,
 * buildIndicatorData builds the series and buildIndicatorLabels the time labels that
 * IndicatorChart consumes.
 */
package com.quarilia.mit_atrade.third.achartengine;

import com.quarilia.mit_atrade.commons.util.DisplayUtils;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.third.achartengine.chart.AbstractChart;
import com.quarilia.mit_atrade.third.achartengine.model.Series;
import com.quarilia.mit_atrade.third.achartengine.model.ValueSeries;
import com.quarilia.mit_atrade.third.achartengine.renderer.ChartRenderer;
import com.quarilia.mit_atrade.third.achartengine.renderer.SimpleSeriesRenderer;

import java.util.ArrayList;
import java.util.Map;
import java.util.SortedMap;

/**
 * 分时图、K线图的数据与设置的构建
 */
public final class ChartFactory {

    /**
     * 图表文字大小
     */
    public static final float TEXT_SIZE = 20;

    /**
     * 各行的时间（HQTIME），作为横坐标标签
     */
    public static String[] buildLabels(ArrayList list) {
        String[] labels = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            Object time = ((Map) list.get(i)).get("HQTIME");
            // A row without HQTIME gets an empty label so the array stays aligned with the rows.
            labels[i] = time == null ? "" : time.toString();
        }
        return labels;
    }

    /**
     * K线（type "2"）或K线成交量（type "3"）的设置：显示 barCount 根，latest 或第一页时显示最新的一屏，否则显示最早的一屏
     */
    public static ChartRenderer buildRenderer(ArrayList list, String type, int barCount, boolean latest, int page) {
        ChartRenderer renderer = new ChartRenderer();
        int text = (int) TEXT_SIZE;
        if ("2".equals(type)) {
            // Margins are top, left, bottom, right, as the chart classes read them; the wide left
            // margin of four text sizes holds the price labels CandleChart draws left of the plot.
            renderer.setMargins(new int[]{text * 3 / 2, text * 4, text / 2, text / 2});
        } else {
            renderer.setMargins(new int[]{text / 2, text * 4, 0, text / 2});
            renderer.setPrimarySize(text * 2);
            renderer.addSeriesRenderer(new SimpleSeriesRenderer(AbstractChart.COLOR_VOLUME, false));
        }
        renderer.setPanEnabled(true);
        renderer.setScaleEnabled(true);
        // Padding up to barCount keeps a full-width window when data is short: with 150 rows and
        // barCount 50 the latest view is x 101–150, with 30 rows it is x 1–50.
        int last = Math.max(list.size(), barCount);
        renderer.setPanLimits(1, last);
        if (latest || page <= 1) {
            renderer.setXAxisMin(last - barCount + 1);
            renderer.setXAxisMax(last);
        } else {
            renderer.setXAxisMin(1);
            renderer.setXAxisMax(barCount);
        }
        return renderer;
    }

    /**
     * K线的序列设置（开/收、低/高、MA5/10/20/30），纵坐标先取可见K线的开/收价范围
     */
    public static void applyStyle(ValueSeries series, ChartRenderer renderer) {
        // Two renderers come first, so the four MA renderers sit at indexes 2–5, which CandleChart
        // reads as getSeriesRendererAt(i + 2).
        renderer.addSeriesRenderer(new SimpleSeriesRenderer(AbstractChart.COLOR_UP, true));
        renderer.addSeriesRenderer(new SimpleSeriesRenderer(AbstractChart.COLOR_UP, true));
        for (int color : AbstractChart.MA_COLORS) {
            renderer.addSeriesRenderer(new SimpleSeriesRenderer(color, true));
        }
        // Reads series 0 of the open/close data only inside the current X window, so the first Y
        // range fits the visible bodies; an empty window leaves the Y axis untouched.
        SortedMap<Double, Double> range = series.getSeries(0).getDataInRange(renderer.getMinX(),
                renderer.getMaxX(), true);
        if (!range.isEmpty()) {
            double min = Double.MAX_VALUE;
            double max = -Double.MAX_VALUE;
            for (Double value : range.values()) {
                min = Math.min(min, value);
                max = Math.max(max, value);
            }
            renderer.setYAxisMin(min);
            renderer.setYAxisMax(max);
        }
    }

    /**
     * 分时图横坐标标签：成交量图（type "1"）用各点的时间，价格图不画时间
     */
    public static String[] buildIndicatorLabels(ArrayList list, String type) {
        return "1".equals(type) ? buildLabels(list) : new String[0];
    }

    /**
     * 分时数据：type "0" 为价格线、均价线和昨结算参考线，type "1" 为成交量和零线；
     * 第 j 行的 x 为 j，最后一个序列横跨整个交易时段（各交易节 BTIME～ETIME 的分钟数）
     */
    public static ValueSeries buildIndicatorData(ArrayList list, ArrayList tradeTimes, String type) {
        long minutes = 0;
        if (tradeTimes != null) {
            for (Object section : tradeTimes) {
                // Sums the minutes of every trading section; the total plus one is the number of
                // minute slots, e.g. sections of 150 and 90 minutes give 241 slots, x 0–240.
                minutes += DisplayUtils.minutesBetween((String) ((Map) section).get("BTIME"),
                        (String) ((Map) section).get("ETIME"));
            }
        }
        int slots = (int) Math.max(minutes + 1, list.size());
        ValueSeries data = new ValueSeries();
        Series main = new Series();
        Series average = new Series();
        for (int j = 0; j < list.size(); j++) {
            Map row = (Map) list.get(j);
            if ("0".equals(type)) {
                main.add(j, NumberUtils.parseDoubleOrZero((String) row.get("NEWPRICE")));
                average.add(j, NumberUtils.parseDoubleOrZero((String) row.get("AVGPRICE")));
            } else {
                main.add(j, NumberUtils.parseDoubleOrZero((String) row.get("NOWNUM")));
            }
        }
        data.setValues(main);
        double reference = 0;
        if ("0".equals(type)) {
            // The order of setValues calls matters: IndicatorChart reads series 0 as price or
            // volume, series 1 as average and the last series as the base line.
            data.setValues(average);
            if (!list.isEmpty()) {
                reference = NumberUtils.parseDoubleOrZero((String) ((Map) list.get(0)).get("SETPRICE"));
                // A first-row SETPRICE of 0 falls back to that row's NEWPRICE, so the reference
                // line still sits among the prices.
                if (reference == 0) {
                    reference = NumberUtils.parseDoubleOrZero((String) ((Map) list.get(0)).get("NEWPRICE"));
                }
            }
        }
        Series base = new Series();
        base.add(0, reference);
        // The base line's two points fix the X span IndicatorChart uses; Math.max keeps it at
        // least 0–1 when there is one slot, e.g. empty data with no sections.
        base.add(Math.max(slots - 1, 1), reference);
        data.setValues(base);
        return data;
    }
}
