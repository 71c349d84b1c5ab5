package com.quarilia.mit_atrade.res;

import com.quarilia.mit_atrade.E239.R;

/**
 * 自定义控件读取的属性数组(代替 R.styleable)
 */
public final class Styleable {

    /** 0 标签左右间距，1 标签背景，2 是否平分宽度 */
    public static final int[] SLIDING_TAB = new int[] {
            R.attr.slidingTabPaddingLeftRight,
            R.attr.slidingTabBackground,
            R.attr.slidingTabShouldExpand };
}
