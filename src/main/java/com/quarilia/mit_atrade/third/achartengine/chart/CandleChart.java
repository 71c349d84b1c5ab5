/*
 * Draws the candlestick chart for the window the renderer currently shows. draw computes the plot
 * rectangle from the margins, fits the Y axis to the visible lows, highs and moving averages,
 * draws the frame and three price labels, then the candles, then one path per moving average.
 * pairs unpacks each series into per-candle value pairs, and the renderer indexes set by
 * ChartFactory.applyStyle supply the average colors.
 */
package com.quarilia.mit_atrade.third.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.quarilia.mit_atrade.third.achartengine.ChartFactory;
import com.quarilia.mit_atrade.third.achartengine.model.Series;
import com.quarilia.mit_atrade.third.achartengine.model.ValueSeries;
import com.quarilia.mit_atrade.third.achartengine.renderer.ChartRenderer;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

/**
 * K线图：开/收、低/高画成蜡烛，MA5/10/20/30 画成折线，纵坐标随可见的K线调整并标在左边
 */
public class CandleChart extends TimeShareChart {

    private final ValueSeries lowHigh;

    private final ValueSeries[] averages;

    public CandleChart(ValueSeries openClose, ValueSeries lowHigh, ValueSeries ma5, ValueSeries ma10,
                       ValueSeries ma20, ValueSeries ma30, ArrayList list, ChartRenderer renderer,
                       Mode mode, String type) {
        super(openClose, null, list, renderer, type);
        this.lowHigh = lowHigh;
        this.averages = new ValueSeries[]{ma5, ma10, ma20, ma30};
    }

    @Override
    public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
        int[] margins = chartRenderer.getMargins();
        float left = x + margins[1];
        float top = y + margins[0];
        float right = x + width - margins[3];
        float bottom = y + height - margins[2];
        // One slot per visible category: 500 px over X 101–150 gives 500 / 50 = 10 px per candle.
        float step = (float) ((right - left) / (chartRenderer.getMaxX() - chartRenderer.getMinX() + 1));
        int first = firstVisible();
        int last = lastVisible();
        double[] range = valueRange(new Series[]{lowHigh.getSeries(0), averages[0].getSeries(0),
                averages[1].getSeries(0), averages[2].getSeries(0), averages[3].getSeries(0)}, first, last);
        // Skipped when the window holds no nonzero values, leaving the Y limits from an earlier
        // draw or from applyStyle.
        if (range[0] <= range[1]) {
            // Adds 5% headroom on each side, at least 0.01: a 100–110 range becomes 99.5–110.5, a
            // flat 100 becomes 99.99–100.01.
            double pad = Math.max((range[1] - range[0]) * 0.05, 0.01);
            chartRenderer.setYAxisMin(range[0] - pad);
            chartRenderer.setYAxisMax(range[1] + pad);
        }
        double minY = chartRenderer.getMinY();
        double maxY = chartRenderer.getMaxY();
        drawFrame(canvas, paint, left, top, right, bottom);
        paint.setAntiAlias(true);
        paint.setTextSize(ChartFactory.TEXT_SIZE);
        paint.setColor(COLOR_TEXT);
        paint.setTextAlign(Paint.Align.RIGHT);
        // Labels are right-aligned 4 px left of the plot, inside the wide left margin.
        canvas.drawText(format(maxY), left - 4, top + ChartFactory.TEXT_SIZE / 2, paint);
        canvas.drawText(format((minY + maxY) / 2), left - 4, (top + bottom) / 2, paint);
        canvas.drawText(format(minY), left - 4, bottom, paint);
        paint.setTextAlign(Paint.Align.LEFT);
        // An empty window still gets its frame and axis labels; only candles and averages are
        // skipped.
        if (first > last) {
            return;
        }
        double[][] openClose = pairs(dataset.getSeries(0), first, last);
        double[][] lowHighs = pairs(lowHigh.getSeries(0), first, last);
        for (int category = first; category <= last; category++) {
            double[] body = openClose[category - first];
            float center = centerX(category, left, step);
            paint.setColor(isRise(category) ? COLOR_UP : COLOR_DOWN);
            paint.setStrokeWidth(1);
            canvas.drawLine(center, toY(lowHighs[category - first][1], minY, maxY, top, bottom),
                    center, toY(lowHighs[category - first][0], minY, maxY, top, bottom), paint);
            float bodyTop = toY(Math.max(body[0], body[1]), minY, maxY, top, bottom);
            // Open and close may come in either order; the body is forced at least 1 px tall so an
            // open equal to close still shows.
            float bodyBottom = Math.max(bodyTop + 1, toY(Math.min(body[0], body[1]), minY, maxY, top, bottom));
            // The body covers 70% of the slot, leaving gaps between neighbours.
            canvas.drawRect(center - step * 0.35f, bodyTop, center + step * 0.35f, bodyBottom, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        for (int i = 0; i < averages.length; i++) {
            double[][] values = pairs(averages[i].getSeries(0), first, last);
            Path path = new Path();
            boolean started = false;
            for (int category = first; category <= last; category++) {
                double value = values[category - first][0];
                // Zero values are treated as missing; the path starts at the first nonzero value
                // and bridges any gaps with straight segments.
                if (value == 0) {
                    continue;
                }
                float px = centerX(category, left, step);
                float py = toY(value, minY, maxY, top, bottom);
                if (started) {
                    path.lineTo(px, py);
                } else {
                    path.moveTo(px, py);
                    started = true;
                }
            }
            // applyStyle adds two renderers before the four average renderers, so average i uses
            // renderer i + 2.
            paint.setColor(chartRenderer.getSeriesRendererAt(i + 2).getColor());
            canvas.drawPath(path, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);
    }

    /**
     * 第 first～last 根的两个值（x 点与 x + 0.000001 点）
     */
    private static double[][] pairs(Series series, int first, int last) {
        double[][] values = new double[last - first + 1][2];
        for (Map.Entry<Double, Double> point : series.getDataInRange(first, last, true).entrySet()) {
            int category = (int) Math.floor(point.getKey());
            // A key equal to its floor is the category's first value (index 0); the offset point
            // fills index 1, and categories without points stay 0.
            values[category - first][point.getKey() == category ? 0 : 1] = point.getValue();
        }
        return values;
    }

    private static String format(double value) {
        return String.format(Locale.US, "%.2f", value);
    }
}
