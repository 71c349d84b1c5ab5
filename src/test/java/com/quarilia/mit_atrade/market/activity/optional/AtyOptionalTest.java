/*
 * Checks the watchlist screens of two trading modes against a local MisServer. One test shows that
 * the SALE screen passes only its own saved codes on when a row is opened. The other draws the OTC
 * list onto a bitmap canvas and looks for low and high text built from the quote carried to the
 * detail screen. tapFirstRow joins them: it taps row 0 until a detail activity starts and returns
 * the EntyMarket parcelled into that intent. Setup and teardown work as in AtyEditOptionalTest.
 */
package com.quarilia.mit_atrade.market.activity.optional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.LiveServer;
import com.quarilia.mit_atrade.commons.socket.service.BackServices;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.commons.widget.priceListview.AbstractPriceListView;
import com.quarilia.mit_atrade.commons.widget.priceListview.entity.EntyMarket;
import com.quarilia.mit_atrade.market.data.MarketData;
import com.quarilia.mit_atrade.server.MisServer;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AtyOptionalTest {

    private MisServer server;

    /**
     * Captured per test instance before any test changes the static mode, and written back in
     * stopServer.
     */
    private final TradeMode savedPattern = ATradeApp.pattern;

    @Before
    public void startServer() throws Exception {
        server = new MisServer(0, 0, MisServer.DATA);
        ATradeApp.appTitle = "http://127.0.0.1:" + server.httpPort();
        BackServices.bindTo("127.0.0.1:" + server.socketPort());
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        ATradeApp.pattern = savedPattern;
    }

    /** 自选行情：只列出当前模式保存的自选品种 */
    @Test
    public void watchlistShowsTheSavedWaresOfTheMode() throws Exception {
        ATradeApp.pattern = TradeMode.SALE;
        new MarketData(RuntimeEnvironment.getApplication(), TradeMode.SALE).saveWatchlist("JD01,YP01");
        // A JQ list is saved as well, so the assertion below shows that the SALE screen ignores
        // other modes' watchlists.
        new MarketData(RuntimeEnvironment.getApplication(), TradeMode.JQ).saveWatchlist("AG100");

        tapFirstRow(Robolectric.buildActivity(SaleAtyOptional.class).setup().get());
        // ATradeApp.config.getWareIds() is read after the tap and must hold both SALE codes in
        // saved order, without AG100.
        assertEquals(Arrays.asList("JD01", "YP01"), ATradeApp.config.getWareIds());
    }

    /** OTC 自选：每行的卖价下写该品种的最低价，最新价下写最高价 */
    @Test
    public void otcWatchlistRowsShowTheLowAndHighOfTheWare() throws Exception {
        ATradeApp.pattern = TradeMode.OTC;
        new MarketData(RuntimeEnvironment.getApplication(), TradeMode.OTC).saveWatchlist("XAU");

        OtcAtyOptional optional = Robolectric.buildActivity(OtcAtyOptional.class).setup().get();
        // The quote map comes from the ware passed to the detail screen, so the expected strings
        // below use the same prices the row was drawn from.
        Map quote = tapFirstRow(optional).getQuote();
        AbstractPriceListView list = (AbstractPriceListView) optional.findViewById(R.id.optional_pricelistview);
        // A bitmap the size of the laid-out list gives drawContent a surface, and Robolectric's
        // shadow canvas records every text drawn on it in order.
        Canvas surface = new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888));
        list.drawContent(surface);
        List<String> drawn = new ArrayList<String>();
        for (int i = 0; i < shadowOf(surface).getTextHistoryCount(); i++) {
            drawn.add(shadowOf(surface).getDrawnTextEvent(i).text);
        }
        // The expected strings use the same formatter and argument as the row text, so the check
        // holds whatever raw price format the server sends; the message prints all drawn texts on
        // failure.
        assertTrue(drawn.toString(), drawn.contains("低:" + NumberUtils.formatShortPrice((String) quote.get("LOWPRICE"), 1)));
        assertTrue(drawn.toString(), drawn.contains("高:" + NumberUtils.formatShortPrice((String) quote.get("HIGHPRICE"), 1)));
    }

    /** Taps the first row of the watchlist until it opens its ware's detail; returns that ware. */
    private EntyMarket tapFirstRow(Activity optional) throws Exception {
        Intent detail = null;
        // The tap sits inside the loop because the list may have no rows until the server answers:
        // each of at most 100 rounds sleeps 50 ms, drains the looper, taps row 0 and checks for a
        // started activity.
        for (int i = 0; i < 100 && detail == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            LiveServer.tapRow(optional.findViewById(R.id.optional_pricelistview), 0);
            detail = shadowOf(optional).getNextStartedActivity();
        }
        // On timeout the message lists the requests the server received, which shows how far the
        // screen got.
        assertNotNull(server.requests.toString(), detail);
        // The opened ware travels in the intent under the extra key ListArray.
        return (EntyMarket) detail.getParcelableExtra("ListArray");
    }
}
