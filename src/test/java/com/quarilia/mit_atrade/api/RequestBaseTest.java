/*
 * Checks the MIS adapter request against a local JDK HttpServer: what URL and body leave, how the
 * JSON reply comes back, and how failures surface. The handler records the request path and body
 * into fields and answers with whatever status and reply the test set beforehand; appTitle is
 * pointed at the server before each test and restored after it.
 */
package com.quarilia.mit_atrade.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.exception.NetworkException;
import com.quarilia.mit_atrade.trapattern.jq.JqApi;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The MIS adapter request: URL and posted parameters out, the JSON reply in as the Map the callers cast. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RequestBaseTest {

    private HttpServer server;
    private String query;
    private String form;
    private int status;
    private String reply;
    /**
     * Read when the test instance is created, before startServer changes appTitle, so stopServer
     * can put it back.
     */
    private final String savedTitle = ATradeApp.appTitle;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port on the loopback address; the chosen port is read
        // back into appTitle below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/MIS-Adapter/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // A URL without a "?" would be recorded as "...?null", so an exact match on a
                // trailing "?" means the URL ends with an empty query.
                query = exchange.getRequestURI().getRawPath() + "?" + exchange.getRequestURI().getRawQuery();
                // Recorded as method, a space, then the raw body, so tests can check the method
                // and decode the form from the sixth character on.
                form = exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
                byte[] body = reply.getBytes("UTF-8");
                // status and reply are set by each test before it sends a request.
                exchange.sendResponseHeaders(status, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        ATradeApp.appTitle = "http://127.0.0.1:" + server.getAddress().getPort();
        ATradeApp.debug = false;
    }

    @After
    public void stopServer() {
        server.stop(0);
        ATradeApp.appTitle = savedTitle;
    }

    @Test
    public void requestSendsCodeAndParamsAndReturnsStringsAndDataList() throws Exception {
        status = 200;
        // STATE and NOWNUM are JSON numbers here; the client is expected to turn them into the
        // strings "0" and "12.5".
        reply = "{\"STATE\":0,\"MSG\":\"成功\",\"DATAS\":[{\"WAREID\":\"A1\",\"NOWNUM\":12.5},{\"WAREID\":\"B2\"}]}";
        Map params = new HashMap();
        // Space, ampersand and equals sign in the value check that the body is form-encoded:
        // unencoded, the split below would break the pair apart.
        params.put("TRADERID", "甲 a&b=c");

        Map result = new JqApi().requestFunc1004(params);

        // 参数(密码也在其中)只在POST正文中,地址不带参数
        assertEquals("/MIS-Adapter/jqAdapter.action?", query);
        assertTrue(form, form.startsWith("POST "));
        Map sent = new HashMap();
        for (String pair : form.substring(5).split("&")) {
            // The limit of 2 splits only at the first '=', keeping any later '=' inside the value.
            String[] kv = pair.split("=", 2);
            sent.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
        }
        // ADAPTER is expected alongside the caller's own parameter, so the request carries both.
        assertEquals("MTJQ1004", sent.get("ADAPTER"));
        assertEquals("甲 a&b=c", sent.get("TRADERID"));

        assertEquals("0", result.get("STATE"));
        assertEquals("成功", result.get("MSG"));
        ArrayList datas = (ArrayList) result.get("DATAS");
        assertEquals(2, datas.size());
        assertEquals("12.5", ((HashMap) datas.get(0)).get("NOWNUM"));
        assertEquals("B2", ((HashMap) datas.get(1)).get("WAREID"));
    }

    @Test
    public void failuresRaiseNetworkExceptionAndCallersGetAnEmptyMap() throws Exception {
        // A 500 status must end as MESSAGE_2, and checkServer is expected to turn the same failure
        // into an empty map.
        status = 500;
        reply = "{}";
        try {
            MisAdapterHttpClient.request("commonAdapter.action?", new HashMap());
            fail("HTTP 500 must raise NetworkException");
        } catch (NetworkException e) {
            assertEquals(NetworkException.MESSAGE_2, e.getMessage());
        }
        assertTrue(new ApiClient().checkServer().isEmpty());

        status = 200;
        // Status 200 with a body that is not JSON fails in the parser, which the client reports as
        // a NetworkException.
        reply = "<html>not json</html>";
        try {
            MisAdapterHttpClient.request("commonAdapter.action?", new HashMap());
            fail("a reply that is not JSON must raise NetworkException");
        } catch (NetworkException expected) {
        }

        // Binding port 0 and closing the socket gives a port that nothing listens on, so the
        // connection is refused and surfaces as an I/O failure.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        ATradeApp.appTitle = "http://127.0.0.1:" + closed.getLocalPort();
        closed.close();
        try {
            MisAdapterHttpClient.request("commonAdapter.action?", new HashMap());
            fail("an unreachable server must raise NetworkException");
        } catch (NetworkException expected) {
        }
    }
}
