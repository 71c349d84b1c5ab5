package com.quarilia.mit_atrade.third.achartengine.model;

import java.util.SortedMap;
import java.util.TreeMap;

/**
 * 按 x 排序的数据序列
 */
public class Series {

    private final TreeMap<Double, Double> values = new TreeMap<Double, Double>();

    public synchronized void add(double x, double y) {
        values.put(x, y);
    }

    /**
     * 取 x 在 [start, stop] 内的点；wholeCategory 为 true 时连同 stop 类别的第二个点（x = stop + 0.000001）一并取出
     */
    public synchronized SortedMap<Double, Double> getDataInRange(double start, double stop, boolean wholeCategory) {
        if (wholeCategory) {
            return new TreeMap<Double, Double>(values.subMap(start, true, stop + 1, false));
        }
        return new TreeMap<Double, Double>(values.subMap(start, true, stop, true));
    }
}
