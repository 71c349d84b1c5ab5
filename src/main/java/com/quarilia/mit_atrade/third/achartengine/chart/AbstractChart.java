/*
 * Shared base for the chart views: holds the dataset, renderer and type code, and gives subclasses
 * the frame drawing and the value-to-pixel and value-range helpers they use in draw. Subclasses
 * compute the plot rectangle from the renderer margins, draw the frame before any data, then map
 * each value through toY with the renderer's Y limits.
 */
package com.quarilia.mit_atrade.third.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.quarilia.mit_atrade.third.achartengine.model.Series;
import com.quarilia.mit_atrade.third.achartengine.model.ValueSeries;
import com.quarilia.mit_atrade.third.achartengine.renderer.ChartRenderer;

/**
 * 图表基类：数据集、设置与绘制的公共部分
 */
public abstract class AbstractChart {

    public static final int COLOR_UP = Color.rgb(0xE8, 0x3B, 0x3B);
    public static final int COLOR_DOWN = Color.rgb(0x2B, 0xB0, 0x4A);
    public static final int COLOR_PRICE = Color.WHITE;
    public static final int COLOR_AVERAGE = Color.rgb(0xF5, 0xC8, 0x1E);
    public static final int COLOR_VOLUME = Color.rgb(0xF5, 0xC8, 0x1E);
    public static final int COLOR_GRID = Color.rgb(0x3C, 0x46, 0x50);
    public static final int COLOR_TEXT = Color.rgb(0xB4, 0xB4, 0xB4);
    /**
     * MA5、MA10、MA20、MA30 的颜色（与均线数值文字一致）
     */
    public static final int[] MA_COLORS = {0xEEC9C9CA, 0xEEC9C90A, 0xEEC909CA, 0xEE38C90A};

    /**
     * 图表的数据集
     */
    public ValueSeries dataset;

    protected final ChartRenderer chartRenderer;

    private final String chartType;

    protected AbstractChart(ValueSeries dataset, ChartRenderer chartRenderer, String chartType) {
        this.dataset = dataset;
        this.chartRenderer = chartRenderer;
        this.chartType = chartType;
    }

    public ChartRenderer getRenderer() {
        return chartRenderer;
    }

    /**
     * "0" 分时价格，"1" 分时成交量，"2" K线，"3" K线成交量
     */
    public String getChartType() {
        return chartType;
    }

    public abstract void draw(Canvas canvas, int x, int y, int width, int height, Paint paint);

    /**
     * 背景、边框和三条横向网格线
     */
    protected final void drawFrame(Canvas canvas, Paint paint, float left, float top, float right, float bottom) {
        // Fills the background, then strokes the border and grid; the paint is left in FILL style
        // for the caller.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(chartRenderer.getBackgroundColor());
        canvas.drawRect(left, top, right, bottom, paint);
        paint.setColor(COLOR_GRID);
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(left, top, right, bottom, paint);
        for (int i = 1; i < 4; i++) {
            // Grid lines fall at a quarter, half and three quarters of the height, e.g. y 50, 100
            // and 150 for a plot from 0 to 200.
            float lineY = top + (bottom - top) * i / 4;
            canvas.drawLine(left, lineY, right, lineY, paint);
        }
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * 数值在纵坐标上的位置
     */
    protected static float toY(double value, double min, double max, float top, float bottom) {
        // A flat or inverted range maps every value to the vertical middle instead of dividing by
        // zero.
        if (max <= min) {
            return (top + bottom) / 2;
        }
        // Larger values go up: with min 100, max 110 and the plot from 0 to 200, value 105 maps to
        // 200 − 5 × 200 / 10 = 100.
        return (float) (bottom - (value - min) * (bottom - top) / (max - min));
    }

    /**
     * 各序列在 [start, stop] 类别内非 0 值的最小、最大值
     */
    protected static double[] valueRange(Series[] seriesList, double start, double stop) {
        double min = Double.MAX_VALUE;
        double max = -Double.MAX_VALUE;
        for (Series series : seriesList) {
            for (Double value : series.getDataInRange(start, stop, true).values()) {
                // Zeros mean no data and are skipped; if nothing remains, min stays above max,
                // which callers test to detect an empty range.
                if (value != 0) {
                    min = Math.min(min, value);
                    max = Math.max(max, value);
                }
            }
        }
        return new double[]{min, max};
    }
}
