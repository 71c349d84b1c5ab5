package com.quarilia.mit_atrade.server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/** A ware: its quote (the list's columns, the summary and the five levels), its ticks and minute points. */
final class Ware {

    /** K-line periods (KTYPE) with their Calendar step: day, week, month, 1, 5, 15, 30, 60 minutes. */
    static final List<String> KTYPES = Arrays.asList("E", "F", "H", "A", "B", "C", "D", "G");
    private static final int[][] PERIODS = {{Calendar.DATE, 1}, {Calendar.DATE, 7}, {Calendar.MONTH, 1},
            {Calendar.MINUTE, 1}, {Calendar.MINUTE, 5}, {Calendar.MINUTE, 15}, {Calendar.MINUTE, 30}, {Calendar.MINUTE, 60}};
    static final int BARS = 300;

    private final Random random = new Random();

    final String id;
    final String mode;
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
        mode = fields[0];
        id = fields[2];
        tick = new BigDecimal(fields[5]);
        setPrice = new BigDecimal(fields[4]);
        price = high = low = setPrice;
        quote.putAll(MisServer.row("MODE", fields[0], "SUBMARKET", fields[1], "WAREID", id, "WARENAME", fields[3],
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
        quote.putAll(MisServer.row("NEWPRICE", price, "HIGHPRICE", high, "LOWPRICE", low, "RAISELOSE", change,
                "ZDF", change.multiply(BigDecimal.valueOf(100)).divide(setPrice, 2, RoundingMode.HALF_UP),
                "NOWNUM", num, "TOTALNUM", total, "COUNTMONEY", money.setScale(0, RoundingMode.HALF_UP),
                "HQTIME", hqTime));
        for (int level = 1; level <= 5; level++) {
            BigDecimal step = tick.multiply(BigDecimal.valueOf(level));
            quote.putAll(MisServer.row("BUYPRICE" + level, price.subtract(step), "BUYQTY" + level, 1 + random.nextInt(50),
                    "SALPRICE" + level, price.add(step), "SALQTY" + level, 1 + random.nextInt(50)));
        }
        String clock = hqTime.substring(0, 2) + ":" + hqTime.substring(2, 4) + ":" + hqTime.substring(4);
        ticks.add(MisServer.row("HQTIME", clock, "NEWPRICE", price, "NOWNUM", num));
        if (ticks.size() > 200) {
            ticks.removeFirst();
        }
        Map<String, String> minute = minutes.isEmpty() ? null : minutes.get(minutes.size() - 1);
        if (minute == null || !clock.startsWith(minute.get("HQTIME"))) {
            minute = MisServer.row("HQTIME", clock.substring(0, 5), "NOWNUM", 0, "SETPRICE", setPrice);
            minutes.add(minute);
        }
        minute.putAll(MisServer.row("NEWPRICE", price, "NOWNUM", Long.parseLong(minute.get("NOWNUM")) + num,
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
            Map<String, String> row = MisServer.row("HQTIME", format.format(time.getTime()), "OPENPRICE", open,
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
