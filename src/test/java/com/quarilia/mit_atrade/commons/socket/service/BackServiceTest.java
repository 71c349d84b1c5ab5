/*
 * Tests the quote push client BackService against a ServerSocket that the test itself plays. setUp
 * creates that server once for the whole class, points BackServices at it, sets the mode to JQ and
 * registers a local broadcast receiver that collects each quote list. Each test builds the
 * service, binds to it, accepts its connection and sends a subscription, which the server must
 * read as one line. The test then writes length-prefixed JSON frames and waits for the first
 * broadcast. An empty subscription passes only the current mode's quotes and drops a status frame;
 * a ware id passes that ware whatever its mode.
 */
package com.quarilia.mit_atrade.commons.socket.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.trapattern.common.model.MapWrapper;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The quote push socket: subscribe line out, length-prefixed frames in, filtered quotes broadcast. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BackServiceTest {

    /** One quote server for the class: BackService reads its address once, when it is loaded. */
    private static ServerSocket server;

    /**
     * Filled by this instance's receiver; JUnit builds a new instance for each test, so each test
     * starts empty.
     */
    private final List<List<MapWrapper>> received = new ArrayList<List<MapWrapper>>();
    /**
     * Captured at construction and put back after each test, since pattern is static.
     */
    private final TradeMode savedPattern = ATradeApp.pattern;

    @Before
    public void setUp() throws Exception {
        if (server == null) {
            // Backlog of 5; the 5 s timeout makes accept fail instead of hanging when the service
            // never connects.
            server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
            server.setSoTimeout(5000);
            // appSubtitle is set only on the first setUp, together with the server.
            ATradeApp.appSubtitle = "127.0.0.1:" + server.getLocalPort();
        }
        BackServices.pointAt("127.0.0.1:" + server.getLocalPort()); // another test class may have loaded BackService
        ATradeApp.debug = false;
        ATradeApp.pattern = TradeMode.JQ;
        // The action string must match the one the service broadcasts, or nothing reaches
        // received.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The extra is cast unchecked to the list type the service puts in.
                received.add((List<MapWrapper>) intent.getSerializableExtra("message"));
            }
        }, new IntentFilter("com.quarilia.message_ACTION"));
    }

    @After
    public void restorePattern() {
        ATradeApp.pattern = savedPattern;
    }

    @Test
    public void subscribeAllPassesOnlyTheCurrentModeAndSkipsTheStatusFrame() throws Exception {
        BackService service = Robolectric.buildService(BackService.class).create().get();
        Socket peer = subscribe(service, "");

        OutputStream out = peer.getOutputStream();
        // A 31-byte frame of digits stands for the status frame; if it were broadcast it would be
        // received first and fail the checks below.
        out.write(frame("0123456789012345678901234567890"));
        // Two quotes, OTC and JQ; with the mode set to JQ and an empty subscription, only A1 may
        // pass.
        out.write(frame("[{\"MODE\":\"OTC\",\"WAREID\":\"B2\"},{\"MODE\":\"JQ\",\"WAREID\":\"A1\",\"NEWPRICE\":\"价10\"}]"));
        out.flush();

        List<MapWrapper> quotes = awaitBroadcast();
        assertEquals(1, quotes.size());
        assertEquals("A1", quotes.get(0).getValues().get("WAREID"));
        assertEquals("价10", quotes.get(0).getValues().get("NEWPRICE"));
        // Unbinding stops the service's connection, so its reader does not carry on into the next
        // test.
        service.onUnbind(new Intent());
        peer.close();
    }

    @Test
    public void subscribingToAWarePassesOnlyThatWare() throws Exception {
        BackService service = Robolectric.buildService(BackService.class).create().get();
        Socket peer = subscribe(service, "A1");

        OutputStream out = peer.getOutputStream();
        // A1 is sent in OTC mode and B2 in JQ mode, so passing the OTC row shows that a ware
        // subscription filters by ware, not by mode.
        out.write(frame("[{\"MODE\":\"OTC\",\"WAREID\":\"A1\"},{\"MODE\":\"JQ\",\"WAREID\":\"B2\"}]"));
        out.flush();

        List<MapWrapper> quotes = awaitBroadcast();
        assertEquals(1, quotes.size());
        assertEquals("OTC", quotes.get(0).getValues().get("MODE"));
        service.onUnbind(new Intent());
        peer.close();
    }

    /** 1 ignored character, a 4-digit byte length, the UTF-8 payload, 1 trailing byte. */
    private static byte[] frame(String payload) throws Exception {
        // The length counts UTF-8 bytes, not characters: "价10" is 5 bytes, because 价 takes 3.
        byte[] body = payload.getBytes("UTF-8");
        // The header is "#" plus a zero-padded 4-digit length, for example "abc" framed as
        // "#0003abc" followed by a newline, 9 bytes in all; %04d fits lengths up to 9999.
        byte[] head = String.format("#%04d", body.length).getBytes("US-ASCII");
        byte[] frame = new byte[head.length + body.length + 1];
        System.arraycopy(head, 0, frame, 0, head.length);
        System.arraycopy(body, 0, frame, head.length, body.length);
        // The trailing byte is a newline.
        frame[frame.length - 1] = '\n';
        return frame;
    }

    /** Binds as the screens do and sends the subscription; the server side must read it as one line. */
    private static Socket subscribe(BackService service, String wareId) throws Exception {
        // onBind returns the service's binder, and asInterface wraps it as the screens see it.
        IBackService client = IBackService.Stub.asInterface(service.onBind(new Intent()));
        // Accepted before the subscription is sent; with the server's timeout this waits at most 5
        // s for the service to connect.
        Socket peer = server.accept();
        long end = System.currentTimeMillis() + 5000;
        // sendMessage returns false until the background connect has finished, so it is retried
        // every 20 ms for up to 5 s.
        while (!client.sendMessage(wareId)) { // the connect thread runs in the background
            assertTrue("not connected", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        // readLine needs the subscription to end with a line break; an empty subscription reads
        // back as "".
        assertEquals(wareId, new BufferedReader(new InputStreamReader(peer.getInputStream())).readLine());
        return peer;
    }

    private List<MapWrapper> awaitBroadcast() throws Exception {
        // Up to 5 s; LocalBroadcastManager delivers through the main looper, so it is idled on
        // each round.
        long end = System.currentTimeMillis() + 5000;
        while (received.isEmpty()) {
            assertTrue("no broadcast", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // Only the first broadcast is returned, so one frame that was wrongly passed before the
        // expected one would fail the test.
        return received.get(0);
    }
}
