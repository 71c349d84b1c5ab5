/*
 * Draws the intraday chart from the series ChartFactory.buildIndicatorData produces. The
 * constructor derives the renderer from the data itself: the X span from the last, base series,
 * and for prices a Y range centred on the reference value, for volume a range from 0 to the
 * largest bar. draw then plots price and average lines with a dashed reference line and percentage
 * labels, or volume bars with the first and last time labels.
 */
package com.quarilia.mit_atrade.third.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;

import com.quarilia.mit_atrade.third.achartengine.ChartFactory;
import com.quarilia.mit_atrade.third.achartengine.model.Series;
import com.quarilia.mit_atrade.third.achartengine.model.ValueSeries;
import com.quarilia.mit_atrade.third.achartengine.renderer.ChartRenderer;

import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;

/**
 * 分时图：type "0" 价格线、均价线与昨结算参考线，type "1" 成交量柱与时间标签；
 * 第 j 个点画在 left + (j - minX + 1) * 格宽 处
 */
public class IndicatorChart extends AbstractChart {

    private final String[] labels;

    public IndicatorChart(String[] labels, ValueSeries data, String type) {
        super(data, buildRenderer(data, type), type);
        this.labels = labels;
    }

    private static ChartRenderer buildRenderer(ValueSeries data, String type) {
        ChartRenderer renderer = new ChartRenderer();
        int text = (int) ChartFactory.TEXT_SIZE;
        Series base = data.getSeries(data.getSeriesCount() - 1);
        // lastKey needs a nonempty base series; ChartFactory gives it two points, the last being
        // the final slot, e.g. 240 for a 241-slot session.
        SortedMap<Double, Double> span = base.getDataInRange(0, Double.MAX_VALUE, false);
        renderer.setXAxisMin(0);
        renderer.setXAxisMax(span.lastKey());
        if ("0".equals(type)) {
            renderer.setMargins(new int[]{text, text / 2, text / 2, text / 2});
            // The base line's value at its first point is the reference, the settlement price or
            // the first price.
            double reference = span.get(span.firstKey());
            double diff = 0;
            for (int i = 0; i < data.getSeriesCount() - 1; i++) {
                for (Double value : data.getSeries(i).getDataInRange(0, Double.MAX_VALUE, false).values()) {
                    if (value != 0) {
                        // diff is the largest distance of any nonzero price or average from the
                        // reference, skipping the base series itself; reference 100 with prices
                        // 98–103 gives diff 3 and Y 97–103, keeping the reference in the middle.
                        diff = Math.max(diff, Math.abs(value - reference));
                    }
                }
            }
            if (diff == 0) {
                // With no usable prices the range is ±1% of the reference (99–101 for 100), or ±1
                // when the reference is 0.
                diff = reference == 0 ? 1 : Math.abs(reference) * 0.01;
            }
            renderer.setYAxisMin(reference - diff);
            renderer.setYAxisMax(reference + diff);
        } else {
            renderer.setMargins(new int[]{text / 2, text / 2, 0, text / 2});
            renderer.setPrimarySize(text * 2);
            double max = 0;
            for (Double value : data.getSeries(0).getDataInRange(0, Double.MAX_VALUE, false).values()) {
                max = Math.max(max, value);
            }
            renderer.setYAxisMin(0);
            // An all-zero volume series still gets a 0–1 range.
            renderer.setYAxisMax(max == 0 ? 1 : max);
        }
        return renderer;
    }

    @Override
    public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
        int[] margins = chartRenderer.getMargins();
        boolean volume = "1".equals(getChartType());
        float left = x + margins[1];
        float top = y + margins[0];
        float right = x + width - margins[3];
        // For volume the plot bottom sits primarySize above the view's bottom edge, leaving room
        // for the time labels drawn below it; its bottom margin is 0.
        float bottom = volume ? y + height - chartRenderer.getPrimarySize() + margins[2] : y + height - margins[2];
        drawFrame(canvas, paint, left, top, right, bottom);
        double minX = chartRenderer.getMinX();
        double minY = chartRenderer.getMinY();
        double maxY = chartRenderer.getMaxY();
        // minX is 0 here, so step = width / (last slot + 1) and point j sits at left + (j + 1) ×
        // step, e.g. 482 px over 241 slots gives 2 px.
        float step = (float) ((right - left) / (chartRenderer.getMaxX() - minX + 1));
        paint.setAntiAlias(true);
        paint.setTextSize(ChartFactory.TEXT_SIZE);
        if (volume) {
            paint.setColor(COLOR_VOLUME);
            // Each volume bar is 60% of a slot wide, never under 1 px.
            paint.setStrokeWidth(Math.max(1, step * 0.6f));
            for (Map.Entry<Double, Double> point : dataset.getSeries(0)
                    .getDataInRange(minX, chartRenderer.getMaxX(), false).entrySet()) {
                float px = (float) (left + (point.getKey() - minX + 1) * step);
                canvas.drawLine(px, bottom, px, toY(point.getValue(), minY, maxY, top, bottom), paint);
            }
            paint.setStrokeWidth(1);
            paint.setColor(COLOR_TEXT);
            float labelY = bottom + ChartFactory.TEXT_SIZE * 1.2f;
            if (labels.length > 0) {
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(labels[0], left, labelY, paint);
            }
            if (labels.length > 1) {
                paint.setTextAlign(Paint.Align.RIGHT);
                // The last label is right-aligned at whichever is further right, the x of the last
                // row's slot or twice the first label's width past left, so the two labels do not
                // overlap.
                canvas.drawText(labels[labels.length - 1],
                        Math.max(left + paint.measureText(labels[0]) * 2, left + labels.length * step), labelY, paint);
            }
        } else {
            // buildRenderer makes the Y axis symmetric about the reference, so the midpoint
            // recovers it for the dashed line and percentages.
            double reference = (minY + maxY) / 2;
            float referenceY = toY(reference, minY, maxY, top, bottom);
            paint.setColor(COLOR_TEXT);
            paint.setStyle(Paint.Style.STROKE);
            // The dash effect is cleared right after the reference line so the price paths stay
            // solid.
            paint.setPathEffect(new DashPathEffect(new float[]{6, 4}, 0));
            canvas.drawLine(left, referenceY, right, referenceY, paint);
            paint.setPathEffect(null);
            drawLine(canvas, paint, dataset.getSeries(0), COLOR_PRICE, left, step, top, bottom);
            drawLine(canvas, paint, dataset.getSeries(1), COLOR_AVERAGE, left, step, top, bottom);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setColor(COLOR_UP);
            canvas.drawText(format(maxY), left + 2, top + ChartFactory.TEXT_SIZE, paint);
            paint.setColor(COLOR_DOWN);
            canvas.drawText(format(minY), left + 2, bottom - 4, paint);
            paint.setTextAlign(Paint.Align.RIGHT);
            // Percent labels need a nonzero reference: with reference 100 and Y 97–103 they read
            // 3.00% and -3.00%.
            if (reference != 0) {
                paint.setColor(COLOR_UP);
                canvas.drawText(format((maxY - reference) * 100 / reference) + "%", right - 2,
                        top + ChartFactory.TEXT_SIZE, paint);
                paint.setColor(COLOR_DOWN);
                canvas.drawText(format((minY - reference) * 100 / reference) + "%", right - 2, bottom - 4, paint);
            }
        }
        paint.setTextAlign(Paint.Align.LEFT);
    }

    /**
     * 折线，跳过值为 0（无数据）的点
     */
    private void drawLine(Canvas canvas, Paint paint, Series series, int color, float left, float step,
                          float top, float bottom) {
        double minX = chartRenderer.getMinX();
        Path path = new Path();
        boolean started = false;
        for (Map.Entry<Double, Double> point : series.getDataInRange(minX, chartRenderer.getMaxX(), false).entrySet()) {
            // Zero values are treated as missing and skipped, so a gap is bridged by a straight
            // segment.
            if (point.getValue() == 0) {
                continue;
            }
            float px = (float) (left + (point.getKey() - minX + 1) * step);
            float py = toY(point.getValue(), chartRenderer.getMinY(), chartRenderer.getMaxY(), top, bottom);
            if (started) {
                path.lineTo(px, py);
            } else {
                path.moveTo(px, py);
                started = true;
            }
        }
        paint.setColor(color);
        paint.setStrokeWidth(2);
        canvas.drawPath(path, paint);
        paint.setStrokeWidth(1);
    }

    private static String format(double value) {
        return String.format(Locale.US, "%.2f", value);
    }
}
