package com.quarilia.mit_atrade.server;

import static com.quarilia.mit_atrade.server.MisServer.fail;
import static com.quarilia.mit_atrade.server.MisServer.lost;
import static com.quarilia.mit_atrade.server.MisServer.ok;
import static com.quarilia.mit_atrade.server.MisServer.row;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * xhfsAdapter (trapattern/sale/SaleApi), the SALE (现货发售) trade: MTXHFS1009 the wares, 1010 a ware's limits and
 * quantities (what one may buy, and sell: the quantity held, of which the waiting sells may have taken some; the
 * order then gets the refusal), 1006/1007 orders at a price / at the market, 1016 the waiting orders, 1008 their revoking, 1013
 * holdings, 1017 funds, 1011 today's orders, 1015 today's revoked orders, 1012 today's deals, 1018 earlier deals.
 * Issues (issue.N of the data file): 1003 the issues, 1005 what one may still subscribe, 1006 without BAILTYPE a
 * subscription (申购), which reserves its money and fee, 1004 the subscriptions waiting, 1002 revoking one, 1019 the
 * match numbers (配号), 1020 the allotments (中签/过户). The subscriptions of an earlier login (an earlier trading day)
 * are allotted when the account next asks: in full while the issue lasts, held at the issue price, the fee paid.
 */
final class MisSale implements MisServer.Adapter {

    private static final SimpleDateFormat DATE = new SimpleDateFormat("yyyyMMdd");
    private static final SimpleDateFormat CLOCK = new SimpleDateFormat("HHmmss");

    /** An issue at a fixed price (定价发行). */
    private static final class Issue {
        final Ware ware;
        final BigDecimal price;
        final String[] fields;
        long sold;

        Issue(Ware ware, String[] fields) {
            this.ware = ware;
            this.price = new BigDecimal(fields[1]);
            this.fields = fields;
        }
    }

    private static final class Subscription {
        final String no;
        final Exchange.Account account;
        final Issue issue;
        final long qty;
        final long time = System.currentTimeMillis();
        /** The login it was made in; allotted once the account has logged in again. */
        final String session;
        boolean revoked;
        String matchNo;
        long allotted;
        long allotTime;

        Subscription(String no, Exchange.Account account, Issue issue, long qty) {
            this.no = no;
            this.account = account;
            this.issue = issue;
            this.qty = qty;
            this.session = account.session;
        }

        boolean waiting() {
            return !revoked && matchNo == null;
        }
    }

    private final MisServer server;
    private final BigDecimal limitRate;
    private final String onceMax;
    private final String step;
    private final Map<String, Issue> issues = new LinkedHashMap<String, Issue>();
    private final List<Subscription> subscriptions = new ArrayList<Subscription>();

    MisSale(MisServer server) {
        this.server = server;
        String[] rule = server.data.getProperty("saletrade").split(",");
        limitRate = new BigDecimal(server.data.getProperty("limit.SALE"));
        onceMax = rule[0];
        step = rule[1];
        for (int i = 1; server.data.containsKey("issue." + i); i++) {
            String[] fields = server.data.getProperty("issue." + i).split(",");
            issues.put(fields[0], new Issue(server.wares.get(fields[0]), fields));
        }
    }

    @Override
    public Map<String, Object> answer(String code, Map<String, String> p) {
        Exchange exchange = server.exchange;
        Exchange.Account account = exchange.session(p.get("TRADERID"),
                p.containsKey("TRADEPWD") ? p.get("TRADEPWD") : p.get("PWDINDEX"));
        if (account == null) {
            return lost();
        }
        for (Subscription subscription : subscriptions) {
            if (subscription.account == account && subscription.waiting() && !account.session.equals(subscription.session)) {
                allot(subscription);
            }
        }
        String today = DATE.format(new Date());
        List<Object> datas = new ArrayList<Object>();
        try {
            switch (code) {
                case "MTXHFS1009":
                    for (Ware ware : server.wares.values()) {
                        if ("SALE".equals(ware.mode)) {
                            datas.add(row("WAREID", ware.id, "WARENAME", ware.quote.get("WARENAME")));
                        }
                    }
                    return ok(datas);
                case "MTXHFS1010":
                    Ware ware = ware(p.get("WAREID"));
                    datas.add(row("WAREID", ware.id,
                            "LIMITUP", limit(ware, BigDecimal.ONE.add(limitRate), RoundingMode.DOWN),
                            "LIMITDOWN", limit(ware, BigDecimal.ONE.subtract(limitRate), RoundingMode.UP),
                            "MINPRICE", ware.tick, "ONCEMAXNUM", onceMax, "MINPICKUPNUM", step,
                            "BMAXNUM", affordable(account, ware.price), "SMAXNUM", account.holding(ware, true),
                            "NEWPRICE", ware.price, "YCLOSEPRICE", ware.setPrice));
                    return ok(datas);
                case "MTXHFS1006":
                case "MTXHFS1007":
                    exchange.spend(p.get("TOKEN"));
                    if (!p.containsKey("BAILTYPE")) {
                        return subscribe(account, p);
                    }
                    ware = ware(p.get("WAREID"));
                    boolean buy = "B".equals(p.get("BUYORSAL"));
                    long qty = quantity(p.get("NUM"));
                    BigDecimal price = "MTXHFS1007".equals(code) ? null : new BigDecimal(p.get("PRICE"));
                    BigDecimal at = price == null ? ware.price : price;
                    if (buy && at.multiply(BigDecimal.valueOf(qty)).add(account.fee(at, qty)).compareTo(free(account)) > 0) {
                        throw new Exchange.Refusal("可用资金不足");
                    }
                    exchange.place(account, ware.id, buy, buy, price, qty, null);
                    return ok();
                case "MTXHFS1016":
                    for (Exchange.Order order : newestFirst(account.orders)) {
                        if (order.status == Exchange.Status.WAITING) {
                            datas.add(row("SERIALNO", order.no, "DATE", DATE.format(new Date(order.time)),
                                    "TIME", CLOCK.format(new Date(order.time)), "WAREID", order.ware.id,
                                    "WARENAME", order.ware.quote.get("WARENAME"), "BUYORSAL", order.buy ? "B" : "S",
                                    "PRICE", order.price, "NUM", order.qty, "CONTNUM", 0, "STATUS", "A"));
                        }
                    }
                    return ok(page(datas, p));
                case "MTXHFS1008":
                    exchange.spend(p.get("TOKEN"));
                    for (String no : String.valueOf(p.get("ORDERNO")).split(",")) {
                        exchange.revoke(account, no);
                    }
                    return ok();
                case "MTXHFS1013":
                    for (Ware each : server.wares.values()) {
                        long held = account.holding(each, true);
                        if (held > 0) {
                            datas.add(holding(account, each, held));
                        }
                    }
                    return ok(page(datas, p));
                case "MTXHFS1017":
                    datas.add(funds(account, today));
                    return ok(datas);
                case "MTXHFS1011":
                case "MTXHFS1015":
                    for (Exchange.Order order : newestFirst(account.orders)) {
                        boolean revoked = order.status == Exchange.Status.REVOKED;
                        if (DATE.format(new Date(order.time)).equals(today) && ("MTXHFS1011".equals(code) || revoked)) {
                            Map<String, String> entry = row("TIME", CLOCK.format(new Date(order.time)),
                                    "WAREID", order.ware.id, "WARENAME", order.ware.quote.get("WARENAME"),
                                    "BUYORSAL", order.buy ? "B" : "S", "PRICE", order.price == null ? "0" : order.price,
                                    "NUM", order.qty, "CONTNUM", order.deal == null ? 0 : order.qty,
                                    "STATUS", order.deal != null ? "C" : revoked ? "D" : "A");
                            if (revoked) {
                                entry.put("CANCELTIME", CLOCK.format(new Date(order.endTime)));
                            }
                            datas.add(entry);
                        }
                    }
                    return ok(page(datas, p));
                case "MTXHFS1012":
                case "MTXHFS1018":
                    for (Exchange.Deal deal : newestFirst(account.deals)) {
                        String date = DATE.format(new Date(deal.time));
                        BigDecimal money = deal.price.multiply(BigDecimal.valueOf(deal.order.qty));
                        if ("MTXHFS1012".equals(code) && date.equals(today)) {
                            datas.add(row("CONTNO", deal.no, "TIME", CLOCK.format(new Date(deal.time)),
                                    "WAREID", deal.order.ware.id, "WARENAME", deal.order.ware.quote.get("WARENAME"),
                                    "BUYORSAL", deal.order.buy ? "B" : "S", "PRICE", deal.price, "NUM", deal.order.qty,
                                    "CONTMONEY", money));
                        } else if ("MTXHFS1018".equals(code) && date.compareTo(today) < 0) {
                            datas.add(row("CONTNO", deal.no, "FDATE", date, "WAREID", deal.order.ware.id,
                                    "WARENAME", deal.order.ware.quote.get("WARENAME"), "BUYORSAL", deal.order.buy ? "B" : "S",
                                    "CONTPRICE", deal.price, "CONTNUM", deal.order.qty, "CONTMONEY", money));
                        }
                    }
                    return ok(page(datas, p));
                case "MTXHFS1003":
                    for (Issue issue : issues.values()) {
                        String[] f = issue.fields;
                        datas.add(row("WAREID", issue.ware.id, "WARENAME", issue.ware.quote.get("WARENAME"),
                                "PUBLISH_TYPE", "D", "REQ_PRICE", issue.price, "NET_NUM", f[2], "MAXSUMREQNUM", f[3],
                                "ONEMINREQNUM", f[4], "MINREQNUM", f[5], "TRADEUNIT", f[6], "REQBDATE", f[7],
                                "REQEDATE", f[8]));
                    }
                    return ok(datas);
                case "MTXHFS1005":
                    Issue issue = issue(p.get("WAREID"));
                    long subscribed = 0;
                    for (Subscription subscription : subscriptions) {
                        subscribed += subscription.account == account && subscription.issue == issue
                                && !subscription.revoked ? subscription.qty : 0;
                    }
                    long unit = Long.parseLong(issue.fields[5]);
                    datas.add(row("NUM", affordable(account, issue.price) / unit * unit, "HASREGCNT", subscribed));
                    return ok(datas);
                case "MTXHFS1004":
                case "MTXHFS1019":
                case "MTXHFS1020":
                    for (Subscription s : newestFirst(subscriptions)) {
                        String wareId = s.issue.ware.id;
                        String wareName = s.issue.ware.quote.get("WARENAME");
                        if (s.account != account) {
                            continue;
                        }
                        if ("MTXHFS1004".equals(code) && s.waiting()) {
                            BigDecimal money = s.issue.price.multiply(BigDecimal.valueOf(s.qty));
                            datas.add(row("ORDERNO", s.no, "ORDERDATE", DATE.format(new Date(s.time)), "WAREID", wareId,
                                    "WARENAME", wareName, "PRICE", s.issue.price, "NUM", s.qty, "BAILMONEY", money,
                                    "COMMMONEY", account.fee(s.issue.price, s.qty)));
                        } else if ("MTXHFS1019".equals(code) && s.matchNo != null) {
                            datas.add(row("MATCHDATE", DATE.format(new Date(s.allotTime)), "REQWAREID", wareId,
                                    "REQWARENAME", wareName, "MATCHNO", s.matchNo));
                        } else if ("MTXHFS1020".equals(code) && s.allotted > 0) {
                            datas.add(row("LOTDATE", DATE.format(new Date(s.allotTime)), "REQWAREID", wareId,
                                    "REQWARENAME", wareName, "PRICE", s.issue.price, "NUM", s.allotted,
                                    "REQMONEY", s.issue.price.multiply(BigDecimal.valueOf(s.allotted)),
                                    "TRADECOMM", account.fee(s.issue.price, s.allotted)));
                        }
                    }
                    return ok("MTXHFS1004".equals(code) ? datas : page(datas, p));
                case "MTXHFS1002":
                    exchange.spend(p.get("TOKEN"));
                    for (Subscription subscription : subscriptions) {
                        if (subscription.account == account && subscription.no.equals(p.get("ORDERNO"))) {
                            if (!subscription.waiting()) {
                                throw new Exchange.Refusal(subscription.revoked ? "申购已撤销" : "申购已配号，不能撤销");
                            }
                            subscription.revoked = true;
                            return ok();
                        }
                    }
                    throw new Exchange.Refusal("申购不存在：" + p.get("ORDERNO"));
                default:
                    return fail("不支持的功能号：" + code);
            }
        } catch (Exchange.Refusal refusal) {
            return fail(refusal.getMessage());
        }
    }

    private Ware ware(String id) throws Exchange.Refusal {
        Ware ware = server.exchange.ware(id);
        if (!"SALE".equals(ware.mode)) {
            throw new Exchange.Refusal("品种不存在：" + id);
        }
        return ware;
    }

    private Issue issue(String wareId) throws Exchange.Refusal {
        Issue issue = issues.get(wareId);
        if (issue == null) {
            throw new Exchange.Refusal("该商品不在申购期：" + wareId);
        }
        return issue;
    }

    private static long quantity(String num) throws Exchange.Refusal {
        try {
            return new BigDecimal(num).longValueExact();
        } catch (RuntimeException notWhole) {
            throw new Exchange.Refusal("委托数量必须为整数：" + num);
        }
    }

    /** The money the waiting subscriptions hold: their amount and fee. */
    private BigDecimal reserved(Exchange.Account account) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Subscription subscription : subscriptions) {
            if (subscription.account == account && subscription.waiting()) {
                sum = sum.add(subscription.issue.price.multiply(BigDecimal.valueOf(subscription.qty)))
                        .add(account.fee(subscription.issue.price, subscription.qty));
            }
        }
        return sum;
    }

    private BigDecimal free(Exchange.Account account) {
        return account.available().subtract(reserved(account));
    }

    /** How many the free money pays for at that price, fee included. */
    private long affordable(Exchange.Account account, BigDecimal price) {
        BigDecimal each = price.multiply(BigDecimal.ONE.add(account.feeRate));
        return free(account).max(BigDecimal.ZERO).divide(each, 0, RoundingMode.DOWN).longValue();
    }

    private BigDecimal limit(Ware ware, BigDecimal factor, RoundingMode rounding) {
        return ware.setPrice.multiply(factor).divide(ware.tick, 0, rounding).multiply(ware.tick);
    }

    private Map<String, Object> subscribe(Exchange.Account account, Map<String, String> p) throws Exchange.Refusal {
        Issue issue = issue(p.get("WAREID"));
        long qty = quantity(p.get("NUM"));
        long once = Long.parseLong(issue.fields[3]);
        if (qty < Long.parseLong(issue.fields[4]) || qty % Long.parseLong(issue.fields[5]) != 0 || once > 0 && qty > once) {
            throw new Exchange.Refusal("申购数量须不少于" + issue.fields[4] + "、为" + issue.fields[5] + "的整数倍"
                    + (once > 0 ? "且不超过" + once : ""));
        }
        if (issue.price.multiply(BigDecimal.valueOf(qty)).add(account.fee(issue.price, qty)).compareTo(free(account)) > 0) {
            throw new Exchange.Refusal("可用资金不足");
        }
        subscriptions.add(new Subscription(server.exchange.next(), account, issue, qty));
        return ok();
    }

    /** Gives the subscription its match number and what is left of the issue, held at the issue price. */
    private void allot(Subscription subscription) {
        Issue issue = subscription.issue;
        Exchange.Account account = subscription.account;
        subscription.matchNo = String.valueOf(10000001L + issue.sold);
        subscription.allotted = Math.min(subscription.qty, Long.parseLong(issue.fields[2]) - issue.sold);
        subscription.allotTime = System.currentTimeMillis();
        issue.sold += subscription.allotted;
        if (subscription.allotted > 0) {
            account.lots.add(new Exchange.Lot(server.exchange.next(), account, issue.ware, true, issue.price,
                    subscription.allotted, subscription.allotTime));
            account.balance = account.balance.subtract(account.fee(issue.price, subscription.allotted));
        }
    }

    private static Map<String, String> holding(Exchange.Account account, Ware ware, long held) {
        BigDecimal cost = BigDecimal.ZERO;
        BigDecimal floating = BigDecimal.ZERO;
        for (Exchange.Lot lot : account.lots) {
            if (lot.ware == ware && lot.buy) {
                cost = cost.add(lot.price.multiply(BigDecimal.valueOf(lot.qty)));
                floating = floating.add(lot.floating());
            }
        }
        return row("WAREID", ware.id, "WARENAME", ware.quote.get("WARENAME"), "WAREREMAIN", held,
                "CANSNUM", account.closable(ware, true, null),
                "COSTPRICE", cost.divide(BigDecimal.valueOf(held), 2, RoundingMode.HALF_UP), "NEWPRICE", ware.price,
                "HOLDLOSS", floating, "BSFLOAT", floating, "MARKETVAL", ware.price.multiply(BigDecimal.valueOf(held)));
    }

    /**
     * The funds: the money left after paying for the goods held, what the waiting orders and subscriptions hold,
     * today's income (sales) and spending (purchases, allotments), and the start of the day as their difference.
     */
    private Map<String, String> funds(Exchange.Account account, String today) {
        BigDecimal in = BigDecimal.ZERO;
        BigDecimal out = BigDecimal.ZERO;
        for (Exchange.Deal deal : account.deals) {
            if (DATE.format(new Date(deal.time)).equals(today)) {
                BigDecimal money = deal.price.multiply(BigDecimal.valueOf(deal.order.qty));
                in = deal.order.buy ? in : in.add(money).subtract(deal.fee);
                out = deal.order.buy ? out.add(money).add(deal.fee) : out;
            }
        }
        for (Subscription s : subscriptions) {
            if (s.account == account && s.allotted > 0 && DATE.format(new Date(s.allotTime)).equals(today)) {
                out = out.add(s.issue.price.multiply(BigDecimal.valueOf(s.allotted))).add(account.fee(s.issue.price, s.allotted));
            }
        }
        BigDecimal remain = account.balance.subtract(account.margin());
        BigDecimal frozen = account.frozen().add(reserved(account));
        BigDecimal value = account.margin().add(account.floating());
        BigDecimal enable = remain.subtract(frozen);
        return row("FIRMID", account.id, "YMONEY", remain.subtract(in).add(out), "INMONEY", in, "OUTMONEY", out,
                "FREEZEDMONEY", frozen, "ENABLEMONEY", enable, "ENABLEOUTMONEY", enable, "HOLDLOSS", account.floating(),
                "MONEYREMAIN", remain, "NEWMARKETVAL", value, "ASSETSSUM", remain.add(value));
    }

    private static <T> List<T> newestFirst(List<T> items) {
        List<T> copy = new ArrayList<T>(items);
        Collections.reverse(copy);
        return copy;
    }

    /** Page PAGEINDEX (from 1) of PAGESIZE rows (20 when not sent). */
    private static List<Object> page(List<Object> rows, Map<String, String> p) {
        long size = MisServer.number(p.get("PAGESIZE"), 20);
        long from = Math.min(rows.size(), Math.max(0, MisServer.number(p.get("PAGEINDEX"), 1) - 1) * size);
        return new ArrayList<Object>(rows.subList((int) from, (int) Math.min(rows.size(), from + size)));
    }
}
