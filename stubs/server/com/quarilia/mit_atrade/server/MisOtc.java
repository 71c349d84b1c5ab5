package com.quarilia.mit_atrade.server;

import static com.quarilia.mit_atrade.server.MisServer.fail;
import static com.quarilia.mit_atrade.server.MisServer.lost;
import static com.quarilia.mit_atrade.server.MisServer.number;
import static com.quarilia.mit_atrade.server.MisServer.ok;
import static com.quarilia.mit_atrade.server.MisServer.row;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * otcAdapter (trapattern/otc/OtcService): MTOTC1201 login, 1202 password change; 1020 the OTC wares, 1010 a ware's
 * trade rules; orders 1001 market open, 1005 limit open with stop-loss/take-profit, 1002 market close (of a position
 * when CONTNO comes), 1004 limit close of a position at its stop-loss/take-profit, 1006 revoke; queries 1013
 * positions (one per opening, paged, MSG the count), 1014 positions per ware and side, 1015 funds, 1011 waiting orders,
 * 1012 deals. The positions are the Exchange lots; a lot with a stop-loss or take-profit has a waiting limit close
 * (revoking it clears them), and is closed at that price when the moving price reaches it.
 */
final class MisOtc implements MisServer.Adapter {

    private final MisServer server;
    /** Stop-loss and take-profit of the waiting limit opens, given to their lot when they deal. */
    private final Map<Exchange.Order, BigDecimal[]> stops = new HashMap<Exchange.Order, BigDecimal[]>();
    /** The waiting limit close of each lot that has a stop-loss or take-profit. */
    private final Map<Exchange.Lot, Exchange.Order> closings = new LinkedHashMap<Exchange.Lot, Exchange.Order>();

    MisOtc(MisServer server) {
        this.server = server;
        server.exchange.watchers.add(this::watch);
    }

    @Override
    public Map<String, Object> answer(String code, Map<String, String> p) {
        Exchange exchange = server.exchange;
        if ("MTOTC1201".equals(code)) {
            return MisCommon.login(exchange, Collections.singletonList("OTC"), p, "TRADERNO");
        }
        if ("MTOTC1202".equals(code)) {
            return MisCommon.changePassword(exchange, "OTC", p.get("TRADERNO"), p.get("TRADEPWD"), p.get("NEWPASSWD"));
        }
        Exchange.Account account = exchange.session(p.get("TRADERNO"), p.get("TRADEPWD"));
        if (account == null) {
            return lost();
        }
        closings.keySet().removeIf(lot -> lot.qty == 0);
        List<Object> datas = new ArrayList<Object>();
        Map<String, Object> reply = ok(datas);
        try {
            switch (code) {
                case "MTOTC1020":
                    for (Ware ware : server.wares.values()) {
                        if ("OTC".equals(ware.mode)) {
                            datas.add(row("WARENO", ware.id, "WARENAME", ware.quote.get("WARENAME"), "WARESTATUS", "1",
                                    "ISMKOPEN", "1", "ISPRICEOPEN", "1", "ISMKFLAT", "1", "ISPRICEFLAT", "1", "POINT", "1"));
                        }
                    }
                    return reply;
                case "MTOTC1010":
                    Ware ware = exchange.ware(p.get("WAREID"));
                    String[] rule = server.data.getProperty("otc.trade").split(",");
                    datas.add(row("MINTRADE", rule[0], "ONCENUM", rule[1], "MAXBQTY", rule[2], "MAXSQTY", rule[2],
                            "MINPRICE", ware.tick, "STRANSNUM", account.closable(ware, true, null),
                            "BTRANSNUM", account.closable(ware, false, null)));
                    return reply;
                case "MTOTC1001":
                case "MTOTC1005":
                    exchange.spend(p.get("TOKEN"));
                    boolean limit = "MTOTC1005".equals(code);
                    BigDecimal price = price(p.get("PRICE"));
                    if (limit && price == null) {
                        throw new Exchange.Refusal("委托价格不正确");
                    }
                    Exchange.Order order = exchange.place(account, p.get("WAREID"), "B".equals(p.get("BUYORSAL")), true,
                            limit ? price : null, quantity(p), null);
                    BigDecimal[] stop = {price(p.get("DOWNPRICE")), price(p.get("UPPRICE"))};
                    if (order.deal != null) {
                        stop(order.deal.lot, stop, null);
                    } else {
                        stops.put(order, stop);
                    }
                    reply.put("MSG", order.deal != null ? "建仓成功，成交价 " + order.deal.price : "指价建仓委托成功，等待成交");
                    return reply;
                case "MTOTC1002":
                    exchange.spend(p.get("TOKEN"));
                    order = exchange.place(account, p.get("WAREID"), "B".equals(p.get("BUYORSAL")), false, null,
                            quantity(p), "C".equals(p.get("OPENFLAT")) ? p.get("CONTNO") : null);
                    reply.put("MSG", "平仓成功，成交价 " + order.deal.price);
                    return reply;
                case "MTOTC1004":
                    exchange.spend(p.get("TOKEN"));
                    Exchange.Lot lot = account.lot(String.valueOf(p.get("CONTNO")));
                    if (lot == null) {
                        throw new Exchange.Refusal("建仓单不存在：" + p.get("CONTNO"));
                    }
                    stop(lot, new BigDecimal[]{price(p.get("DOWNPRICE")), price(p.get("UPPRICE"))}, price(p.get("PRICE")));
                    reply.put("MSG", "指价平仓委托成功，行情到达止损或止盈价时平仓");
                    return reply;
                case "MTOTC1006":
                    for (String no : String.valueOf(p.get("SERIALNO")).split(",")) {
                        Exchange.Lot closed = closing(account, no);
                        if (closed != null) {
                            stop(closed, new BigDecimal[2], null);
                        } else {
                            exchange.revoke(account, no);
                            stops.remove(account.order(no));
                        }
                    }
                    reply.put("MSG", "撤单成功");
                    return reply;
                case "MTOTC1011":
                    List<Exchange.Order> waiting = new ArrayList<Exchange.Order>(closings.values());
                    for (Exchange.Order each : account.orders) {
                        if (each.status == Exchange.Status.WAITING) {
                            waiting.add(each);
                        }
                    }
                    waiting.sort((one, other) -> Long.compare(other.time, one.time));
                    for (Exchange.Order each : waiting) {
                        if (each.account == account) {
                            datas.add(waiting(each));
                        }
                    }
                    return page(reply, p);
                case "MTOTC1012":
                    for (Exchange.Deal deal : account.deals) {
                        datas.add(0, deal(deal));
                    }
                    return page(reply, p);
                case "MTOTC1013":
                    for (Exchange.Lot each : account.lots) {
                        datas.add(position(each));
                    }
                    reply.put("MSG", String.valueOf(datas.size()));
                    return page(reply, p);
                case "MTOTC1014":
                    return ok(summary(account));
                case "MTOTC1015":
                    datas.add(funds(account));
                    return reply;
                default:
                    return fail("不支持的功能号：" + code);
            }
        } catch (Exchange.Refusal refusal) {
            return fail(refusal.getMessage());
        }
    }

    /** After a move: the lots of limit opens just dealt get their stops, then the lots whose stop is reached close. */
    private void watch(Ware ware) {
        for (Iterator<Map.Entry<Exchange.Order, BigDecimal[]>> it = stops.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Exchange.Order, BigDecimal[]> entry = it.next();
            if (entry.getKey().deal != null) {
                stop(entry.getKey().deal.lot, entry.getValue(), null);
            }
            if (entry.getKey().status != Exchange.Status.WAITING) {
                it.remove();
            }
        }
        for (Exchange.Account account : server.exchange.accounts.values()) {
            for (Exchange.Lot lot : "OTC".equals(account.mode) ? new ArrayList<Exchange.Lot>(account.lots)
                    : Collections.<Exchange.Lot>emptyList()) {
                if (lot.ware == ware && (reached(lot, lot.stopLoss, true) || reached(lot, lot.takeProfit, false))) {
                    server.exchange.close(lot, reached(lot, lot.stopLoss, true) ? lot.stopLoss : lot.takeProfit);
                }
            }
        }
    }

    /** Sets a lot's stop-loss and take-profit (none: no limit close waits), at the price the limit close was sent. */
    private void stop(Exchange.Lot lot, BigDecimal[] stop, BigDecimal price) {
        lot.stopLoss = stop[0];
        lot.takeProfit = stop[1];
        closings.remove(lot);
        if (stop[0] != null || stop[1] != null) {
            closings.put(lot, new Exchange.Order(server.exchange.next(), lot.account, lot.ware, !lot.buy, false, price,
                    lot.qty, lot.no, System.currentTimeMillis()));
        }
    }

    /** The lot whose waiting limit close has that number. */
    private Exchange.Lot closing(Exchange.Account account, String no) {
        for (Map.Entry<Exchange.Lot, Exchange.Order> entry : closings.entrySet()) {
            if (entry.getKey().account == account && entry.getValue().no.equals(no)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /** A bought lot's stop-loss is reached at or below it, its take-profit at or above it; a sold lot's the other way. */
    private static boolean reached(Exchange.Lot lot, BigDecimal stop, boolean loss) {
        return stop != null && lot.ware.price.compareTo(stop) * (lot.buy == loss ? -1 : 1) >= 0;
    }

    /** A price sent, null when absent or 0 (no stop). */
    private static BigDecimal price(String value) {
        BigDecimal price = value == null || !value.matches("\\d+(\\.\\d*)?") ? null : new BigDecimal(value);
        return price == null || price.signum() == 0 ? null : price;
    }

    private static long quantity(Map<String, String> p) {
        return number(String.valueOf(p.get("NUM")).split("\\.")[0], 0);
    }

    private static String side(boolean buy) {
        return buy ? "1" : "2";
    }

    private static BigDecimal orZero(BigDecimal value) {
        return value == null ? BigDecimal.ZERO : value;
    }

    /** Page PAGE (from 1) of ROWS rows. */
    private static Map<String, Object> page(Map<String, Object> reply, Map<String, String> p) {
        List<?> all = (List<?>) reply.get("DATAS");
        int rows = number(p.get("ROWS"), 20);
        int from = Math.min(all.size(), (number(p.get("PAGE"), 1) - 1) * rows);
        reply.put("DATAS", new ArrayList<Object>(all.subList(from, Math.min(all.size(), from + rows))));
        return reply;
    }

    /** A lot, with the number and quantity of its waiting limit close; TOTAL_DIFF is its profit net of the fee. */
    private Map<String, String> position(Exchange.Lot lot) {
        String built = Exchange.TIME.format(new Date(lot.time));
        Map<String, String> row = row("WARE_ID", lot.ware.id, "WARE_NAME", lot.ware.quote.get("WARENAME"),
                "BUY_SALE", side(lot.buy), "HOLD_PRICE", lot.price, "HOLD_NUM", lot.qty, "COUNT_PRICE", lot.ware.price,
                "HOLD_DIFF", lot.floating(), "FLAT_NUM", closings.containsKey(lot) ? lot.qty : 0,
                "LOSS_PRICE", orZero(lot.stopLoss), "GAIN_PRICE", orZero(lot.takeProfit),
                "TOTAL_DIFF", lot.floating().subtract(lot.account.fee(lot.price, lot.qty)), "TRADE_BAIL", lot.margin(),
                "BUILD_NO", lot.no, "BUILD_DATE", built.substring(0, 10), "TIME_BUILD", built.substring(11));
        if (closings.containsKey(lot)) {
            row.put("ORDER_NO", closings.get(lot).no);
        }
        return row;
    }

    /** The lots of each ware and side summed: quantity, average price, floating profit, margin. */
    private static List<Object> summary(Exchange.Account account) {
        Map<String, Map<String, String>> rows = new LinkedHashMap<String, Map<String, String>>();
        for (Exchange.Lot lot : account.lots) {
            Map<String, String> row = rows.get(lot.ware.id + side(lot.buy));
            long held = row == null ? 0 : Long.parseLong(row.get("HOLD_NUM"));
            BigDecimal cost = row == null ? BigDecimal.ZERO : new BigDecimal(row.get("HOLD_PRICE")).multiply(BigDecimal.valueOf(held));
            BigDecimal average = cost.add(lot.price.multiply(BigDecimal.valueOf(lot.qty)))
                    .divide(BigDecimal.valueOf(held + lot.qty), lot.ware.tick.scale(), RoundingMode.HALF_UP);
            rows.put(lot.ware.id + side(lot.buy), row("WARE_ID", lot.ware.id, "WARE_NAME", lot.ware.quote.get("WARENAME"),
                    "BUY_SALE", side(lot.buy), "HOLD_NUM", held + lot.qty, "COUNT_PRICE", lot.ware.price,
                    "HOLD_DIFF", lot.floating().add(row == null ? BigDecimal.ZERO : new BigDecimal(row.get("HOLD_DIFF"))),
                    "BUILD_PRICE", average, "HOLD_PRICE", average,
                    "TRADE_BAIL", lot.margin().add(row == null ? BigDecimal.ZERO : new BigDecimal(row.get("TRADE_BAIL")))));
        }
        return new ArrayList<Object>(rows.values());
    }

    /** A waiting order: a limit open (its money frozen) or the limit close of a lot. */
    private Map<String, String> waiting(Exchange.Order order) {
        BigDecimal fee = order.open ? order.account.fee(order.price, order.qty) : BigDecimal.ZERO;
        BigDecimal[] stop = stops.containsKey(order) ? stops.get(order) : new BigDecimal[2];
        Exchange.Lot lot = order.open ? null : order.account.lot(order.lotNo);
        String time = Exchange.TIME.format(new Date(order.time));
        Map<String, String> row = row("WARE_ID", order.ware.id, "WARE_NAME", order.ware.quote.get("WARENAME"),
                "BUY_SALE", side(order.buy), "BUILD_FLAT", order.open ? "1" : "2", "ORDER_PRICE", orZero(order.price),
                "ORDER_NUM", lot == null ? order.qty : lot.qty, "ORDER_NO", order.no, "ORDER_DATE", time.substring(0, 10),
                "TIME_ORDER", time.substring(11), "LOSS_PRICE", orZero(lot == null ? stop[0] : lot.stopLoss),
                "GAIN_PRICE", orZero(lot == null ? stop[1] : lot.takeProfit),
                "TRADE_BAIL", order.frozen.subtract(fee).max(BigDecimal.ZERO), "TRADE_COMM", fee);
        if (lot != null) {
            row.put("BUILD_NO", lot.no);
            row.put("BUILD_DATE", Exchange.TIME.format(new Date(lot.time)).substring(0, 10));
        }
        return row;
    }

    /** An opening deal (BUILD_FLAT 1) with its price, or a closing one with the lot's price, its own and the profit. */
    private static Map<String, String> deal(Exchange.Deal deal) {
        Exchange.Order order = deal.order;
        String built = Exchange.TIME.format(new Date(deal.lot.time));
        return row("WARE_ID", order.ware.id, "WARE_NAME", order.ware.quote.get("WARENAME"), "BUY_SALE", side(order.buy),
                "BUILD_FLAT", order.open ? "1" : "2", "BUILD_PRICE", deal.lot.price, "TRANS_NUM", order.qty,
                "FLAT_PRICE", order.open ? BigDecimal.ZERO : deal.price, "FLAT_DIFF", deal.profit,
                "TIME_TRANS", Exchange.TIME.format(new Date(deal.time)), "TRANS_NO", deal.no, "TRADE_COMM", deal.fee,
                "ORDER_NO", order.no, "BUILD_NO", deal.lot.no, "BUILD_DATE", built.substring(0, 10));
    }

    /** The funds of the account now: equity, margin, frozen money, today's fees, close profit and transfers. */
    private static Map<String, String> funds(Exchange.Account account) {
        String today = Exchange.TIME.format(new Date()).substring(0, 10);
        BigDecimal in = BigDecimal.ZERO;
        BigDecimal out = BigDecimal.ZERO;
        for (String[] transfer : account.transfers) {
            BigDecimal amount = transfer[0].startsWith(today) ? new BigDecimal(transfer[2]) : BigDecimal.ZERO;
            in = "1".equals(transfer[1]) ? in.add(amount) : in;
            out = "1".equals(transfer[1]) ? out : out.add(amount);
        }
        BigDecimal fees = BigDecimal.ZERO;
        BigDecimal profit = BigDecimal.ZERO;
        for (Exchange.Deal deal : account.deals) {
            boolean now = Exchange.TIME.format(new Date(deal.time)).startsWith(today);
            fees = now ? fees.add(deal.fee) : fees;
            profit = now ? profit.add(deal.profit) : profit;
        }
        BigDecimal frozenFees = BigDecimal.ZERO;
        for (Exchange.Order order : account.orders) {
            frozenFees = order.frozen.signum() > 0 ? frozenFees.add(account.fee(order.price, order.qty)) : frozenFees;
        }
        BigDecimal equity = account.balance.add(account.floating());
        BigDecimal margin = account.margin();
        return row("ACCOUNT_ID", account.id, "START_RIGHT", account.balance.subtract(profit).add(fees).subtract(in).add(out), "IN_MONEY", in,
                "OUT_MONEY", out, "TRADE_COMM", fees, "FLAT_DIFF", profit, "COUNT_DIFF", account.floating(),
                "TRADE_BAIL", margin, "FREEZE_BAIL", account.frozen().subtract(frozenFees), "FREEZE_COMM", frozenFees,
                "FREEZE_MONEY", account.frozen(), "END_RIGHT", equity,
                "FUND_RISK", margin.signum() == 0 ? BigDecimal.ZERO
                        : equity.multiply(BigDecimal.valueOf(100)).divide(margin, 2, RoundingMode.HALF_UP),
                "POST_COMM", BigDecimal.ZERO, "ENABLE_MONEY", account.available(), "CANOUT_MONEY", account.available());
    }
}
