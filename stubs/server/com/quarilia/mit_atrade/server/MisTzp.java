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
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * tzpAdapter (trapattern/tzp/TzpAdapter): the TZP mode, MTTZP1001-1022. Its wares (the data file's TZP wares) are
 * on issue at their settlement price (定价申购, PUBLISHMODE D) and traded under rule.TZP (full payment, sells only
 * what it holds), within limit.TZP of the settlement price. An application (申购) sets its amount aside; at the
 * ware's next price move the server allots it in full (配号 and 中签), and the quantity is then held at the issue
 * price. Buy and sell orders go to Exchange. The date queries send TRADERID alone: the account logged in.
 */
final class MisTzp implements MisServer.Adapter {

    private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyyMMdd");
    private static final SimpleDateFormat CLOCK = new SimpleDateFormat("HHmmss");

    /** An application (申购): its amount set aside until allotted, then its allotment number and time. */
    private static final class Application {
        final String no;
        final Exchange.Account account;
        final Ware ware;
        final long qty;
        final long time = System.currentTimeMillis();
        String matchNo;
        long allotted;

        Application(String no, Exchange.Account account, Ware ware, long qty) {
            this.no = no;
            this.account = account;
            this.ware = ware;
            this.qty = qty;
        }

        BigDecimal amount() {
            return ware.setPrice.multiply(BigDecimal.valueOf(qty));
        }
    }

    private final MisServer server;
    private final List<Application> applications = new ArrayList<Application>();

    MisTzp(MisServer server) {
        this.server = server;
        server.exchange.watchers.add(this::allot);
    }

    /** At a move of the ware: its applications waiting are allotted in full and held at the issue price. */
    private void allot(Ware ware) {
        for (Application application : applications) {
            if (application.ware == ware && application.matchNo == null) {
                Exchange.Account account = application.account;
                account.reserved = account.reserved.subtract(application.amount());
                application.matchNo = server.exchange.next();
                application.allotted = System.currentTimeMillis();
                account.lots.add(new Exchange.Lot(server.exchange.next(), account, ware, true, ware.setPrice,
                        application.qty, application.allotted));
            }
        }
    }

    @Override
    public Map<String, Object> answer(String code, Map<String, String> p) {
        Exchange exchange = server.exchange;
        Exchange.Account account = p.containsKey("TRADEPWD") ? exchange.session(p.get("TRADERID"), p.get("TRADEPWD"))
                : exchange.accounts.get(p.get("TRADERID"));
        if (account == null || account.session == null) {
            return lost();
        }
        List<Map<String, String>> datas = new ArrayList<Map<String, String>>();
        Map<String, Object> reply = ok(datas);
        try {
            switch (code) {
                case "MTTZP1013": // 申购品种
                case "MTTZP1011": // 交易品种
                    for (Ware ware : server.wares.values()) {
                        if ("TZP".equals(ware.mode)) {
                            datas.add(row("WAREID", ware.id, "WARENAME", ware.quote.get("WARENAME")));
                        }
                    }
                    return reply;
                case "MTTZP1009": // 申购品种信息
                case "MTTZP1005": // 交易品种信息
                    Ware ware = exchange.ware(p.get("WAREID"));
                    BigDecimal limit = ware.setPrice.multiply(new BigDecimal(server.data.getProperty("limit.TZP")));
                    Map<String, String> info = row("WAREID", ware.id, "WARENAME", ware.quote.get("WARENAME"),
                            "LIMITUP", ware.setPrice.add(limit).setScale(ware.tick.scale(), RoundingMode.DOWN),
                            "LIMITDOWN", ware.setPrice.subtract(limit).setScale(ware.tick.scale(), RoundingMode.UP),
                            "MINPRICE", ware.tick, "MINREQNUM", 1, "ENABLEMONEY", account.available());
                    if ("MTTZP1009".equals(code)) {
                        info.putAll(row("PUBLISHMODE", "D", "REQPRICE", ware.setPrice, "ONENUMLIMITUP", 0,
                                "BMAXNUM", account.available().divide(ware.setPrice, 0, RoundingMode.DOWN)));
                    } else {
                        BigDecimal each = ware.price.multiply(account.marginRate.add(account.feeRate));
                        info.putAll(row("ONCEMAXNUM", 0, "BMAXNUM", account.available().divide(each, 0, RoundingMode.DOWN),
                                "SMAXNUM", account.closable(ware, true, null)));
                    }
                    datas.add(info);
                    return reply;
                case "MTTZP1001": // 申购
                    exchange.spend(p.get("TOKEN"));
                    Application application = new Application(exchange.next(), account, exchange.ware(p.get("WAREID")),
                            decimal(p.get("NUM")).longValueExact());
                    if (application.qty <= 0) {
                        throw new Exchange.Refusal("申购数量必须大于0");
                    }
                    if (application.amount().compareTo(account.available()) > 0) {
                        throw new Exchange.Refusal("可用资金不足");
                    }
                    account.reserved = account.reserved.add(application.amount());
                    applications.add(application);
                    return message("申购已提交，申购号：" + application.no);
                case "MTTZP1002": // 买入、卖出（价格 0 为市价）
                    exchange.spend(p.get("TOKEN"));
                    boolean buy = "B".equals(p.get("BUYORSAL"));
                    BigDecimal price = decimal(p.get("PRICE"));
                    Exchange.Order order = exchange.place(account, p.get("WAREID"), buy, buy,
                            price.signum() == 0 ? null : price, decimal(p.get("NUM")).longValueExact(), null);
                    return message(order.status == Exchange.Status.DEALT ? "委托已成交，成交价：" + order.deal.price
                            : "委托已提交，委托号：" + order.no);
                case "MTTZP1006": // 可撤委托
                    for (Exchange.Order each : account.orders) {
                        if (each.status == Exchange.Status.WAITING) {
                            datas.add(row("ORDERNO", each.no, "ORDERDATE", DAY.format(each.time), "TIME",
                                    CLOCK.format(each.time), "WAREID", each.ware.id, "WARENAME", each.ware.quote.get("WARENAME"),
                                    "BUYORSAL", each.buy ? "B" : "S", "PRICE", each.price, "NUM", each.qty, "STATUS", "A"));
                        }
                    }
                    return reply;
                case "MTTZP1003": // 撤单（委托号以逗号分隔）
                    for (String no : String.valueOf(p.get("ORDERNO")).split(",")) {
                        exchange.revoke(account, no);
                    }
                    return message("撤单成功");
                case "MTTZP1007": // 当日成交，分页；MSG 为总条数
                case "MTTZP1021": // 历史成交，日期区间内，分页
                    String today = DAY.format(new Date());
                    for (Exchange.Deal deal : account.deals) {
                        String day = DAY.format(deal.time);
                        Exchange.Order dealt = deal.order;
                        BigDecimal money = deal.price.multiply(BigDecimal.valueOf(dealt.qty));
                        if ("MTTZP1007".equals(code) && day.equals(today)) {
                            datas.add(0, row("CONTNO", deal.no, "TIME", CLOCK.format(deal.time), "WAREID", dealt.ware.id,
                                    "BUYORSAL", dealt.buy ? "B" : "S", "PRICE", deal.price, "NUM", dealt.qty,
                                    "CONTMONEY", money, "COMMMONEY", deal.fee));
                        } else if ("MTTZP1021".equals(code) && within(day, p)) {
                            datas.add(0, row("FDATE", day, "FTIME", CLOCK.format(deal.time), "WAREID", dealt.ware.id,
                                    "WARENAME", dealt.ware.quote.get("WARENAME"), "BUYORSAL", dealt.buy ? "B" : "S",
                                    "CONTPRICE", deal.price, "CONTNUM", dealt.qty, "CONTMONEY", money));
                        }
                    }
                    return page(reply, datas, p);
                case "MTTZP1022": // 历史委托，日期区间内，分页
                    for (Exchange.Order each : account.orders) {
                        if (within(DAY.format(each.time), p)) {
                            datas.add(0, row("FDATE", DAY.format(each.time), "FTIME", CLOCK.format(each.time),
                                    "SERIALNO", each.no, "WAREID", each.ware.id, "WARENAME", each.ware.quote.get("WARENAME"),
                                    "BUYORSAL", each.buy ? "B" : "S", "PRICE", each.price == null ? each.deal.price : each.price,
                                    "NUM", each.qty));
                        }
                    }
                    return page(reply, datas, p);
                case "MTTZP1008": // 持有
                    for (Ware each : server.wares.values()) {
                        long held = account.holding(each, true);
                        if (held > 0) {
                            BigDecimal cost = BigDecimal.ZERO;
                            BigDecimal floating = BigDecimal.ZERO;
                            for (Exchange.Lot lot : account.lots) {
                                if (lot.ware == each) {
                                    cost = cost.add(lot.price.multiply(BigDecimal.valueOf(lot.qty)));
                                    floating = floating.add(lot.floating());
                                }
                            }
                            datas.add(row("WAREID", each.id, "WARENAME", each.quote.get("WARENAME"), "WAREREMAIN", held,
                                    "CANSNUM", account.closable(each, true, null),
                                    "COSTPRICE", cost.divide(BigDecimal.valueOf(held), 2, RoundingMode.HALF_UP),
                                    "NEWPRICE", each.price, "BSFLOAT", floating,
                                    "MARKETVAL", each.price.multiply(BigDecimal.valueOf(held))));
                        }
                    }
                    return reply;
                case "MTTZP1010": // 申购委托
                    for (Application each : applications) {
                        if (each.account == account) {
                            datas.add(0, row("ORDERNO", each.no, "ORDERDATE", DAY.format(each.time), "TIME",
                                    CLOCK.format(each.time), "WAREID", each.ware.id, "WARENAME", each.ware.quote.get("WARENAME"),
                                    "PRICE", each.ware.setPrice, "NUM", each.qty, "BAILMONEY", each.amount()));
                        }
                    }
                    return reply;
                case "MTTZP1019": // 配号，日期区间内
                case "MTTZP1020": // 中签，日期区间内（全额配售：每笔配号即中签）
                    for (Application each : applications) {
                        String day = each.matchNo == null ? null : DAY.format(each.allotted);
                        if (each.account == account && day != null && within(day, p)) {
                            datas.add(0, "MTTZP1019".equals(code)
                                    ? row("MATCHDATE", day, "MATCHNO", each.matchNo, "WAREID", each.ware.id,
                                    "WARENAME", each.ware.quote.get("WARENAME"), "NUM", each.qty)
                                    : row("LOTDATE", day, "WAREID", each.ware.id, "WARENAME", each.ware.quote.get("WARENAME"),
                                    "NUM", each.qty, "PRICE", each.ware.setPrice, "REQMONEY", each.amount()));
                        }
                    }
                    return reply;
                case "MTTZP1012": // 资金
                    return ok(Collections.singletonList(funds(account)));
                default:
                    return fail("不支持的功能号：" + code);
            }
        } catch (Exchange.Refusal refusal) {
            return fail(refusal.getMessage());
        } catch (ArithmeticException | NumberFormatException e) {
            return fail("数量或价格无效");
        }
    }

    /**
     * The funds: the money (余额: the balance less the cost of the holdings), what is frozen (waiting orders and
     * applications), the holdings' market value, and the money when the day began (the money less today's deals,
     * allotments and transfers).
     */
    private Map<String, String> funds(Exchange.Account account) {
        BigDecimal money = account.balance.subtract(account.margin());
        String today = DAY.format(new Date());
        BigDecimal change = BigDecimal.ZERO;
        BigDecimal in = BigDecimal.ZERO;
        BigDecimal out = BigDecimal.ZERO;
        for (Exchange.Deal deal : account.deals) {
            if (today.equals(DAY.format(deal.time))) {
                BigDecimal value = deal.price.multiply(BigDecimal.valueOf(deal.order.qty));
                change = change.add(deal.order.buy ? value.negate() : value).subtract(deal.fee);
            }
        }
        for (Application each : applications) {
            if (each.account == account && each.matchNo != null && today.equals(DAY.format(each.allotted))) {
                change = change.subtract(each.amount());
            }
        }
        for (String[] transfer : account.transfers) {
            if (transfer[0].replace("-", "").startsWith(today)) {
                in = in.add("1".equals(transfer[1]) ? new BigDecimal(transfer[2]) : BigDecimal.ZERO);
                out = out.add("0".equals(transfer[1]) ? new BigDecimal(transfer[2]) : BigDecimal.ZERO);
            }
        }
        BigDecimal value = account.margin().add(account.floating());
        return row("YMONEY", money.subtract(change).subtract(in).add(out), "INMONEY", in, "OUTMONEY", out,
                "FREEZEDMONEY", account.frozen().add(account.reserved), "ENABLEMONEY", account.available(),
                "ENABLEOUTMONEY", account.available(), "MONEYREMAIN", money, "NEWMARKETVAL", value,
                "ASSETSSUM", money.add(value));
    }

    /** A success reply whose MSG the screen shows. */
    private static Map<String, Object> message(String text) {
        Map<String, Object> reply = ok();
        reply.put("MSG", text);
        return reply;
    }

    private static BigDecimal decimal(String value) {
        return new BigDecimal(String.valueOf(value).trim());
    }

    /** Whether a day (yyyyMMdd) is within the request's BDATE and EDATE. */
    private static boolean within(String day, Map<String, String> p) {
        return day.compareTo(String.valueOf(p.get("BDATE"))) >= 0 && day.compareTo(String.valueOf(p.get("EDATE"))) <= 0;
    }

    /** Page PAGE (from 1) of ROWS rows; MSG is the count of all rows (the pages the today's deals page turns). */
    private static Map<String, Object> page(Map<String, Object> reply, List<Map<String, String>> rows, Map<String, String> p) {
        int size = number(p.get("ROWS"), 20);
        int from = Math.min(rows.size(), Math.max(0, number(p.get("PAGE"), 1) - 1) * size);
        reply.put("MSG", String.valueOf(rows.size()));
        reply.put("DATAS", new ArrayList<Map<String, String>>(rows.subList(from, Math.min(rows.size(), from + size))));
        return reply;
    }
}
