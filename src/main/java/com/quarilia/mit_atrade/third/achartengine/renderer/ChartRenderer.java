/*
 * Holds the plot settings that charts and ScrollHelper read and change: margins, the current x and
 * y range, the pan limits, touch flags and one setting per series. Getters and setters store and
 * return values as given, without checks; getMargins returns the stored array itself, so writing
 * into it changes the renderer.
 */
package com.quarilia.mit_atrade.third.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

/**
 * 坐标图的设置：边距、坐标范围、平移范围、触摸与缩放开关及各序列的绘制设置
 */
public class ChartRenderer extends BaseRenderer {

    /**
     * 上、左、下、右边距
     */
    private int[] margins = {20, 30, 10, 20};

    private boolean zoomEnabled;

    private boolean panEnabled;

    private boolean scaleEnabled;

    /**
     * Touch is on by default; zoom, pan, scale and full screen start off.
     */
    private boolean touchEnabled = true;

    private boolean fullScreen;

    /**
     * Defaults to 1.5.
     */
    private float zoomStep = 1.5f;

    private float offset;

    /**
     * minX and maxX are the visible range in category units; TimeShareChart rounds them to whole
     * bars and ScrollHelper shifts both by the same amount.
     */
    private double minX;

    private double maxX;

    /**
     * TimeShareChart resets minY and maxY on every draw from the visible data.
     */
    private double minY;

    private double maxY;

    /**
     * ScrollHelper keeps minX and maxX inside panMin..panMax; both start at 0.
     */
    private double panMin;

    private double panMax;

    private final List<SimpleSeriesRenderer> seriesRenderers = new ArrayList<SimpleSeriesRenderer>();

    public int[] getMargins() {
        return margins;
    }

    public void setMargins(int[] margins) {
        this.margins = margins;
    }

    public boolean isZoomEnabled() {
        return zoomEnabled;
    }

    public boolean isPanEnabled() {
        return panEnabled;
    }

    public void setPanEnabled(boolean panEnabled) {
        this.panEnabled = panEnabled;
    }

    public boolean isScaleEnabled() {
        return scaleEnabled;
    }

    public void setScaleEnabled(boolean scaleEnabled) {
        this.scaleEnabled = scaleEnabled;
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public float getZoomStep() {
        return zoomStep;
    }

    public float getOffset() {
        return offset;
    }

    public double getMinX() {
        return minX;
    }

    public double getMaxX() {
        return maxX;
    }

    public double getMinY() {
        return minY;
    }

    public double getMaxY() {
        return maxY;
    }

    public void setXAxisMin(double min) {
        this.minX = min;
    }

    public void setXAxisMax(double max) {
        this.maxX = max;
    }

    public void setYAxisMin(double min) {
        this.minY = min;
    }

    public void setYAxisMax(double max) {
        this.maxY = max;
    }

    /**
     * 平移（及缩放）时 x 坐标不能越过的范围
     */
    public void setPanLimits(double min, double max) {
        this.panMin = min;
        this.panMax = max;
    }

    public double getPanMin() {
        return panMin;
    }

    public double getPanMax() {
        return panMax;
    }

    public void addSeriesRenderer(SimpleSeriesRenderer seriesRenderer) {
        seriesRenderers.add(seriesRenderer);
    }

    /**
     * 第 index 个序列的绘制设置
     */
    public SimpleSeriesRenderer getSeriesRendererAt(int index) {
        // index follows the order of addSeriesRenderer calls; an index past the last added throws
        // IndexOutOfBoundsException.
        return seriesRenderers.get(index);
    }
}
