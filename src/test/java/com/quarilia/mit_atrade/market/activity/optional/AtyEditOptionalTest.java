/*
 * Drives the watchlist editing screen under Robolectric against a local MisServer. Each test saves
 * an OTC watchlist through MarketData, builds the activity, and polls the main looper until the
 * server's answer arrives. It then checks either the delete, save and back flow or the dialog
 * naming codes the server no longer lists. The @Before method points ATradeApp.appTitle and
 * BackServices at the server's ports before the test body builds any activity. The @After method
 * stops the server and restores the static ATradeApp.pattern.
 */
package com.quarilia.mit_atrade.market.activity.optional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AtyEditOptionalTest {

    private MisServer server;

    /**
     * Read when JUnit creates the instance for a test, before the test body changes the static
     * mode, so stopServer puts back the value that test started with.
     */
    private final TradeMode savedPattern = ATradeApp.pattern;

    @Before
    public void startServer() throws Exception {
        // The ports are read back from the server below through httpPort() and socketPort() rather
        // than written here, so both addresses follow whatever ports the server reports.
        server = new MisServer(0, 0, MisServer.DATA);
        ATradeApp.appTitle = "http://127.0.0.1:" + server.httpPort();
        BackServices.bindTo("127.0.0.1:" + server.socketPort());
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        ATradeApp.pattern = savedPattern;
    }

    /** 编辑自选：勾选一个品种删除后保存，按返回键回到当前模式（OTC）的自选页 */
    @Test
    public void deletingAWareSavesAndReturnsToTheWatchlistOfTheMode() throws Exception {
        // The OTC mode chosen here also decides which watchlist screen the back key opens at the
        // end.
        ATradeApp.pattern = TradeMode.OTC;
        MarketData store = new MarketData(RuntimeEnvironment.getApplication(), TradeMode.OTC);
        // Two codes are saved in the order XAU, XAG, so the edit list should hold two rows with
        // XAU first.
        store.saveWatchlist("XAU,XAG");

        AtyEditOptional edit = Robolectric.buildActivity(AtyEditOptional.class).setup().get();
        // Loading is asynchronous: each round sleeps 50 ms and drains the main looper, for at most
        // 100 rounds (about 5 s), and stops as soon as an adapter is set; the assertNotNull below
        // reports a timeout.
        for (int i = 0; i < 100 && edit.listView.getAdapter() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(edit.listView.getAdapter());
        assertEquals(2, edit.listView.getAdapter().getCount());

        // Row 0 is inflated straight from the adapter, so the checkbox clicked below belongs to
        // XAU, the first saved code.
        View row = edit.adapter.getView(0, null, edit.listView);
        CheckBox check = (CheckBox) row.findViewById(R.id.cbDSLV);
        check.setPressed(true);
        check.performClick();
        edit.findViewById(R.id.btn_delete).performClick();
        // Drains work posted by the delete button before the saved watchlist is read back.
        ShadowLooper.idleMainLooper();

        // Deleting the checked first row leaves only the second code, so the saved value goes from
        // XAU,XAG to XAG.
        assertEquals("XAG", store.getWatchlist());
        // Back is sent straight to onKeyDown, and the next started intent must name OtcAtyOptional
        // because the mode is OTC.
        edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent next = shadowOf(edit).getNextStartedActivity();
        assertEquals(OtcAtyOptional.class.getName(), next.getComponent().getClassName());
    }

    /** 自选的品种都已从行情服务器撤下：打开编辑自选，提示框列出这些代码 */
    @Test
    public void openingAWatchlistOfWithdrawnWaresNamesThem() throws Exception {
        ATradeApp.pattern = TradeMode.OTC;
        new MarketData(RuntimeEnvironment.getApplication(), TradeMode.OTC).saveWatchlist("PT01,PD01");

        Robolectric.buildActivity(AtyEditOptional.class).setup();
        // Same polling as the first test, but it waits for any dialog instead of an adapter.
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull("no message shown", ShadowDialog.getLatestDialog());
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message);
        // Each code is quoted in saved order with nothing between the quotes, between a fixed
        // first line and a fixed last line.
        assertEquals("代码：\n'PT01''PD01'\n已从行情服务器撤下。", message.getText().toString());
    }
}
