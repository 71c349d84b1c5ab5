/*
 * Collects value pairs in order and turns them into a Series with two nearly equal x keys per
 * category.
 */
package com.quarilia.mit_atrade.third.achartengine.renderer;

import com.quarilia.mit_atrade.third.achartengine.model.Series;

import java.util.ArrayList;
import java.util.List;

/**
 * 区间类别序列的构建器：每个类别两个值（开/收、低/高、均线值），
 * 第 i 个类别生成 x = i + 1 与 x = i + 1.000001 两个点
 */
public class SeriesBuilder {

    private final List<double[]> values = new ArrayList<double[]>();

    /**
     * @param title 序列标题（图表不显示标题）
     */
    public SeriesBuilder(String title) {
    }

    public void add(double first, double second) {
        values.add(new double[]{first, second});
    }

    public Series build() {
        Series series = new Series();
        // e.g. pairs (10, 12) and (11, 9) give 1→10, 1.000001→12, 2→11, 2.000001→9; the offset
        // keeps both values as separate keys.
        for (int i = 0; i < values.size(); i++) {
            series.add(i + 1, values.get(i)[0]);
            series.add(i + 1.000001, values.get(i)[1]);
        }
        return series;
    }
}
