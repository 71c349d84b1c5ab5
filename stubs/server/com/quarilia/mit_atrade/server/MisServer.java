package com.quarilia.mit_atrade.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stands in for the MIS adapter server the app talks to (R.array.server) and, through QuotePushServer, for its quote
 * push socket (R.array.ts_server). HTTP on 127.0.0.1: {@code /MIS-Adapter/<adapter>?ADAPTER=<code>&...} is answered
 * with JSON (STATE "0" = success, MSG, DATAS ...) from the state kept in memory (wares with their quotes, ticks and
 * minute points; registered devices), seeded from mis-data.properties beside this file; the agreement pages under
 * /xieyi/. Every "interval" ms each price moves one tick up or down and the new quote is pushed to the subscribers.
 * Codes: MT1001 device registration, MT1006 probe, MT1007 version check, MT1011 trade times, MT2001-MT2008 quotes.
 * By hand, from the project root after {@code mvn -q test-compile}:
 * {@code java -cp target/test-classes com.quarilia.mit_atrade.server.MisServer [httpPort [socketPort [dataFile]]]}
 * (default 18080 18081, the numbers in res/values/start_arrays.xml).
 */
public final class MisServer {

    public static final String DATA = "stubs/server/com/quarilia/mit_atrade/server/mis-data.properties";

    /** K-line periods (KTYPE) with their Calendar step: day, week, month, 1, 5, 15, 30, 60 minutes. */
    private static final List<String> KTYPES = Arrays.asList("E", "F", "H", "A", "B", "C", "D", "G");
    private static final int[][] PERIODS = {{Calendar.DATE, 1}, {Calendar.DATE, 7}, {Calendar.MONTH, 1},
            {Calendar.MINUTE, 1}, {Calendar.MINUTE, 5}, {Calendar.MINUTE, 15}, {Calendar.MINUTE, 30}, {Calendar.MINUTE, 60}};
    private static final int BARS = 300;

    /** The requests received, decoded, e.g. "/MIS-Adapter/commonAdapter.action?ADAPTER=MT1006". */
    public final List<String> requests = new CopyOnWriteArrayList<String>();

    private final Properties data = new Properties();
    private final Map<String, Ware> wares = new LinkedHashMap<String, Ware>();
    private final Map<String, String> devices = new HashMap<String, String>(); // UQID -> SIGNATURE
    private final Random random = new Random();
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
        if (path.startsWith("/MIS-Adapter/")) {
            synchronized (this) {
                body = json(answer(params));
            }
        } else if (data.containsKey("page." + path)) {
            type = "text/html; charset=UTF-8";
            body = data.getProperty("page." + path);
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

    /** The reply to one adapter call, from the current state. */
    private Map<String, Object> answer(Map<String, String> p) {
        String code = String.valueOf(p.get("ADAPTER"));
        Ware ware = wares.get(p.get("WAREID"));
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("STATE", "0");
        reply.put("MSG", "成功");
        List<Object> datas = new ArrayList<Object>();
        switch (code) {
            case "MT1006":
                return reply;
            case "MT1001":
                String uqid = p.get("UQID");
                if (uqid == null || uqid.isEmpty()) {
                    return fail("缺少设备标识");
                }
                if (!devices.containsKey(uqid)) {
                    devices.put(uqid, UUID.randomUUID().toString().replace("-", ""));
                }
                reply.put("SIGNATURE", devices.get(uqid));
                reply.put("RISKFLAG", data.getProperty("riskflag"));
                reply.put("IS_BIND", data.getProperty("isbind"));
                reply.put("AGREEFLAG", data.getProperty("agreeflag"));
                return reply;
            case "MT1007":
                reply.put("UPDATEFLG", data.getProperty("version").equals(p.get("VERSION")) ? "A" : "B");
                reply.put("CURVER", data.getProperty("version"));
                reply.put("RELEASEDATE", data.getProperty("releasedate"));
                reply.put("UPDATELOG", data.getProperty("updatelog"));
                reply.put("DOWNURL", data.getProperty("downurl"));
                return reply;
            case "MT2001":
                for (Ware each : wares.values()) {
                    if (each.quote.get("SUBMARKET").equals(p.get("SUBMARKET"))) {
                        datas.add(each.quote);
                    }
                }
                reply.put("DATAS", datas);
                return reply;
            case "MT2002":
                for (String id : String.valueOf(p.get("WARES")).split(",")) {
                    if (wares.containsKey(id.trim())) {
                        datas.add(wares.get(id.trim()).quote);
                    }
                }
                reply.put("DATAS", datas);
                return reply;
            case "MT1011": case "MT2003": case "MT2004": case "MT2005": case "MT2006": case "MT2007": case "MT2008":
                if (ware == null) {
                    return fail("品种不存在：" + p.get("WAREID"));
                }
                break;
            default:
                return fail("不支持的功能号：" + code);
        }
        reply.put("DATAS", datas);
        switch (code) {
            case "MT1011":
                for (String section : data.getProperty("tradetimes").split(",")) {
                    datas.add(row("BTIME", section.split("-")[0], "ETIME", section.split("-")[1]));
                }
                break;
            case "MT2003":
                datas.add(ware.quote);
                break;
            case "MT2004":
                datas.addAll(ware.minutes);
                break;
            case "MT2005":
                reply.put("WAREID", ware.id);
                reply.put("YSETPRICE", ware.quote.get("YSETPRICE"));
                datas.add(ware.quote);
                break;
            case "MT2006":
                int rows = Math.min(number(p.get("ROWS"), 12), ware.ticks.size());
                datas.addAll(ware.ticks.subList(ware.ticks.size() - rows, ware.ticks.size()));
                break;
            case "MT2007":
                int period = KTYPES.indexOf(p.get("KTYPE"));
                if (period < 0) {
                    return fail("K线类型不存在：" + p.get("KTYPE"));
                }
                reply.put("SIZE", String.valueOf(BARS));
                datas.addAll(ware.kline(period, number(p.get("ROWS"), 150), number(p.get("PAGE"), 1)));
                break;
            default: // MT2008
                Map<String, String> info = row("WAREID", ware.id, "WARENAME", ware.quote.get("WARENAME"),
                        "MINCHANGEPRICE", ware.tick.toPlainString());
                for (String pair : data.getProperty("stockinfo").split(",")) {
                    info.put(pair.split(":")[0], pair.split(":")[1]);
                }
                datas.add(info);
        }
        return reply;
    }

    private static Map<String, Object> fail(String message) {
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("STATE", "1");
        reply.put("MSG", message);
        return reply;
    }

    private static int number(String value, int otherwise) {
        return value == null || !value.matches("\\d+") ? otherwise : Integer.parseInt(value);
    }

    private static Map<String, String> row(Object... keysAndValues) {
        Map<String, String> row = new LinkedHashMap<String, String>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            row.put(keysAndValues[i].toString(), value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : value.toString());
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
        for (char c : String.valueOf(value).toCharArray()) {
            out.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return out.append('"').toString();
    }

    /** A ware: its quote (the list's columns, the summary and the five levels), its ticks and minute points. */
    private final class Ware {

        final String id;
        final BigDecimal tick;
        final BigDecimal setPrice;
        final Map<String, String> quote = new LinkedHashMap<String, String>();
        final LinkedList<Map<String, String>> ticks = new LinkedList<Map<String, String>>();
        final List<Map<String, String>> minutes = new ArrayList<Map<String, String>>();
        BigDecimal price;
        BigDecimal high;
        BigDecimal low;
        BigDecimal money = BigDecimal.ZERO;
        long total;

        /** mode, submarket, WAREID, name, settlement price, tick size, order quantity, holding */
        Ware(String[] fields) {
            id = fields[2];
            tick = new BigDecimal(fields[5]);
            setPrice = new BigDecimal(fields[4]);
            price = high = low = setPrice;
            quote.putAll(row("MODE", fields[0], "SUBMARKET", fields[1], "WAREID", id, "WARENAME", fields[3],
                    "SETPRICE", fields[4], "YSETPRICE", fields[4], "OPENPRICE", fields[4], "ORDERNUM", fields[6],
                    "HOLDNUM", fields[7]));
        }

        /** One step of the walk at the given time: the price moves one tick up or down and some quantity trades. */
        void move(long time) {
            price = random.nextBoolean() || price.compareTo(tick) <= 0 ? price.add(tick) : price.subtract(tick);
            high = high.max(price);
            low = low.min(price);
            int num = 1 + random.nextInt(20);
            total += num;
            money = money.add(price.multiply(BigDecimal.valueOf(num)));
            BigDecimal change = price.subtract(setPrice);
            String hqTime = new SimpleDateFormat("HHmmss").format(new Date(time));
            quote.putAll(row("NEWPRICE", price, "HIGHPRICE", high, "LOWPRICE", low, "RAISELOSE", change,
                    "ZDF", change.multiply(BigDecimal.valueOf(100)).divide(setPrice, 2, RoundingMode.HALF_UP),
                    "NOWNUM", num, "TOTALNUM", total, "COUNTMONEY", money.setScale(0, RoundingMode.HALF_UP),
                    "HQTIME", hqTime));
            for (int level = 1; level <= 5; level++) {
                BigDecimal step = tick.multiply(BigDecimal.valueOf(level));
                quote.putAll(row("BUYPRICE" + level, price.subtract(step), "BUYQTY" + level, 1 + random.nextInt(50),
                        "SALPRICE" + level, price.add(step), "SALQTY" + level, 1 + random.nextInt(50)));
            }
            String clock = hqTime.substring(0, 2) + ":" + hqTime.substring(2, 4) + ":" + hqTime.substring(4);
            ticks.add(row("HQTIME", clock, "NEWPRICE", price, "NOWNUM", num));
            if (ticks.size() > 200) {
                ticks.removeFirst();
            }
            Map<String, String> minute = minutes.isEmpty() ? null : minutes.get(minutes.size() - 1);
            if (minute == null || !clock.startsWith(minute.get("HQTIME"))) {
                minute = row("HQTIME", clock.substring(0, 5), "NOWNUM", 0, "SETPRICE", setPrice);
                minutes.add(minute);
            }
            minute.putAll(row("NEWPRICE", price, "NOWNUM", Long.parseLong(minute.get("NOWNUM")) + num,
                    "AVGPRICE", money.divide(BigDecimal.valueOf(total), tick.scale(), RoundingMode.HALF_UP)));
        }

        /**
         * Page {@code page} (1 = the newest) of {@code rows} bars of a period, oldest first: a fixed walk back from
         * the settlement price, and the last bar, from the settlement price to the current price.
         */
        List<Map<String, String>> kline(int period, int rows, int page) {
            BigDecimal[] close = new BigDecimal[BARS];
            close[BARS - 1] = price;
            close[BARS - 2] = setPrice;
            Random walk = new Random((id + period).hashCode());
            for (int i = BARS - 3; i >= 0; i--) {
                close[i] = close[i + 1].add(tick.multiply(BigDecimal.valueOf(walk.nextInt(11) - 5))).max(tick);
            }
            Calendar time = Calendar.getInstance();
            time.add(PERIODS[period][0], -PERIODS[period][1] * (BARS - 1));
            SimpleDateFormat format = new SimpleDateFormat(period < 3 ? "yyyyMMdd" : "yyyyMMddHHmm");
            List<Map<String, String>> bars = new ArrayList<Map<String, String>>();
            for (int i = 0; i < BARS - (page - 1) * rows; i++, time.add(PERIODS[period][0], PERIODS[period][1])) {
                if (i < BARS - page * rows) {
                    continue;
                }
                BigDecimal open = i == 0 ? close[0] : close[i - 1];
                Random bar = new Random((id + period).hashCode() * 31L + i);
                Map<String, String> row = row("HQTIME", format.format(time.getTime()), "OPENPRICE", open,
                        "CLOSEPRICE", close[i], "NEWPRICE", close[i],
                        "HIGHPRICE", open.max(close[i]).add(tick.multiply(BigDecimal.valueOf(bar.nextInt(3)))),
                        "LOWPRICE", open.min(close[i]).subtract(tick.multiply(BigDecimal.valueOf(bar.nextInt(3)))).max(tick),
                        "NOWNUM", 1 + bar.nextInt(500), "YAVGPRICE", open,
                        "UPRATE", close[i].subtract(open).multiply(BigDecimal.valueOf(100)).divide(open, 2, RoundingMode.HALF_UP));
                for (int n : new int[]{5, 10, 20, 30}) {
                    BigDecimal sum = BigDecimal.ZERO;
                    for (int j = Math.max(0, i - n + 1); j <= i; j++) {
                        sum = sum.add(close[j]);
                    }
                    row.put("AVG" + n, sum.divide(BigDecimal.valueOf(i - Math.max(0, i - n + 1) + 1), tick.scale(),
                            RoundingMode.HALF_UP).toPlainString());
                }
                bars.add(row);
            }
            return bars;
        }
    }
}
