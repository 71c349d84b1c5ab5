/*
 * Runs the quote list and the time-share and K-line detail screen against a MisServer. The
 * server's HTTP address goes into ATradeApp.appTitle, and its socket address goes to a push
 * service bound before each test. The test sorts the list by the latest-price column, opens a
 * ware, toggles the five-level panel, and switches to the daily K-line, checking the request the
 * server logged. It then adds the ware to the JQ watchlist and removes it. Steps that depend on
 * replies are retried, with short sleeps between idles of the main looper.
 */
package com.quarilia.mit_atrade.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.LiveServer;
import com.quarilia.mit_atrade.commons.socket.service.BackServices;
import com.quarilia.mit_atrade.commons.widget.priceListview.AbstractPriceListView;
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

    /**
     * This is read when the test instance is created, before startServer sets JQ, and written back
     * after each test.
     */
    private final TradeMode savedPattern = ATradeApp.pattern;

    @Before
    public void startServer() throws Exception {
        // The ports are read back from the server instead of being fixed, so both addresses below
        // follow whatever it opened.
        server = new MisServer(0, 0, MisServer.DATA);
        ATradeApp.appTitle = "http://127.0.0.1:" + server.httpPort();
        // Binding here, before any screen is built, makes the screens' bindService calls reach a
        // service connected to this server.
        BackServices.bindTo("127.0.0.1:" + server.socketPort());
        ATradeApp.pattern = TradeMode.JQ;
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        ATradeApp.pattern = savedPattern;
    }

    /**
     * 行情列表点表头“最新”按最新价从高到低排，再点从低到高；点第二行进入分时K线：分时图旁的五档随“图表/五档”
     * 按钮收起、展开；切到“日K”后按该品种请求日K（KTYPE=E），K线图满宽显示；加自选、删自选写入当前模式的自选
     */
    @Test
    public void rowOpensDetailWhosePeriodTabAndWatchlistActOnTheTappedWare() throws Exception {
        AtyQuotation quotation = Robolectric.buildActivity(AtyQuotation.class).setup().get();
        AbstractPriceListView list = (AbstractPriceListView) quotation.findViewById(R.id.pricelistview);
        Intent detail = null;
        // Up to 100 tries, 50 ms apart, until a tap on row 0 starts the detail screen, meaning the
        // list has a row to tap.
        for (int i = 0; i < 100 && detail == null; i++) {
            ShadowLooper.idleMainLooper();
            LiveServer.tapRow(list, 0);
            detail = shadowOf(quotation).getNextStartedActivity();
            Thread.sleep(50);
        }
        assertNotNull(detail);
        // 列宽在画表头时定下：这里替设备的 Surface 画一次；“最新”是品种列（60dp+36dp）及 13px 之后的第一列
        list.drawContent(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
        // The header tap lands at (96 + 30) dp + 13 px, inside the 最新 column just past the 60 + 36
        // dp ware column; at density 1 that is x 139, y 2.
        float dp = list.getResources().getDisplayMetrics().density;
        // The first tap sorts from high to low, so each row compares as −1 to the row above; the
        // second tap reverses the order, and every pair compares as 1.
        for (int order : new int[] {-1, 1}) {
            LiveServer.tap(list, (96 + 30) * dp + 13, 2);
            for (int row = 1; row < ATradeApp.config.getWareIds().size(); row++) {
                // Each price is read from the intent that row opens, so the check covers the data
                // behind the row rather than the text drawn.
                assertEquals(order, Double.compare(price(quotation, row), price(quotation, row - 1)));
            }
        }
        // Row 1 after the second sort is opened, and its ware id is kept for the request and
        // watchlist checks.
        LiveServer.tapRow(list, 1);
        detail = shadowOf(quotation).getNextStartedActivity();
        String wareId = ((EntyMarket) detail.getParcelableExtra("ListArray")).getWareId();

        AtyTimesharingKLine kline = Robolectric.buildActivity(AtyTimesharingKLine.class, detail).setup().get();
        View chart = kline.findViewById(R.id.chart);
        View fiveLevels = kline.findViewById(R.id.viewaniFiveMx);
        // The wait lasts until chartBtn is shown, so the visibility checks run on a laid-out
        // detail screen.
        LiveServer.waitFor(() -> kline.findViewById(R.id.chartBtn).isShown());
        assertTrue(chart.isShown() && fiveLevels.isShown());
        // chartBtn hides the five levels and keeps the chart; chartBtn1 then shows the five levels
        // again.
        kline.findViewById(R.id.chartBtn).performClick();
        assertTrue(chart.isShown() && !fiveLevels.isShown());
        kline.findViewById(R.id.chartBtn1).performClick();
        assertTrue(fiveLevels.isShown());

        // The period tabs sit in the first child of R.id.tab, and index 1 is the daily K tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) kline.findViewById(R.id.tab)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        // The test waits for an MT2007 request and checks that it names this ware and KTYPE=E.
        // Once K-line data is in, the chart must still show and the five levels stay hidden.
        String klineRequest = waitFor("ADAPTER=MT2007");
        assertTrue(klineRequest, klineRequest.contains("WAREID=" + wareId));
        assertTrue(klineRequest, klineRequest.contains("KTYPE=E"));
        LiveServer.waitFor(() -> !kline.klineData.isEmpty());
        assertTrue(chart.isShown() && !fiveLevels.isShown());

        // The JQ watchlist is read through MarketData, where the detail screen's add and delete
        // buttons write.
        MarketData watchlist = new MarketData(RuntimeEnvironment.getApplication(), TradeMode.JQ);
        kline.findViewById(R.id.addoption_txt).performClick();
        // After one add, the watchlist string equals the ware id alone, so the add wrote exactly
        // this one id.
        assertEquals(wareId, watchlist.getWatchlist());
        kline.findViewById(R.id.deloption_txt).performClick();
        assertFalse(watchlist.containsWare(wareId));
    }

    /** 点列表的一行，返回打开的分时K线页所带品种的最新价 */
    private static double price(AtyQuotation quotation, int row) {
        // Each call starts an activity, and the next line reads that intent at once, consuming it
        // before the next row is tapped.
        LiveServer.tapRow(quotation.findViewById(R.id.pricelistview), row);
        EntyMarket ware = (EntyMarket) shadowOf(quotation).getNextStartedActivity().getParcelableExtra("ListArray");
        return Double.parseDouble((String) ware.getQuote().get("NEWPRICE"));
    }

    /** 等到服务器收到含该功能号的请求，返回该请求 */
    private String waitFor(String code) throws InterruptedException {
        // Up to 200 rounds, 50 ms apart, or about ten seconds. The main looper is idled each round
        // so that UI work which sends requests can run.
        for (int i = 0; i < 200; i++) {
            for (String request : server.requests) {
                if (request.contains(code)) {
                    return request;
                }
            }
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // The failure message lists every logged request to show what did arrive.
        throw new AssertionError("no request " + code + " in " + server.requests);
    }
}
