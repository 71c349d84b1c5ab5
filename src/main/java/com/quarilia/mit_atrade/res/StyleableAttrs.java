package com.quarilia.mit_atrade.res;

import com.quarilia.mit_atrade.E239.R;

/**
 * 行情列表控件读取的属性数组(代替 R.styleable)
 */
public final class StyleableAttrs {

    /** 0 文字大小，1 文字颜色，2 显示滚动色块的位移阈值 */
    public static final int[] PriceListView = new int[] {
            android.R.attr.textSize,
            android.R.attr.textColor,
            R.attr.priceListArrowThreshold };
}
