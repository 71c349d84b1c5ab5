/*
 * Exercises MarketData's per-mode watchlist storage in SharedPreferences under a plain
 * Application, so no server or app startup is involved. One test saves, reopens, queries and
 * removes codes, checking that the mode name is the preference key and that removing the last code
 * drops that key. The other saves code arrays and checks that hasSameCodes is order-sensitive and
 * treats a cleared list as equal to null.
 */
package com.quarilia.mit_atrade.market.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.quarilia.mit_atrade.commons.util.prefs.SharedPrefs;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MarketDataTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** 详情页加自选、删自选：按交易模式分开保存，键为模式名（启动页据此判断是否有自选） */
    @Test
    public void watchlistIsKeptPerModeInPreferences() {
        MarketData jq = new MarketData(context, TradeMode.JQ);
        jq.saveWatchlist("A01");
        // Prepends to the current value: B02 plus a comma plus A01 gives B02,A01.
        jq.saveWatchlist("B02," + jq.getWatchlist());

        // A fresh instance must read the same value, which shows the list is persisted rather than
        // held in the object.
        MarketData reopened = new MarketData(context, TradeMode.JQ);
        assertEquals("B02,A01", reopened.getWatchlist());
        assertTrue(reopened.containsWare("A01"));
        assertTrue(SharedPrefs.hasValue(context, TradeMode.JQ.toString()));
        // OTC uses its own key, so JQ's codes are not visible there and the unsaved OTC list reads
        // null.
        assertNull(new MarketData(context, TradeMode.OTC).getWatchlist());
        assertFalse(new MarketData(context, TradeMode.OTC).containsWare("A01"));

        reopened.removeWare("B02");
        assertEquals("A01", new MarketData(context, TradeMode.JQ).getWatchlist());
        reopened.removeWare("A01");
        assertFalse(reopened.containsWare("A01"));
        // Removing the last code deletes the mode's preference entry instead of leaving an empty
        // value.
        assertFalse(SharedPrefs.hasValue(context, TradeMode.JQ.toString()));
    }

    /** 编辑自选：顺序不同即为已编辑；保存空列表即清除自选 */
    @Test
    public void editedOrderIsDetectedAndEmptyListClears() {
        MarketData sale = new MarketData(context, TradeMode.SALE);
        sale.saveCodes(new String[]{"A01", "B02"});

        assertTrue(sale.hasSameCodes(new String[]{"A01", "B02"}));
        assertFalse(sale.hasSameCodes(new String[]{"B02", "A01"}));
        assertFalse(sale.hasSameCodes(null));

        // Saving null clears the list, after which null counts as the same codes.
        sale.saveCodes(null);
        assertNull(sale.getWatchlist());
        assertTrue(sale.hasSameCodes(null));
    }
}
