package com.quarilia.mit_atrade.trapattern.conditionorder.trade;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.trapattern.common.model.PatternConfig;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** MIS adapter answers for the NFXG tests: a JSON reply per ADAPTER code, and the parameters each code last got. */
public final class XgServer implements HttpHandler {

    public final Map<String, String> replies = new HashMap<String, String>();
    public final Map<String, Map<String, String>> received = new HashMap<String, Map<String, String>>();
    private final HttpServer server;
    /** Screens opened by the tests: stop() destroys them, so that no idle timer of theirs fires into a later test. */
    private static final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();
    /** The app state the tests set for a session, put back by stop(). */
    private final TradeMode savedPattern = ATradeApp.pattern;
    private final int savedTimeout = ATradeApp.config.getTimeoutMinutes();
    private final String savedTitle = ATradeApp.appTitle;

    public XgServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/MIS-Adapter/", this);
        server.start();
        ATradeApp.appTitle = "http://127.0.0.1:" + server.getAddress().getPort();
        replies.put("MT1005", "{\"STATE\":\"0\",\"TOKEN\":\"TK1\"}");
    }

    public void stop() {
        for (ActivityController<?> controller : opened) {
            // the user leaves the pages (their refresh timers stop, as when paged away), then the screen closes
            List<Fragment> pages = controller.get() instanceof FragmentActivity
                    ? ((FragmentActivity) controller.get()).getSupportFragmentManager().getFragments() : null;
            for (int i = 0; pages != null && i < pages.size(); i++) {
                if (pages.get(i) != null) {
                    pages.get(i).setUserVisibleHint(false);
                }
            }
            controller.close();
        }
        opened.clear();
        server.stop(0);
        ATradeApp.pattern = savedPattern;
        ATradeApp.config.setTimeoutMinutes(savedTimeout);
        ATradeApp.appTitle = savedTitle;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : (query == null ? "" : query).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                params.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        String code = params.get("ADAPTER");
        synchronized (this) {
            received.put(code, params);
        }
        String reply = replies.containsKey(code) ? replies.get(code) : "{\"STATE\":\"1\",\"MSG\":\"no reply\"}";
        byte[] body = reply.getBytes("UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public synchronized Map<String, String> got(String code) {
        return received.get(code);
    }

    /** Waits for the request of that code and returns its parameters. */
    public Map<String, String> await(final String code) throws Exception {
        waitFor(() -> got(code) != null);
        return got(code);
    }

    /** Text of the latest message dialog (CommonDialog), null for other dialogs. */
    public static String latestMessage() {
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_message);
        return message == null ? null : message.getText().toString();
    }

    /** Presses a button of the latest dialog. */
    public static void press(int buttonId) {
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
    }

    /** The NFXG trader is logged in and the server is up. */
    public static XgServer nfxg() throws Exception {
        XgServer server = new XgServer();
        ATradeApp.pattern = TradeMode.NFXG;
        PatternConfig trader = ATradeApp.config.findPattern(TradeMode.NFXG);
        trader.setAlias("X1");
        trader.setTheme("PW");
        ATradeApp.config.setTimeoutMinutes(30);
        return server;
    }

    /** Starts the activity (created, started, resumed, visible) until the server stops. */
    public static <T extends Activity> T open(ActivityController<T> controller) {
        opened.add(controller.setup());
        return controller.get();
    }

    /** Shows the fragment in a plain FragmentActivity, as visible to the user. */
    public static <T extends Fragment> T show(T fragment) {
        FragmentActivity activity = open(Robolectric.buildActivity(FragmentActivity.class));
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        fragment.setUserVisibleHint(true);
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    /** Runs the main looper until the condition holds (background requests post back to it). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }
}
