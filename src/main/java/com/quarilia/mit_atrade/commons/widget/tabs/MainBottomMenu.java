package com.quarilia.mit_atrade.commons.widget.tabs;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;

/**
 * @Class : the utils of the MainBottomMenu
 */

public class MainBottomMenu extends BottomMenuConfig {
    private static final String logTag = LogUtils.getTag(MainBottomMenu.class);

    /**
     * Get the bottom menu's title
     */
    @Override
    protected final String[] getTitles() {
        // Reads the strings from resources on each call and returns a new array every time.
        return new String[]{ATradeApp.getInstance().getResources().getString(R.string.quotation), ATradeApp.getInstance().getResources().getString(R.string.optional),
                ATradeApp.getInstance().getResources().getString(R.string.transaction)};
    }

    /**
     * Get the bottom menu selector of the icons
     */
    @Override
    protected final int[] getIcons() {
        return new int[]{R.drawable.bottom_menu_bot01, R.drawable.bottom_menu_bot02, R.drawable.bottom_menu_bot03};
    }

    /**
     * Get the bottom menu's background color
     */
    @Override
    protected final int[] getBackgroundColors() {
        // These are color resource IDs, not resolved colors, unlike getTextColor and
        // getTextColors.
        return new int[]{R.color.transparent, R.color.transparent, R.color.transparent};
    }

    /**
     * Get the bottom menu's background image resource ID
     */
    @Override
    public final int getNormalBackground() {
        return R.drawable.bot_bg;
    }

    /**
     * Get the bottom menu's background image resource ID
     */
    @Override
    public final int getSelectedBackground() {
        // Both states use bot_bg, so selecting a tab does not change the background.
        return R.drawable.bot_bg;
    }

    /**
     * Get the bottom menu's title text color
     */
    @Override
    public final int getTextColor() {
        return ATradeApp.getInstance().getResources().getColor(R.color.white);
    }

    /**
     * Get the bottom menu's title text colors
     */
    @Override
    protected final int[] getTextColors() {
        // These are resolved color values, all white, one per tab.
        return new int[]{ATradeApp.getInstance().getResources().getColor(R.color.white), ATradeApp.getInstance().getResources().getColor(R.color.white),
                ATradeApp.getInstance().getResources().getColor(R.color.white)};
    }
}
