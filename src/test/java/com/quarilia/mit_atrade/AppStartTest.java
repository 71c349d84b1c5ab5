/*
 * Drives the app's start end to end against the replacement MisServer on fixed ports 18080 (HTTP)
 * and 18081 (push socket). The test launches the welcome screen with the package's launch intent,
 * waits for the risk agreement dialog, accepts it and builds the first bottom-menu screen from the
 * intent that was started. Rows are read by tapping them: row taps through LiveServer.tapRow and
 * takes the EntyMarket from the detail intent the tap starts, and await polls until that works. It
 * then checks the ware ids and waits for a push to change the quote time of a row in the current
 * mode.
 */
package com.quarilia.mit_atrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.socket.service.BackServices;
import com.quarilia.mit_atrade.commons.widget.priceListview.entity.EntyMarket;
import com.quarilia.mit_atrade.commons.widget.tabs.BottomMenuConfig;
import com.quarilia.mit_atrade.server.MisServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * The app's start, as Android starts it, against the replacement server on the ports of R.array.server/ts_server.
 * Also the start command: mvn -B -q test -Dtest=AppStartTest prints the screen reached and its wares.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * A new server is created before each test and stopped after it, so its ports are free again
     * for the next test.
     */
    private MisServer server;

    @Before
    public void startServer() throws Exception {
        server = new MisServer(18080, 18081, MisServer.DATA);
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    /**
     * 欢迎页探测服务器、注册设备、首次弹出风险揭示书（AGREEFLAG B），同意后进入所配模式的行情列表（底部菜单第一页）：
     * 服务器的品种，随推送更新；点一行打开该行品种的分时/K线
     */
    @Test
    public void startReachesTheQuoteListOfTheServerUpdatedByThePush() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Confirms that the manifest's application class was instantiated, so the app's own
        // startup code has run.
        assertTrue(app instanceof ATradeApp);
        // The welcome screen is started with the same intent the launcher would use, not with a
        // hand-built one.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        AtyWelcome welcome = Robolectric.buildActivity(AtyWelcome.class, launch).setup().get();

        // The dialog appears only after the welcome screen has probed the server and registered
        // the device in the background, hence the wait.
        Dialog agreement = await(ShadowDialog::getLatestDialog);
        String page = shadowOf((WebView) agreement.findViewById(R.id.custom_view)).getLastLoadedUrl();
        // The agreement page's URL is built from the HTTP server on port 18080.
        assertEquals("http://127.0.0.1:18080/xieyi/agree.html", page);
        System.out.println("AtyWelcome: risk agreement " + page + " -> 同意");
        agreement.findViewById(R.id.positiveButton).performClick();
        // getNextStartedActivity removes the intent from the queue, so the quote screen's own
        // starts are not mixed up with it.
        Intent start = shadowOf(welcome).getNextStartedActivity();
        assertEquals(BottomMenuConfig.getActivityClasses()[0].getName(), start.getComponent().getClassName());

        // Points the push service binding at ATradeApp.appSubtitle before the quote screen opens
        // and binds to it.
        BackServices.bindTo(ATradeApp.appSubtitle);
        // The screen class is whatever the bottom-menu configuration names first, so it is loaded
        // by name.
        Class<? extends Activity> screen = Class.forName(start.getComponent().getClassName()).asSubclass(Activity.class);
        Activity quotation = Robolectric.buildActivity(screen, start).setup().get();
        // This first tap is repeated until a row opens a detail screen, that is, until the list
        // has loaded, before the ware ids are read.
        row(quotation, 0);
        assertEquals(Arrays.asList("AG100", "CU100", "XAU", "XAG", "PE01", "WN01", "RC01", "WH01", "JD01", "YP01"),
                ATradeApp.config.getWareIds());
        System.out.println(quotation.getClass().getSimpleName() + " 「"
                + ((TextView) quotation.findViewById(R.id.txtTitle)).getText() + "」 " + quotes(quotation));

        // Scans rows from the top for the first whose MODE equals the current pattern; if none
        // matches, row eventually fails in await with a timeout.
        int own = 0; // 推送只更新本模式的品种
        while (!ATradeApp.pattern.toString().equals(row(quotation, own).getQuote().get("MODE"))) {
            own++;
        }
        String filledAt = (String) row(quotation, own).getQuote().get("HQTIME");
        // Polls up to 100 times at 50 ms, about five seconds, for the push to change this row's
        // HQTIME.
        for (int i = 0; i < 100 && filledAt.equals(row(quotation, own).getQuote().get("HQTIME")); i++) {
            Thread.sleep(50);
        }
        assertNotEquals("no push reached the list", filledAt, row(quotation, own).getQuote().get("HQTIME"));
        System.out.println("after a push: " + quotes(quotation));
    }

    /** The row as a tap hands it to the time-share screen. */
    private static EntyMarket row(Activity quotation, int position) throws Exception {
        // Each try taps the row and checks for a started detail screen; null until a tap lands on
        // a loaded row, so await repeats it.
        return await(() -> {
            LiveServer.tapRow(quotation.findViewById(R.id.pricelistview), position);
            Intent detail = shadowOf(quotation).getNextStartedActivity();
            // Taking the intent off the queue means that each call sees only the result of its own
            // tap.
            return detail == null ? null : (EntyMarket) detail.getParcelableExtra("ListArray");
        });
    }

    private static String quotes(Activity quotation) throws Exception {
        StringBuilder text = new StringBuilder();
        // Reads one row per configured ware id, in list order, by tapping each in turn.
        for (int i = 0; i < ATradeApp.config.getWareIds().size(); i++) {
            EntyMarket row = row(quotation, i);
            // Columns are padded to fixed widths (id 6, name 5, price 10, change 6) so that the
            // printed lines line up.
            text.append(String.format("%n  %-6s %-5s %10s %6s%%", row.getWareId(), row.getWareName(),
                    row.getQuote().get("NEWPRICE"), row.getQuote().get("ZDF")));
        }
        return text.toString();
    }

    /**
     * Tries up to 200 times at 50 ms, about ten seconds, running posted main-looper work before
     * each check; the first non-null value is returned, otherwise the test fails with "timed out".
     */
    private static <T> T await(Callable<T> what) throws Exception {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            T value = what.call();
            if (value != null) {
                return value;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
