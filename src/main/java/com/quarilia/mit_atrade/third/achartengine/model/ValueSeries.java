/*
 * Synchronized list of a chart's series, read back by index in the order they were added.
 */
package com.quarilia.mit_atrade.third.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 图表数据集，按加入顺序保存若干序列
 */
public class ValueSeries {

    private final List<Series> seriesList = new ArrayList<Series>();

    /**
     * Appends rather than replaces, so two calls leave two series.
     */
    public synchronized void setValues(Series series) {
        seriesList.add(series);
    }

    public synchronized Series getSeries(int index) {
        return seriesList.get(index);
    }

    public synchronized int getSeriesCount() {
        return seriesList.size();
    }
}
