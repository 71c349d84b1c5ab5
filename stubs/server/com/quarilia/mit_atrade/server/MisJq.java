package com.quarilia.mit_atrade.server;

import static com.quarilia.mit_atrade.server.MisServer.fail;
import static com.quarilia.mit_atrade.server.MisServer.lost;
import static com.quarilia.mit_atrade.server.MisServer.number;
import static com.quarilia.mit_atrade.server.MisServer.ok;
import static com.quarilia.mit_atrade.server.MisServer.row;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * jqAdapter (trapattern/jq/JqApi), the JQ trade: MTJQ1001 order with a TOKEN of MT1005 (OPENFLAT A 订立 opens, B 转让
 * closes the oldest contracts, E 转今优 today's first; PRICE "0" at the market), MTJQ1002 transfer of one contract
 * (CONTNO, listed as OPENFLAT C 定转), MTJQ1003 revoke, MTJQ1004 the wares, MTJQ1005 a ware's limits and the
 * quantities the account may order, MTJQ1006 the waiting orders, MTJQ1007 the orders, MTJQ1008 the revoked ones,
 * MTJQ1009 the deals, MTJQ1010 the contracts held, MTJQ1011 the transfers (closing deals), MTJQ1012 the funds,
 * MTJQ1013 the deals per ware, MTJQ1014 the holdings per ware. The paged lists (ROWS, PAGE) answer their number of
 * records in MSG. The query pages send no dates: they list all the account's records, the newest first.
 */
final class MisJq implements MisServer.Adapter {

    private static final String[] SIDES = {"B", "S"};
    private final SimpleDateFormat time = new SimpleDateFormat("HHmmss");
    private final SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
    private final MisServer server;

    MisJq(MisServer server) {
        this.server = server;
    }

    @Override
    public Map<String, Object> answer(String code, Map<String, String> p) {
        Exchange exchange = server.exchange;
        Exchange.Account account = exchange.session(p.get("TRADERID"), p.get("TRADEPWD"));
        if (account == null) {
            return lost();
        }
        try {
            switch (code) {
                case "MTJQ1001":
                    exchange.spend(p.get("TOKEN"));
                    BigDecimal price = new BigDecimal(p.get("PRICE"));
                    return ordered(exchange.place(account, p.get("WAREID"), "B".equals(p.get("BUYORSAL")),
                            "A".equals(p.get("OPENFLAT")), price.signum() == 0 ? null : price,
                            (long) Double.parseDouble(p.get("NUM")), null, "E".equals(p.get("OPENFLAT"))));
                case "MTJQ1002":
                    return ordered(exchange.place(account, p.get("WAREID"), "B".equals(p.get("BUYORSAL")), false,
                            new BigDecimal(p.get("PRICE")), (long) Double.parseDouble(p.get("NUM")), p.get("CONTNO")));
                case "MTJQ1003":
                    for (String no : String.valueOf(p.get("ORDERNO")).split(",")) {
                        exchange.revoke(account, no);
                    }
                    return message("撤单成功", null);
                case "MTJQ1004":
                    List<Object> wares = new ArrayList<Object>();
                    for (Ware ware : server.wares.values()) {
                        if ("JQ".equals(ware.mode)) {
                            wares.add(row("WAREID", ware.id, "WARENAME", ware.quote.get("WARENAME")));
                        }
                    }
                    return ok(wares);
                case "MTJQ1005":
                    return ok(Collections.singletonList(limits(account, exchange.ware(p.get("WAREID")))));
                case "MTJQ1006": case "MTJQ1007": case "MTJQ1008":
                    return page(orders(account, code), p);
                case "MTJQ1009": case "MTJQ1011":
                    return page(deals(account, code), p);
                case "MTJQ1010":
                    return page(contracts(account), p);
                case "MTJQ1012":
                    return ok(Collections.singletonList(funds(account)));
                case "MTJQ1013":
                    return ok(dealsPerWare(account));
                case "MTJQ1014":
                    return ok(holdingsPerWare(account));
                default:
                    return fail("不支持的功能号：" + code);
            }
        } catch (Exchange.Refusal refusal) {
            return fail(refusal.getMessage());
        }
    }

    /** One page (ROWS, PAGE; all when no ROWS) of the records, their number in MSG. */
    private static Map<String, Object> page(List<Map<String, String>> datas, Map<String, String> p) {
        int rows = number(p.get("ROWS"), Math.max(datas.size(), 1));
        int from = Math.min(datas.size(), (number(p.get("PAGE"), 1) - 1) * rows);
        List<Object> shown = new ArrayList<Object>(datas.subList(from, Math.min(datas.size(), from + rows)));
        return message(String.valueOf(datas.size()), shown);
    }

    /** MTJQ1006 the waiting orders, MTJQ1007 all, MTJQ1008 the revoked ones, the newest first. */
    private List<Map<String, String>> orders(Exchange.Account account, String code) {
        List<Map<String, String>> datas = new ArrayList<Map<String, String>>();
        for (int i = account.orders.size() - 1; i >= 0; i--) {
            Exchange.Order order = account.orders.get(i);
            Map<String, String> row = row("ORDERNO", order.no, "WAREID", order.ware.id, "BUYORSAL", side(order.buy),
                    "OPENFLAT", openFlat(order), "TRUSTPRICE", order.price == null ? "0" : order.price,
                    "TRUSTNUM", order.qty);
            if (code.equals("MTJQ1006") && order.status == Exchange.Status.WAITING) {
                row.putAll(row("TIME", time(order.time), "YKBAIL", order.frozen));
                datas.add(row);
            } else if (code.equals("MTJQ1007")) {
                row.putAll(row("TIME", time(order.time), "STATE", "ACD".charAt(order.status.ordinal())));
                datas.add(row);
            } else if (code.equals("MTJQ1008") && order.status == Exchange.Status.REVOKED) {
                row.put("TIME", time(order.endTime));
                datas.add(row);
            }
        }
        return datas;
    }

    /** MTJQ1009 the deals, MTJQ1011 the closing ones with the price they were opened at, the newest first. */
    private List<Map<String, String>> deals(Exchange.Account account, String code) {
        List<Map<String, String>> datas = new ArrayList<Map<String, String>>();
        for (int i = account.deals.size() - 1; i >= 0; i--) {
            Exchange.Deal deal = account.deals.get(i);
            Exchange.Order order = deal.order;
            if (code.equals("MTJQ1009")) {
                datas.add(row("CONTNO", deal.lot.no, "TIME", time(deal.time), "WAREID", order.ware.id,
                        "BUYORSAL", side(order.buy), "OPENFLAT", openFlat(order), "PRICE", deal.price, "NUM", order.qty,
                        "COMMMONEY", deal.fee));
            } else if (!order.open) {
                // the profit is (close - open) x quantity for a long lot closed by a sale
                BigDecimal each = deal.profit.divide(BigDecimal.valueOf(order.qty), 2, RoundingMode.HALF_UP);
                BigDecimal opened = order.buy ? deal.price.add(each) : deal.price.subtract(each);
                datas.add(row("FLATNO", deal.no, "WAREID", order.ware.id, "FLAGBS", side(order.buy),
                        "B_PRICE", order.buy ? deal.price : opened, "S_PRICE", order.buy ? opened : deal.price,
                        "S_TIME", time(deal.time), "FLATNUM", order.qty, "FLATLOSE", deal.profit));
            }
        }
        return datas;
    }

    /** MTJQ1010 the contracts held (one per opening), with their margin and floating profit. */
    private List<Map<String, String>> contracts(Exchange.Account account) {
        List<Map<String, String>> datas = new ArrayList<Map<String, String>>();
        for (Exchange.Lot lot : account.lots) {
            datas.add(row("CONTNO", lot.no, "CONTDATE", day.format(new Date(lot.time)), "WAREID", lot.ware.id,
                    "BUYORSAL", side(lot.buy), "PRICE", lot.price, "NUM", lot.qty, "BAILMONEY", lot.margin(),
                    "HOLDLOSS", lot.floating()));
        }
        return datas;
    }

    private String time(long millis) {
        return time.format(new Date(millis));
    }

    private static String side(boolean buy) {
        return buy ? "B" : "S";
    }

    private static String openFlat(Exchange.Order order) {
        return order.open ? "A" : order.lotNo != null ? "C" : order.newestFirst ? "E" : "B";
    }

    private static Map<String, Object> ordered(Exchange.Order order) {
        return message((order.status == Exchange.Status.DEALT ? "委托已成交" : "委托成功") + "，委托号：" + order.no, null);
    }

    /** A success reply with its MSG (and DATAS when not null). */
    private static Map<String, Object> message(String message, List<Object> datas) {
        Map<String, Object> reply = datas == null ? ok() : ok(datas);
        reply.put("MSG", message);
        return reply;
    }

    /** The price limits around the settlement price and the most the account may open (its money) or close. */
    private Map<String, String> limits(Exchange.Account account, Ware ware) {
        BigDecimal limit = ware.setPrice.multiply(new BigDecimal(server.data.getProperty("limit.JQ")));
        BigDecimal ticks = limit.divide(ware.tick, 0, RoundingMode.DOWN);
        BigDecimal most = account.available().max(BigDecimal.ZERO)
                .divide(ware.price.multiply(account.marginRate.add(account.feeRate)), 0, RoundingMode.DOWN);
        return row("WAREID", ware.id, "LIMITUP", ware.setPrice.add(ware.tick.multiply(ticks)),
                "LIMITDOWN", ware.setPrice.subtract(ware.tick.multiply(ticks)), "MINCHGPRICE", ware.tick,
                "MINUNIT", 1, "SMAXNUM", 0, "MAXBQTY", most, "MAXSQTY", most,
                "SALENUM", account.closable(ware, false, null), "BUYNUM", account.closable(ware, true, null));
    }

    /** The funds of the day: today's transfers, fees and transfer profit, the margins held and frozen. */
    private Map<String, String> funds(Exchange.Account account) {
        String today = day.format(new Date());
        BigDecimal in = BigDecimal.ZERO, out = BigDecimal.ZERO, fees = BigDecimal.ZERO, profit = BigDecimal.ZERO;
        BigDecimal frozenFees = BigDecimal.ZERO;
        for (String[] transfer : account.transfers) {
            if (transfer[0].replace("-", "").startsWith(today)) {
                in = "1".equals(transfer[1]) ? in.add(new BigDecimal(transfer[2])) : in;
                out = "0".equals(transfer[1]) ? out.add(new BigDecimal(transfer[2])) : out;
            }
        }
        for (Exchange.Deal deal : account.deals) {
            if (day.format(new Date(deal.time)).equals(today)) {
                fees = fees.add(deal.fee);
                profit = profit.add(deal.profit);
            }
        }
        for (Exchange.Order order : account.orders) {
            frozenFees = order.frozen.signum() > 0 ? frozenFees.add(account.fee(order.price, order.qty)) : frozenFees;
        }
        return row("FISTMONEY", account.balance.subtract(profit).add(fees).subtract(in).add(out), "DAYINMONEY", in,
                "DAYOUTMONEY", out, "TRADECOMM", fees, "ZRSR", profit, "LASTMONEY", account.balance,
                "DBAIL", account.margin(), "KBAIL", account.frozen().subtract(frozenFees), "YKCOMM", frozenFees,
                "DHYK", account.floating(), "AKY", account.available(), "ABLEOUTMONEY", account.available());
    }

    /** Per ware: the quantity and average price of the buy opens, buy closes, sell opens and sell closes. */
    private static List<Map<String, String>> dealsPerWare(Exchange.Account account) {
        String[] nums = {"BCONTNUM", "BFLATNUM", "SCONTNUM", "SFLATNUM"};
        String[] prices = {"BAVGPRICE", "ZBAVGPRICE", "SAVGPRICE", "ZSAVGPRICE"};
        Map<Ware, BigDecimal[]> sums = new LinkedHashMap<Ware, BigDecimal[]>();
        for (Exchange.Deal deal : account.deals) {
            add(sums, deal.order.ware, (deal.order.buy ? 0 : 2) + (deal.order.open ? 0 : 1), deal.order.qty, deal.price,
                    BigDecimal.ZERO);
        }
        List<Map<String, String>> datas = new ArrayList<Map<String, String>>();
        for (Map.Entry<Ware, BigDecimal[]> ware : sums.entrySet()) {
            BigDecimal[] sum = ware.getValue();
            Map<String, String> row = row("WAREID", ware.getKey().id,
                    "CONTNUM", sum[0].add(sum[3]).add(sum[6]).add(sum[9]));
            for (int i = 0; i < 4; i++) {
                row.putAll(row(nums[i], sum[3 * i], prices[i], average(sum[3 * i + 1], sum[3 * i])));
            }
            datas.add(row);
        }
        return datas;
    }

    /** Per ware: the quantity, average price and margin held long and short, the net quantity and floating profit. */
    private static List<Map<String, String>> holdingsPerWare(Exchange.Account account) {
        Map<Ware, BigDecimal[]> sums = new LinkedHashMap<Ware, BigDecimal[]>();
        for (Exchange.Lot lot : account.lots) {
            add(sums, lot.ware, lot.buy ? 0 : 1, lot.qty, lot.price, lot.margin());
            sums.get(lot.ware)[6] = sums.get(lot.ware)[6].add(lot.floating()); // slot 2: the floating profit
        }
        List<Map<String, String>> datas = new ArrayList<Map<String, String>>();
        for (Map.Entry<Ware, BigDecimal[]> ware : sums.entrySet()) {
            BigDecimal[] sum = ware.getValue();
            Map<String, String> row = row("WAREID", ware.getKey().id, "HOLDLOSE", sum[6],
                    "NETNUM", sum[0].subtract(sum[3]));
            for (int i = 0; i < 2; i++) {
                row.putAll(row(SIDES[i] + "HOLDNUM", sum[3 * i], SIDES[i] + "BAILMONEY", sum[3 * i + 2],
                        SIDES[i] + "AVGPRICE", average(sum[3 * i + 1], sum[3 * i])));
            }
            datas.add(row);
        }
        return datas;
    }

    /** Adds to slot i of the ware's sums (quantity, amount, margin at 3i, 3i+1, 3i+2). */
    private static void add(Map<Ware, BigDecimal[]> sums, Ware ware, int i, long qty, BigDecimal price,
                            BigDecimal margin) {
        if (!sums.containsKey(ware)) {
            BigDecimal[] zeros = new BigDecimal[12];
            Arrays.fill(zeros, BigDecimal.ZERO);
            sums.put(ware, zeros);
        }
        BigDecimal[] sum = sums.get(ware);
        sum[3 * i] = sum[3 * i].add(BigDecimal.valueOf(qty));
        sum[3 * i + 1] = sum[3 * i + 1].add(price.multiply(BigDecimal.valueOf(qty)));
        sum[3 * i + 2] = sum[3 * i + 2].add(margin);
    }

    private static BigDecimal average(BigDecimal amount, BigDecimal qty) {
        return qty.signum() == 0 ? BigDecimal.ZERO : amount.divide(qty, 2, RoundingMode.HALF_UP);
    }
}
