package com.quarilia.mit_atrade.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stands in for the MIS adapter server the app talks to (R.array.server) and, through QuotePushServer, for its quote
 * push socket (R.array.ts_server). HTTP on 127.0.0.1: {@code /MIS-Adapter/<adapter>} with ADAPTER=<code>&... (posted
 * as a form, or in the query) is answered
 * with JSON (STATE "0" = success, MSG, DATAS ...) by the class of that adapter (MisCommon for commonAdapter, MisMarket
 * for marketAdapter, ...), all from one state kept in memory: the wares with their quotes (Ware) and the accounts
 * with their orders, deals, positions and funds (Exchange), seeded from mis-data.properties beside this file; the
 * pages (agreements, terms, the update package) come from the same file, an article's page from MisArticles.
 * Every "interval" ms each price moves one tick up or down, the waiting orders it reaches deal, and the new quote is
 * pushed to the subscribers.
 * By hand, from the project root after {@code mvn -q test-compile}:
 * {@code java -cp target/test-classes com.quarilia.mit_atrade.server.MisServer [httpPort [socketPort [dataFile]]]}
 * (default 18080 18081, the numbers in res/values/start_arrays.xml).
 */
public final class MisServer {

    public static final String DATA = "stubs/server/com/quarilia/mit_atrade/server/mis-data.properties";

    /** The answers of one adapter (the path after /MIS-Adapter/ up to its '.' or '?'), code by code. */
    interface Adapter {
        Map<String, Object> answer(String code, Map<String, String> params);
    }

    /** The requests received, decoded, e.g. "/MIS-Adapter/commonAdapter.action?ADAPTER=MT1006". */
    public final List<String> requests = new CopyOnWriteArrayList<String>();

    final Properties data = new Properties();
    final Map<String, Ware> wares = new LinkedHashMap<String, Ware>();
    final Exchange exchange;
    private final Map<String, Adapter> adapters = new HashMap<String, Adapter>();
    private final MisArticles articles = new MisArticles(this);
    private final HttpServer http;
    private final QuotePushServer push;
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();

    public MisServer(int httpPort, int socketPort, String dataFile) throws IOException {
        Reader in = new InputStreamReader(new FileInputStream(dataFile), "UTF-8");
        try {
            data.load(in);
        } finally {
            in.close();
        }
        long now = System.currentTimeMillis();
        for (int i = 1; data.containsKey("ware." + i); i++) {
            Ware ware = new Ware(data.getProperty("ware." + i).split(","));
            wares.put(ware.id, ware);
            for (int minute = 60; minute > 0; minute--) {
                ware.move(now - minute * 60000L); // the last hour, one move a minute
            }
        }
        exchange = new Exchange(data, wares);
        adapters.put("commonAdapter", new MisCommon(this));
        adapters.put("marketAdapter", new MisMarket(this));
        adapters.put("otcAdapter", new MisOtc(this));
        adapters.put("nfxgAdapter", new MisNfxg(this));
        adapters.put("fundsAdapter", new MisFunds(this));
        adapters.put("xhfsAdapter", new MisSale(this));
        adapters.put("tzpAdapter", new MisTzp(this));
        adapters.put("jqAdapter", new MisJq(this));
        adapters.put("nfxgAccAdapter", new MisOpenAccount(this));
        adapters.put("yshArticleAdapter", articles);
        push = new QuotePushServer(socketPort);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        http.createContext("/", this::handle);
        http.start();
        long interval = Long.parseLong(data.getProperty("interval"));
        timer.scheduleAtFixedRate(this::moveAll, interval, interval, TimeUnit.MILLISECONDS);
    }

    public static void main(String[] args) throws IOException {
        MisServer server = new MisServer(args.length > 0 ? Integer.parseInt(args[0]) : 18080,
                args.length > 1 ? Integer.parseInt(args[1]) : 18081, args.length > 2 ? args[2] : DATA);
        System.out.println("MIS adapter http://127.0.0.1:" + server.httpPort() + "/MIS-Adapter/, quote push 127.0.0.1:"
                + server.socketPort() + ", wares " + server.wares.keySet());
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int socketPort() {
        return push.port();
    }

    public void stop() throws IOException {
        timer.shutdownNow();
        http.stop(0);
        push.close();
    }

    private void moveAll() {
        Map<String, String> quotes = new LinkedHashMap<String, String>();
        synchronized (this) {
            for (Ware ware : wares.values()) {
                ware.move(System.currentTimeMillis());
                exchange.moved(ware);
                quotes.put(ware.id, json(ware.quote));
            }
        }
        for (Map.Entry<String, String> quote : quotes.entrySet()) {
            push.push(quote.getKey(), quote.getValue());
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String form = new String(exchange.getRequestBody().readAllBytes(), "UTF-8"); // POST的表单参数
        query = form.isEmpty() ? query : query == null || query.isEmpty() ? form : query + "&" + form;
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        requests.add(path + (query == null ? "" : "?" + URLDecoder.decode(query, "UTF-8")));
        int status = 200;
        String type = "application/json; charset=UTF-8";
        String body;
        Adapter adapter = path.startsWith("/MIS-Adapter/") ? adapters.get(path.substring(13).split("[.?]")[0]) : null;
        if (adapter != null) {
            synchronized (this) {
                body = json(adapter.answer(String.valueOf(params.get("ADAPTER")), params));
            }
        } else if (data.containsKey("page." + path)) {
            type = "text/html; charset=UTF-8";
            body = data.getProperty("page." + path);
        } else if (path.equals(MisArticles.PAGE) && articles.page(params.get("id")) != null) {
            type = "text/html; charset=UTF-8";
            body = articles.page(params.get("id"));
        } else {
            status = 404;
            body = "";
        }
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** A success reply (STATE "0"), to which an adapter adds its keys. */
    static Map<String, Object> ok() {
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("STATE", "0");
        reply.put("MSG", "成功");
        return reply;
    }

    /** A success reply with its rows under DATAS. */
    static Map<String, Object> ok(List<?> datas) {
        Map<String, Object> reply = ok();
        reply.put("DATAS", datas);
        return reply;
    }

    static Map<String, Object> fail(String message) {
        return fail("1", message);
    }

    static Map<String, Object> fail(String state, String message) {
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("STATE", state);
        reply.put("MSG", message);
        return reply;
    }

    /** The reply to a request whose session (TRADERID/TRADERNO and TRADEPWD = PWDINDEX) is not the account's current one. */
    static Map<String, Object> lost() {
        return fail("108", "您的账号已在其他地方登录或登录已失效，请重新登录");
    }

    static int number(String value, int otherwise) {
        return value == null || !value.matches("\\d+") ? otherwise : Integer.parseInt(value);
    }

    static Map<String, String> row(Object... keysAndValues) {
        Map<String, String> row = new LinkedHashMap<String, String>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            row.put(keysAndValues[i].toString(), value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : String.valueOf(value));
        }
        return row;
    }

    /** Maps, lists and strings as JSON; every scalar is a string, as the app's callers cast them. */
    static String json(Object value) {
        StringBuilder out = new StringBuilder();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                out.append(out.length() == 0 ? "{" : ",").append(json(entry.getKey())).append(':').append(json(entry.getValue()));
            }
            return out.length() == 0 ? "{}" : out.append('}').toString();
        }
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                out.append(out.length() == 0 ? "[" : ",").append(json(item));
            }
            return out.length() == 0 ? "[]" : out.append(']').toString();
        }
        out.append('"');
        for (char c : String.valueOf(value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : value).toCharArray()) {
            out.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return out.append('"').toString();
    }
}
