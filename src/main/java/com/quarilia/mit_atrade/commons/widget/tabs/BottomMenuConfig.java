/*
 * Describes the bottom menu: subclasses supply titles, icons, colors and backgrounds through
 * protected hooks, and the final public accessors expose them by calling those hooks on each
 * request. The activity classes behind the menu are not set per subclass but chosen statically
 * from the app-wide trade mode in ATradeApp.pattern, so the same config leads to different screens
 * depending on the mode.
 */
package com.quarilia.mit_atrade.commons.widget.tabs;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;
import com.quarilia.mit_atrade.market.activity.optional.AtyOptional;
import com.quarilia.mit_atrade.market.activity.optional.OtcAtyOptional;
import com.quarilia.mit_atrade.market.activity.optional.SaleAtyOptional;
import com.quarilia.mit_atrade.market.activity.optional.TZPActiyOptional;
import com.quarilia.mit_atrade.market.activity.quotation.AtyQuotation;
import com.quarilia.mit_atrade.market.activity.quotation.OtcAtyQuotation;
import com.quarilia.mit_atrade.market.activity.quotation.SaleAtyQuotation;
import com.quarilia.mit_atrade.market.activity.quotation.TZPActiyQuotation;
import com.quarilia.mit_atrade.trapattern.quote.trade.AtyFragmentTransaction;
import com.quarilia.mit_atrade.trapattern.conditionorder.trade.XGAtyFragmentTransaction;
import com.quarilia.mit_atrade.trapattern.otc.trade.OtcAtyFragmentTransaction;
import com.quarilia.mit_atrade.trapattern.sale.trade.SaleAtyFragmentTransaction;
import com.quarilia.mit_atrade.trapattern.trade.TzpAtyFragmentTransaction;

/**
 * @Class : config the bottom menu item
 */

public abstract class BottomMenuConfig {

    private static final String logTag = LogUtils.getTag(BottomMenuConfig.class);

    /**
     * MainBottomMenu returns three entries for each array hook, the same count as every class
     * array from getActivityClasses.
     */
    protected abstract String[] getTitles();

    protected abstract int[] getIcons();

    protected abstract int[] getBackgroundColors();

    public abstract int getNormalBackground();

    public abstract int getSelectedBackground();

    public abstract int getTextColor();

    protected abstract int[] getTextColors();

    /**
     * Get the activity classes of the bottom menu
     */
    public static Class[] getActivityClasses() {
        Class clasess[];

        // 获取主页底部按钮
        if (TradeMode.JQ.equals(ATradeApp.pattern)) {
            // Each branch builds a fresh array of three classes.
            clasess = new Class[]{AtyQuotation.class, AtyOptional.class, AtyFragmentTransaction.class};
        } else if (TradeMode.OTC.equals(ATradeApp.pattern)) {
            clasess = new Class[]{OtcAtyQuotation.class, OtcAtyOptional.class, OtcAtyFragmentTransaction.class};
        } else if (TradeMode.TZP.equals(ATradeApp.pattern)) {
            clasess = new Class[]{TZPActiyQuotation.class, TZPActiyOptional.class, TzpAtyFragmentTransaction.class};
        } else if (TradeMode.NFXG.equals(ATradeApp.pattern)) {
            // NFXG keeps the JQ quotation and optional classes and swaps only the third entry for
            // the XG transaction screen.
            clasess = new Class[]{AtyQuotation.class, AtyOptional.class, XGAtyFragmentTransaction.class};
        } else if (TradeMode.SALE.equals(ATradeApp.pattern)) {
            clasess = new Class[]{SaleAtyQuotation.class, SaleAtyOptional.class, SaleAtyFragmentTransaction.class};
        } else {

            //============================================================
            // 新交易模式需要在此配置
            //============================================================
            LogUtils.logInfo(logTag, "3、新交易模式需要添加=======默认为======>" + TradeMode.JQ);
            LogUtils.logInfo(logTag, "3、新交易模式==============>" + ATradeApp.pattern);
            // Any unmatched mode, including a null pattern since equals(null) is false, falls back
            // to the JQ set after the two log lines, so a mode without its own branch still gets
            // the JQ screens.
            clasess = new Class[]{AtyQuotation.class, AtyOptional.class, AtyFragmentTransaction.class};
            // 没有找到对应的交易模式
        }

        return clasess;
    }

    /**
     * Get the bottom menu's titles
     */
    public final String[] titleArray() {
        // Calls the hook anew on each use; MainBottomMenu builds a new array and reads string
        // resources every time, so a caller may keep or change the result without affecting later
        // calls.
        return getTitles();
    }

    /**
     * Get the bottom menu's icons
     */
    public final int[] iconArray() {
        return getIcons();
    }

    /**
     * Get the bottom menu's background colors
     */
    public final int[] bgColorArray() {
        return getBackgroundColors();
    }

    /**
     * Get the bottom menu's text colors
     */
    public final int[] textColorArray() {
        return getTextColors();
    }
}
