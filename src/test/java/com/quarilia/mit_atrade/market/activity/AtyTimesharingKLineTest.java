package com.quarilia.mit_atrade.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.socket.service.BackServices;
import com.quarilia.mit_atrade.commons.widget.priceListview.entity.EntyMarket;
import com.quarilia.mit_atrade.market.activity.quotation.AtyQuotation;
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

@RunWith(RobolectricTestRunner.class)
public class AtyTimesharingKLineTest {

    private MisServer server;

    private final TradeMode savedPattern = ATradeApp.pattern;

    @Before
    public void startServer() throws Exception {
        server = new MisServer(0, 0, MisServer.DATA);
        ATradeApp.appTitle = "http://127.0.0.1:" + server.httpPort();
        BackServices.bindTo("127.0.0.1:" + server.socketPort());
        ATradeApp.pattern = TradeMode.JQ;
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        ATradeApp.pattern = savedPattern;
    }

    /**
     * 行情列表点第二行进入分时K线；切到“日K”后按该品种请求日K（KTYPE=E），
     * 加自选、删自选写入当前模式的自选
     */
    @Test
    public void rowOpensDetailWhosePeriodTabAndWatchlistActOnTheTappedWare() throws Exception {
        AtyQuotation quotation = Robolectric.buildActivity(AtyQuotation.class).setup().get();
        Intent detail = null;
        for (int i = 0; i < 100 && detail == null; i++) {
            ShadowLooper.idleMainLooper();
            try {
                quotation.onRowClick(1);
            } catch (IndexOutOfBoundsException listNotLoadedYet) {
                // 行情列表为静态共享，本页的列表未返回前可能仍是别的页留下的较短列表
            }
            detail = shadowOf(quotation).getNextStartedActivity();
            Thread.sleep(50);
        }
        assertNotNull(detail);
        String wareId = ((EntyMarket) detail.getParcelableExtra("ListArray")).getWareId();

        AtyTimesharingKLine kline = Robolectric.buildActivity(AtyTimesharingKLine.class, detail).setup().get();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) kline.findViewById(R.id.tab)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        String klineRequest = waitFor("ADAPTER=MT2007");
        assertTrue(klineRequest, klineRequest.contains("WAREID=" + wareId));
        assertTrue(klineRequest, klineRequest.contains("KTYPE=E"));

        MarketData watchlist = new MarketData(RuntimeEnvironment.getApplication(), TradeMode.JQ);
        kline.findViewById(R.id.addoption_txt).performClick();
        assertEquals(wareId, watchlist.getWatchlist());
        kline.findViewById(R.id.deloption_txt).performClick();
        assertFalse(watchlist.containsWare(wareId));
    }

    /** 等到服务器收到含该功能号的请求，返回该请求 */
    private String waitFor(String code) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (String request : server.requests) {
                if (request.contains(code)) {
                    return request;
                }
            }
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        throw new AssertionError("no request " + code + " in " + server.requests);
    }
}
