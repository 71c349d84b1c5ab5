package com.quarilia.mit_atrade.market.activity.optional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.socket.service.BackServices;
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

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AtyOptionalTest {

    private MisServer server;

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
        new MarketData(RuntimeEnvironment.getApplication(), TradeMode.JQ).saveWatchlist("AG100");

        SaleAtyOptional optional = Robolectric.buildActivity(SaleAtyOptional.class).setup().get();
        Intent detail = null;
        for (int i = 0; i < 100 && detail == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            optional.onRowClick(0);
            detail = shadowOf(optional).getNextStartedActivity();
        }
        assertNotNull(server.requests.toString(), detail);
        assertEquals(Arrays.asList("JD01", "YP01"), ATradeApp.config.getWareIds());
    }
}
