/*
 * Immutable setting for one series: its colour, and whether range reads also take the second point
 * of the last category.
 */
package com.quarilia.mit_atrade.third.achartengine.renderer;

/**
 * 单个序列的绘制设置
 */
public final class SimpleSeriesRenderer {

    private final int color;

    /**
     * 取区间数据时是否包含末尾类别的全部点（开/收、低/高等每类两点的序列）
     */
    private final boolean wholeCategory;

    public SimpleSeriesRenderer(int color, boolean wholeCategory) {
        this.color = color;
        this.wholeCategory = wholeCategory;
    }

    public int getColor() {
        return color;
    }

    public boolean isWholeCategory() {
        return wholeCategory;
    }
}
