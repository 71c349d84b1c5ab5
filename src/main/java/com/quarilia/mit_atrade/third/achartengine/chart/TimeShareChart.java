/*
 * Draws a volume bar chart from a list of row maps. The constructor turns each row's NOWNUM into a
 * series point at x = i + 1, which goes to the base chart. Each draw takes the whole categories
 * inside the renderer's x range and scales y from 0 to the largest visible volume. It then draws
 * the frame and one bar per category, red or green by the row's close and open prices. The list,
 * the series and the labels share one 1-based index, so category x reads row x - 1 and label x -
 * 1.
 */
package com.quarilia.mit_atrade.third.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.third.achartengine.ChartFactory;
import com.quarilia.mit_atrade.third.achartengine.model.Series;
import com.quarilia.mit_atrade.third.achartengine.model.ValueSeries;
import com.quarilia.mit_atrade.third.achartengine.renderer.ChartRenderer;

import java.util.ArrayList;
import java.util.Map;

/**
 * 按根绘制的柱状图（K线成交量）：第 i 根（x = i + 1）画在第 x - minX 格的中间，
 * 收盘不低于开盘为红、否则为绿，底部标出可见的首尾时间
 */
public class TimeShareChart extends AbstractChart {

    public enum Mode {
        DEFAULT
    }

    /**
     * Raw rows as Maps with String values; category x is element x - 1.
     */
    protected final ArrayList dataList;

    /**
     * Time texts indexed like dataList; when null, no labels are drawn.
     */
    private final String[] labels;

    public TimeShareChart(String[] labels, ArrayList list, ChartRenderer renderer, Mode mode, String type) {
        // The series is built before super runs, because AbstractChart's constructor takes it.
        this(volumeData(list), labels, list, renderer, type);
    }

    protected TimeShareChart(ValueSeries data, String[] labels, ArrayList list, ChartRenderer renderer,
                             String type) {
        super(data, renderer, type);
        this.labels = labels;
        this.dataList = list;
    }

    private static ValueSeries volumeData(ArrayList list) {
        Series volume = new Series();
        for (int i = 0; i < list.size(); i++) {
            // x starts at 1, so a point's x minus one is its row and label index.
            volume.add(i + 1, NumberUtils.parseDoubleOrZero((String) ((Map) list.get(i)).get("NOWNUM")));
        }
        ValueSeries data = new ValueSeries();
        data.setValues(volume);
        return data;
    }

    /**
     * 可见的第一根（x 坐标）
     */
    protected final int firstVisible() {
        // Rounds minX up and keeps it at least 1: minX 0.5 gives 1, minX 3.2 gives 4.
        return Math.max(1, (int) Math.ceil(chartRenderer.getMinX()));
    }

    /**
     * 可见的最后一根（x 坐标）
     */
    protected final int lastVisible() {
        // Rounds maxX down and caps it at the row count: maxX 60.7 with 50 rows gives 50; with no
        // rows it gives 0, below firstVisible.
        return Math.min(dataList.size(), (int) Math.floor(chartRenderer.getMaxX()));
    }

    /**
     * 第 category 根的中心横坐标
     */
    protected final float centerX(int category, float left, float step) {
        // The 0.5 centres the bar in its slot: left 30, minX 1, step 10, category 3 gives 30 + 2.5
        // * 10 = 55.
        return (float) (left + (category - chartRenderer.getMinX() + 0.5) * step);
    }

    /**
     * 收盘不低于开盘（阳线）
     */
    protected final boolean isRise(int category) {
        // category is 1-based; an unchanged price (close equal to open) counts as a rise.
        Map row = (Map) dataList.get(category - 1);
        return NumberUtils.parseDoubleOrZero((String) row.get("CLOSEPRICE"))
                >= NumberUtils.parseDoubleOrZero((String) row.get("OPENPRICE"));
    }

    @Override
    public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
        int[] margins = chartRenderer.getMargins();
        float left = x + margins[1];
        float top = y + margins[0];
        float right = x + width - margins[3];
        // The band under the plot, set by getPrimarySize() and margins[2], holds the time labels.
        float bottom = y + height - chartRenderer.getPrimarySize() + margins[2];
        // The x range is inclusive, so it has maxX - minX + 1 slots: width 300 with minX 1 and
        // maxX 30 gives a step of 10.
        float step = (float) ((right - left) / (chartRenderer.getMaxX() - chartRenderer.getMinX() + 1));
        int first = firstVisible();
        int last = lastVisible();
        double max = 0;
        // Only points with x in [first, last] count; max starts at 0.
        for (Double value : dataset.getSeries(0).getDataInRange(first, last, false).values()) {
            max = Math.max(max, value);
        }
        chartRenderer.setYAxisMin(0);
        // With no volume visible, 1 keeps the y range from being empty.
        chartRenderer.setYAxisMax(max == 0 ? 1 : max);
        drawFrame(canvas, paint, left, top, right, bottom);
        for (Map.Entry<Double, Double> bar : dataset.getSeries(0).getDataInRange(first, last, false).entrySet()) {
            int category = bar.getKey().intValue();
            float center = centerX(category, left, step);
            paint.setColor(isRise(category) ? COLOR_UP : COLOR_DOWN);
            // Each bar is 70% of a slot wide, centred, and rises from bottom to the height toY
            // gives within 0..maxY.
            canvas.drawRect(center - step * 0.35f, toY(bar.getValue(), 0, chartRenderer.getMaxY(), top, bottom),
                    center + step * 0.35f, bottom, paint);
        }
        // first <= last keeps labels from being indexed when no category is visible.
        if (labels != null && first <= last) {
            paint.setColor(COLOR_TEXT);
            paint.setTextSize(ChartFactory.TEXT_SIZE);
            float labelY = bottom + ChartFactory.TEXT_SIZE * 1.2f;
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(labels[first - 1], left, labelY, paint);
            // With a single visible bar, only the left label is drawn.
            if (last > first) {
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(labels[last - 1], right, labelY, paint);
            }
            // Puts back LEFT alignment for later users of the shared paint.
            paint.setTextAlign(Paint.Align.LEFT);
        }
    }
}
