/*
 * Plain holder for basic chart settings: background colour, bottom label height and a few size
 * flags.
 */
package com.quarilia.mit_atrade.third.achartengine.renderer;

/**
 * 图表的基本设置：背景色与底部标签区
 */
public class BaseRenderer {

    private int backgroundColor;

    /**
     * 图表底部（时间标签区）的高度
     */
    private int primarySize;

    /**
     * There is no setter for autoSize or compact, so both stay false.
     */
    private boolean autoSize;

    private boolean compact;

    /**
     * Defaults to 10 and has no setter.
     */
    private float baseSize = 10;

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getPrimarySize() {
        return primarySize;
    }

    public void setPrimarySize(int primarySize) {
        this.primarySize = primarySize;
    }

    public boolean isAutoSize() {
        return autoSize;
    }

    public boolean isCompact() {
        return compact;
    }

    public float getBaseSize() {
        return baseSize;
    }
}
