package com.quarilia.mit_atrade.server;

import static com.quarilia.mit_atrade.server.MisServer.fail;
import static com.quarilia.mit_atrade.server.MisServer.lost;
import static com.quarilia.mit_atrade.server.MisServer.ok;
import static com.quarilia.mit_atrade.server.MisServer.row;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * nfxgAdapter (trapattern/nfxg/NfxgAdapter): 011001 the NFXG login, 011032 password change; on the Exchange rules
 * (rule.NFXG: margin, so a sell without holding opens a short, 融货 RHNUMBER): 011009 wares, 011010 a ware's limits
 * and most a buy/sell may take, 011013 order, 011002/011015 revocable orders and revoke, 011007 positions, 011008
 * funds, 011043 a ware's position, 011011/011012 today's and past entrusts, 011003/011005 today's and past deals;
 * kept here: condition orders (011018 place, 011019 cancel, 011021 list; the moving price turns one into an order),
 * stop orders on a position (011016/011017/011020; the moving price closes it), packages (combo.N: 011042 list,
 * 011039 apply, paid from the balance, 011040 mine, 011041 their quota) and financial products (product.WARE:
 * 011035 apply, reserving the goods held until revoked, 011036 revoke, 011037 today's, 011038 all applications).
 */
final class MisNfxg implements MisServer.Adapter {

    /** A condition order (STATE N waiting, Y turned into an order, C cancelled) or a stop order on a position. */
    private static final class Pending {
        final String no;
        final Exchange.Account account;
        final Ware ware;
        /** Condition order: buys; stop order: the position held is long. */
        final boolean buy;
        /** Condition order: the touch price (CONDITION A: at or above, B: at or below) and the order's price;
         *  stop order: the take-profit (UPPRICE) and stop-loss (DOWNPRICE) prices, 0 for none. */
        final BigDecimal first;
        final BigDecimal second;
        final boolean above;
        final long qty;
        final long time = System.currentTimeMillis();
        String state = "N";
        long endTime;
        long dealt;

        Pending(String no, Exchange.Account account, Ware ware, boolean buy, BigDecimal first, BigDecimal second,
                boolean above, long qty) {
            this.no = no;
            this.account = account;
            this.ware = ware;
            this.buy = buy;
            this.first = first;
            this.second = second;
            this.above = above;
            this.qty = qty;
        }
    }

    /** A package bought (combo.N fields) or a financial product application (STATE A pending, E revoked). */
    private static final class Held {
        final String no;
        final Exchange.Account account;
        final String[] fields;
        final long qty;
        final BigDecimal price;
        final long time = System.currentTimeMillis();
        String state = "A";

        Held(String no, Exchange.Account account, String[] fields, long qty, BigDecimal price) {
            this.no = no;
            this.account = account;
            this.fields = fields;
            this.qty = qty;
            this.price = price;
        }
    }

    private final MisServer server;
    private final List<Pending> conditions = new ArrayList<Pending>();
    private final List<Pending> stops = new ArrayList<Pending>();
    private final List<Held> packages = new ArrayList<Held>();
    private final List<Held> applications = new ArrayList<Held>();

    MisNfxg(MisServer server) {
        this.server = server;
        server.exchange.watchers.add(this::moved);
    }

    @Override
    public Map<String, Object> answer(String code, Map<String, String> p) {
        Exchange exchange = server.exchange;
        if ("011001".equals(code)) {
            return MisCommon.login(exchange, Collections.singletonList("NFXG"), p, "TRADERID");
        }
        if ("011032".equals(code)) {
            return MisCommon.changePassword(exchange, "NFXG", p.get("TRADERID"), p.get("OLDPWD"), p.get("NEWPWD"));
        }
        Exchange.Account account = exchange.session(p.get("TRADERID"), p.get("TRADEPWD"));
        if (account == null) {
            return lost();
        }
        Map<String, Object> reply = ok();
        List<Object> datas = new ArrayList<Object>();
        try {
            if (p.containsKey("TOKEN")) {
                exchange.spend(p.get("TOKEN"));
            }
            Ware ware = p.containsKey("WAREID") && !p.get("WAREID").contains(",") ? exchange.ware(p.get("WAREID")) : null;
            if (ware != null && !"NFXG".equals(ware.mode)) {
                throw new Exchange.Refusal("品种不存在：" + ware.id);
            }
            switch (code) {
                case "011009":
                    for (Ware each : server.wares.values()) {
                        if ("NFXG".equals(each.mode)) {
                            datas.add(row("WAREID", each.id, "WARENAME", name(each)));
                        }
                    }
                    break;
                case "011010":
                    datas.add(row("WAREID", ware.id, "LIMITDOWN", limit(ware, -1), "LIMITUP", limit(ware, 1),
                            "MINPRICE", ware.tick, "MINTRADE", "1", "ONCENUM", "0",
                            "MAXBQTY", most(account, ware, true), "MAXSQTY", most(account, ware, false)));
                    break;
                case "011013":
                    BigDecimal price = new BigDecimal(p.get("PRICE"));
                    Exchange.Order order = order(account, ware, "B".equals(p.get("BUYORSAL")),
                            price.signum() == 0 ? null : price, qty(p.get("NUM")));
                    reply.put("MSG", order.deal == null ? "委托成功，等待成交，委托号" + order.no
                            : "委托成功，已成交，成交价" + order.deal.price.toPlainString());
                    return reply;
                case "011002":
                case "011011":
                case "011012":
                    for (Exchange.Order each : account.orders) {
                        boolean today = date(each.time).equals(date(System.currentTimeMillis()));
                        if ("011002".equals(code) ? each.status == Exchange.Status.WAITING : today == "011011".equals(code)) {
                            String status = each.status == Exchange.Status.WAITING ? "A"
                                    : each.status == Exchange.Status.DEALT ? "C" : "D";
                            Map<String, String> row = row("WAREID", each.ware.id, "WARENAME", name(each.ware),
                                    "BUYORSAL", each.buy ? "B" : "S", "PRICE", each.price == null ? "0" : each.price, "NUM", each.qty);
                            row.putAll("011012".equals(code)
                                    ? row("STATUS", status, "FDATE", date(each.time), "FTIME", clock(each.time))
                                    : row("BAILMONEY", each.frozen, "CONTNUM", each.deal == null ? 0 : each.qty,
                                    "011002".equals(code) ? "SERIALNO" : "CSTATUS", "011002".equals(code) ? each.no : status));
                            datas.add(0, row);
                        }
                    }
                    return ok("011012".equals(code) ? page(datas, p) : datas);
                case "011015":
                    for (String no : p.get("SERIALNO").split(",")) {
                        exchange.revoke(account, no);
                    }
                    reply.put("MSG", "撤单成功");
                    return reply;
                case "011003":
                case "011005":
                    for (Exchange.Deal deal : account.deals) {
                        if (date(deal.time).equals(date(System.currentTimeMillis())) == "011003".equals(code)) {
                            Map<String, String> row = row("BUYORSAL", deal.order.buy ? "B" : "S", "WAREID", deal.order.ware.id,
                                    "CONTNUM", deal.order.qty, "CONTQTY", deal.price.multiply(BigDecimal.valueOf(deal.order.qty)));
                            row.putAll("011003".equals(code) ? row("WARENAME", name(deal.order.ware), "CONPRICE", deal.price)
                                    : row("SWARENAME", name(deal.order.ware), "CONTPRICE", deal.price,
                                    "FDATE", date(deal.time), "FTIME", clock(deal.time)));
                            datas.add(0, row);
                        }
                    }
                    return ok("011005".equals(code) ? page(datas, p) : datas);
                case "011007":
                    for (Ware each : server.wares.values()) {
                        long bought = account.holding(each, true);
                        long sold = account.holding(each, false);
                        if (bought > 0 || sold > 0) {
                            BigDecimal cost = average(account, each, bought > 0);
                            BigDecimal floating = each.price.subtract(cost).multiply(BigDecimal.valueOf(bought - sold));
                            datas.add(row("WAREID", each.id, "SWARENAME", name(each), "GOODSNUM", held(account, each, true),
                                    "RHNUMBER", sold, "CONSULTCOST", cost, "NEWPRICE", each.price, "CONSULTFLAT", floating,
                                    "CONSULTMARKVAL", each.price.multiply(BigDecimal.valueOf(bought + sold)),
                                    "FLATSCALE", floating.multiply(BigDecimal.valueOf(100))
                                            .divide(cost.multiply(BigDecimal.valueOf(bought + sold)), 2, RoundingMode.HALF_UP)));
                        }
                    }
                    break;
                case "011008":
                    BigDecimal equity = account.balance.add(account.floating());
                    BigDecimal margin = account.margin();
                    BigDecimal lent = BigDecimal.ZERO;
                    for (Exchange.Lot lot : account.lots) {
                        lent = lent.add(lot.price.multiply(BigDecimal.valueOf(lot.qty))).subtract(lot.margin());
                    }
                    datas.add(row("ASSETNETVALUE", equity, "ASSETTOTALVALUE", equity.add(lent),
                            "ENABLEMONEY", account.available(), "CONSULTFLAT", account.floating(),
                            "ENABLEOUTMONEY", account.available().add(account.floating().min(BigDecimal.ZERO)).max(BigDecimal.ZERO),
                            "SAFERATE", margin.signum() == 0 ? "0"
                                    : equity.multiply(BigDecimal.valueOf(100)).divide(margin, 2, RoundingMode.HALF_UP)));
                    break;
                case "011043":
                    boolean buy = account.holding(ware, true) > 0;
                    long num = held(account, ware, buy);
                    datas.add(row("BUYORSAL", num == 0 ? "--" : buy ? "B" : "S", "NUM", num == 0 ? "--" : num,
                            "AVGPRICE", num == 0 ? "--" : average(account, ware, buy), "NEWPRICE", ware.price,
                            "LIMITDOWN", limit(ware, -1), "LIMITUP", limit(ware, 1), "MINPRICE", ware.tick,
                            "MAXBQTY", most(account, ware, true), "MAXSQTY", most(account, ware, false)));
                    break;
                case "011018":
                    qty(p.get("NUM"), Long.MAX_VALUE);
                    conditions.add(new Pending(exchange.next(), account, ware, "B".equals(p.get("BUYORSAL")),
                            new BigDecimal(p.get("TOUCHPRICE")), new BigDecimal(p.get("PRICE")),
                            "A".equals(p.get("CONDITION")), qty(p.get("NUM"))));
                    reply.put("MSG", "条件单已提交，等待触发");
                    return reply;
                case "011016":
                    boolean lng = account.holding(ware, true) > 0;
                    qty(p.get("NUM"), held(account, ware, lng));
                    BigDecimal up = new BigDecimal(p.get("UPPRICE"));
                    BigDecimal down = new BigDecimal(p.get("DOWNPRICE"));
                    if (up.signum() == 0 && down.signum() == 0) {
                        throw new Exchange.Refusal("请输入止盈价或止损价");
                    }
                    stops.add(new Pending(exchange.next(), account, ware, lng, up, down, false, qty(p.get("NUM"))));
                    reply.put("MSG", "止盈止损单已提交");
                    return reply;
                case "011019":
                case "011017":
                    Pending pending = find("011019".equals(code) ? conditions : stops, account, p.get("SERIALNO"));
                    pending.state = "C";
                    pending.endTime = System.currentTimeMillis();
                    reply.put("MSG", "撤单成功");
                    return reply;
                case "011021":
                case "011020":
                    for (Pending each : "011021".equals(code) ? conditions : stops) {
                        if (each.account == account) {
                            Map<String, String> row = row("BILLNO", each.no, "WAREID", each.ware.id,
                                    "WARENAME", name(each.ware), "STATE", each.state, "NUM", each.qty,
                                    "EXECTIME", "Y".equals(each.state) ? clock(each.endTime) : "",
                                    "CANCELTIME", "C".equals(each.state) ? clock(each.endTime) : "");
                            row.putAll("011021".equals(code) ? row("BUYORSAL", each.buy ? "B" : "S", "PRICE", each.second,
                                    "CONDITION", (each.above ? ">=" : "<=") + each.first.toPlainString(), "SETTIME", clock(each.time))
                                    : row("UPPRICE", each.first, "DOWNPRICE", each.second, "SERIALNUM", each.dealt));
                            datas.add(0, row);
                        }
                    }
                    break;
                case "011042":
                    for (int i = 1; server.data.containsKey("combo." + i); i++) {
                        String[] f = server.data.getProperty("combo." + i).split(",");
                        datas.add(row("TAOCANID", f[0], "TAOCANNAME", f[1], "TIMELIMIT", f[2], "CONTMONEY", f[3], "COMM", f[4]));
                    }
                    break;
                case "011039":
                    String[] combo = null;
                    for (int i = 1; server.data.containsKey("combo." + i); i++) {
                        String[] f = server.data.getProperty("combo." + i).split(",");
                        combo = f[0].equals(p.get("PACKAGEID")) ? f : combo;
                    }
                    if (combo == null) {
                        throw new Exchange.Refusal("套餐不存在：" + p.get("PACKAGEID"));
                    }
                    if (account.available().compareTo(new BigDecimal(combo[4])) < 0) {
                        throw new Exchange.Refusal("可用资金不足");
                    }
                    account.balance = account.balance.subtract(new BigDecimal(combo[4]));
                    packages.add(new Held(exchange.next(), account, combo, 0, null));
                    reply.put("MSG", "申请套餐成功");
                    return reply;
                case "011040":
                case "011041":
                    BigDecimal quota = BigDecimal.ZERO;
                    long from = Long.MAX_VALUE;
                    long until = 0;
                    for (Held each : packages) {
                        long end = each.time + Long.parseLong(each.fields[2]) * 86400000L;
                        if (each.account == account && end > System.currentTimeMillis()) {
                            datas.add(row("TAOCANNAME", each.fields[1], "CONTMONEY", each.fields[3], "FDATE", date(each.time)));
                            quota = quota.add(new BigDecimal(each.fields[3]));
                            from = Math.min(from, each.time);
                            until = Math.max(until, end);
                        }
                    }
                    if ("011041".equals(code) && !datas.isEmpty()) {
                        BigDecimal used = BigDecimal.ZERO;
                        for (Exchange.Deal deal : account.deals) {
                            used = used.add(deal.time >= from ? deal.price.multiply(BigDecimal.valueOf(deal.order.qty)) : BigDecimal.ZERO);
                        }
                        datas = Collections.<Object>singletonList(row("VALID_DATE", date(until), "QUOTA", quota,
                                "USEABLE_QUOTA", quota.subtract(used).max(BigDecimal.ZERO)));
                    }
                    break;
                case "011035":
                    String product = server.data.getProperty("product." + ware.id);
                    if (product == null) {
                        throw new Exchange.Refusal("该商品没有理财产品：" + ware.id);
                    }
                    qty(p.get("NUM"), account.closable(ware, true, null) - reserved(account, ware));
                    applications.add(new Held(exchange.next(), account, (ware.id + "," + product).split(","),
                            qty(p.get("NUM")), ware.price));
                    reply.put("MSG", "理财申请已提交");
                    return reply;
                case "011036":
                    for (String no : p.get("SERIALNO").split(",")) {
                        Held application = null;
                        for (Held each : applications) {
                            application = each.account == account && each.no.equals(no) && "A".equals(each.state) ? each : application;
                        }
                        if (application == null) {
                            throw new Exchange.Refusal("申请不存在或已撤销：" + no);
                        }
                        application.state = "E";
                    }
                    reply.put("MSG", "撤单成功");
                    return reply;
                case "011037":
                case "011038":
                    for (Held each : applications) {
                        BigDecimal rate = new BigDecimal(each.fields[2]);
                        if (each.account == account && ("011038".equals(code) || "A".equals(each.state)
                                && date(each.time).equals(date(System.currentTimeMillis())))) {
                            Map<String, String> row = row("WAREID", each.fields[0], "NUM", each.qty);
                            row.putAll("011037".equals(code) ? row("SERIALNO", each.no, "DATE", date(each.time),
                                    "MONEYDAYS", each.fields[1], "MONEYRATE", rate)
                                    : row("FDATE", date(each.time), "PRICE", each.price, "ZULINDAYS", each.fields[1],
                                    "SHOUYIRATE", rate, "STATE", each.state, "SHOUYIMONEY", each.price
                                            .multiply(BigDecimal.valueOf(each.qty)).multiply(rate)
                                            .multiply(new BigDecimal(each.fields[1]))
                                            .divide(BigDecimal.valueOf(36500), 2, RoundingMode.HALF_UP)));
                            datas.add(0, row);
                        }
                    }
                    return ok("011038".equals(code) ? page(datas, p) : datas);
                default:
                    return fail("不支持的功能号：" + code);
            }
            return ok(datas);
        } catch (Exchange.Refusal refusal) {
            return fail(refusal.getMessage());
        } catch (NumberFormatException e) {
            return fail("请求参数错误");
        }
    }

    /** After a move: the condition orders it meets become orders, the stop orders it reaches close their position. */
    private void moved(Ware ware) {
        for (Pending condition : conditions) {
            int side = ware.price.compareTo(condition.first);
            if (condition.ware == ware && "N".equals(condition.state) && (condition.above ? side >= 0 : side <= 0)) {
                run(condition, condition.buy, condition.second, condition.qty);
            }
        }
        for (Pending stop : stops) {
            int profit = ware.price.compareTo(stop.first) * (stop.buy ? 1 : -1);
            int loss = ware.price.compareTo(stop.second) * (stop.buy ? -1 : 1);
            if (stop.ware == ware && "N".equals(stop.state)
                    && (stop.first.signum() > 0 && profit >= 0 || stop.second.signum() > 0 && loss >= 0)) {
                run(stop, !stop.buy, null, Math.min(stop.qty, held(stop.account, ware, stop.buy)));
            }
        }
    }

    /** Places the order a condition or stop order has come to (Y), or cancels it when the rules refuse it (C). */
    private void run(Pending pending, boolean buy, BigDecimal price, long qty) {
        pending.endTime = System.currentTimeMillis();
        try {
            order(pending.account, pending.ware, buy, price, qty);
            pending.state = "Y";
            pending.dealt = qty;
        } catch (Exchange.Refusal refusal) {
            pending.state = "C";
        }
    }

    /** A buy closes a short position, a sell a long one (less the goods a financial application reserves); else it opens. */
    private Exchange.Order order(Exchange.Account account, Ware ware, boolean buy, BigDecimal price, long qty)
            throws Exchange.Refusal {
        boolean open = account.holding(ware, !buy) == 0;
        if (!buy && !open && account.closable(ware, true, null) - reserved(account, ware) < qty) {
            throw new Exchange.Refusal("可卖数量不足");
        }
        return server.exchange.place(account, ware.id, buy, open, price, qty, null);
    }

    /** The most a buy (or sell) may take: what it closes, else what the available money opens. */
    private long most(Exchange.Account account, Ware ware, boolean buy) {
        if (account.holding(ware, !buy) > 0) {
            return account.closable(ware, !buy, null) - (buy ? 0 : reserved(account, ware));
        }
        BigDecimal each = ware.price.multiply(account.marginRate.add(account.feeRate));
        return account.available().divide(each, 0, RoundingMode.DOWN).longValue();
    }

    /** The quantity held on one side; of a long position, less what financial applications reserve. */
    private long held(Exchange.Account account, Ware ware, boolean buy) {
        return account.holding(ware, buy) - (buy ? reserved(account, ware) : 0);
    }

    private long reserved(Exchange.Account account, Ware ware) {
        long qty = 0;
        for (Held each : applications) {
            qty += each.account == account && each.fields[0].equals(ware.id) && "A".equals(each.state) ? each.qty : 0;
        }
        return qty;
    }

    private static BigDecimal average(Exchange.Account account, Ware ware, boolean buy) {
        BigDecimal cost = BigDecimal.ZERO;
        for (Exchange.Lot lot : account.lots) {
            cost = cost.add(lot.ware == ware && lot.buy == buy ? lot.price.multiply(BigDecimal.valueOf(lot.qty)) : BigDecimal.ZERO);
        }
        return cost.divide(BigDecimal.valueOf(account.holding(ware, buy)), 2, RoundingMode.HALF_UP);
    }

    /** The daily limit below (-1) or above (1) the settlement price, nfxg.limit of the data file. */
    private BigDecimal limit(Ware ware, int side) {
        BigDecimal rate = new BigDecimal(server.data.getProperty("limit.NFXG")).multiply(BigDecimal.valueOf(side));
        return ware.setPrice.add(ware.setPrice.multiply(rate)).setScale(ware.tick.scale(), RoundingMode.DOWN);
    }

    private static Pending find(List<Pending> list, Exchange.Account account, String no) throws Exchange.Refusal {
        for (Pending each : list) {
            if (each.account == account && each.no.equals(no)) {
                if (!"N".equals(each.state)) {
                    throw new Exchange.Refusal("Y".equals(each.state) ? "已触发，不能撤单" : "已撤单");
                }
                return each;
            }
        }
        throw new Exchange.Refusal("委托不存在：" + no);
    }

    private static long qty(String num) {
        return new BigDecimal(num).longValue();
    }

    /** Refuses a quantity not between 1 and most. */
    private static void qty(String num, long most) throws Exchange.Refusal {
        if (qty(num) <= 0) {
            throw new Exchange.Refusal("委托数量必须大于0");
        }
        if (qty(num) > most) {
            throw new Exchange.Refusal("数量不能大于可用数量" + most);
        }
    }

    /** Page PAGE (from 1) of ROWS rows. */
    private static List<Object> page(List<Object> rows, Map<String, String> p) {
        int size = MisServer.number(p.get("ROWS"), 20);
        int from = Math.min(rows.size(), (MisServer.number(p.get("PAGE"), 1) - 1) * size);
        return rows.subList(from, Math.min(rows.size(), from + size));
    }

    private static String name(Ware ware) {
        return ware.quote.get("WARENAME");
    }

    private static String date(long time) {
        return Exchange.TIME.format(new Date(time)).substring(0, 10);
    }

    private static String clock(long time) {
        return Exchange.TIME.format(new Date(time)).substring(11).replace(":", "");
    }
}
