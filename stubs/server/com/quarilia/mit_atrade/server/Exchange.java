package com.quarilia.mit_atrade.server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

/**
 * The trading state behind the trade adapters, shared by all of them: the accounts of each mode (account.N of the
 * data file), their sessions, orders, deals, positions (one lot per opening) and funds, under the plain rules of an
 * exchange. An order priced at or better than the current price (or a market order, price null) deals at once at
 * that price; the others wait, their money frozen, and deal at their price when the moving price reaches them
 * ({@link #moved}). An opening deal makes a lot and takes its margin (price x quantity x the mode's margin rate, 1
 * for a mode that pays in full; on the current price where the mode's rule says so); a closing deal closes lots of
 * the other side, the oldest first (the newest first where asked, or the one named), and books the profit; each deal
 * pays the mode's fee rate. Adapters watch the moves for their own rules (stop-loss, condition orders) through
 * {@link #watchers}. The past deals of the data file (deal.N) are replayed at start, so the accounts begin with
 * positions and history.
 */
final class Exchange {

    enum Status { WAITING, DEALT, REVOKED }

    static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /** A request the rules refuse: its message is the reply's MSG. */
    static final class Refusal extends Exception {
        Refusal(String message) {
            super(message);
        }
    }

    final class Account {
        final String mode;
        final String id;
        final String name;
        String password;
        String fundsPassword;
        String mobile;
        boolean bound;
        /** The deposit, plus the profit of closed lots, minus the fees. */
        BigDecimal balance;
        /** Money an adapter's own rule sets aside outside the orders (a subscription until allotted). */
        BigDecimal reserved = BigDecimal.ZERO;
        /** PWDINDEX of the current login, null when logged out. */
        String session;
        final BigDecimal marginRate;
        final BigDecimal feeRate;
        /** The margin is taken on the current price, not the opening price (a third field 1 in rule.MODE). */
        final boolean marginAtQuote;
        final List<Order> orders = new ArrayList<Order>();
        final List<Deal> deals = new ArrayList<Deal>();
        final List<Lot> lots = new ArrayList<Lot>();
        /** Bank transfers: time (yyyy-MM-dd HH:mm:ss), type (1 in, 0 out), amount. */
        final List<String[]> transfers = new ArrayList<String[]>();

        /** mode, id, password, funds password, name, balance, mobile, bound (1/0) */
        Account(String[] fields) {
            mode = fields[0];
            id = fields[1];
            password = fields[2];
            fundsPassword = fields[3];
            name = fields[4];
            balance = new BigDecimal(fields[5]);
            mobile = fields[6];
            bound = "1".equals(fields[7]);
            String[] rule = data.getProperty("rule." + mode).split(",");
            marginRate = new BigDecimal(rule[0]);
            feeRate = new BigDecimal(rule[1]);
            marginAtQuote = rule.length > 2 && "1".equals(rule[2]);
        }

        /** The money the open lots hold: their opening (or current) price x quantity x margin rate. */
        BigDecimal margin() {
            BigDecimal sum = BigDecimal.ZERO;
            for (Lot lot : lots) {
                sum = sum.add(lot.margin());
            }
            return sum;
        }

        /** The money the waiting opening orders hold. */
        BigDecimal frozen() {
            BigDecimal sum = BigDecimal.ZERO;
            for (Order order : orders) {
                sum = sum.add(order.frozen);
            }
            return sum;
        }

        /** The profit of the open lots at the current prices. */
        BigDecimal floating() {
            BigDecimal sum = BigDecimal.ZERO;
            for (Lot lot : lots) {
                sum = sum.add(lot.floating());
            }
            return sum;
        }

        BigDecimal available() {
            return balance.subtract(margin()).subtract(frozen()).subtract(reserved);
        }

        /** The quantity of a ware held on one side (buy = long). */
        long holding(Ware ware, boolean buy) {
            long qty = 0;
            for (Lot lot : lots) {
                qty += lot.ware == ware && lot.buy == buy ? lot.qty : 0;
            }
            return qty;
        }

        /** What a new close may still take of that side (or of that lot): the holding less the waiting closes. */
        long closable(Ware ware, boolean buy, String lotNo) {
            long qty = 0;
            for (Lot lot : lots) {
                qty += lot.ware == ware && lot.buy == buy && (lotNo == null || lot.no.equals(lotNo)) ? lot.qty : 0;
            }
            for (Order order : orders) {
                boolean same = lotNo == null || lotNo.equals(order.lotNo);
                qty -= order.status == Status.WAITING && !order.open && order.ware == ware && order.buy != buy && same
                        ? order.qty : 0;
            }
            return qty;
        }

        Order order(String no) {
            for (Order order : orders) {
                if (order.no.equals(no)) {
                    return order;
                }
            }
            return null;
        }

        Lot lot(String no) {
            for (Lot lot : lots) {
                if (lot.no.equals(no)) {
                    return lot;
                }
            }
            return null;
        }

        BigDecimal fee(BigDecimal price, long qty) {
            return price.multiply(BigDecimal.valueOf(qty)).multiply(feeRate).setScale(2, RoundingMode.HALF_UP);
        }
    }

    static final class Order {
        final String no;
        final Account account;
        final Ware ware;
        final boolean buy;
        final boolean open;
        /** The limit price, null for a market order. */
        final BigDecimal price;
        final long qty;
        /** The lot a close is meant for, null for the oldest lots. */
        final String lotNo;
        final long time;
        Status status = Status.WAITING;
        /** A close that takes the newest lots first (JQ's 转今优), not the oldest. */
        boolean newestFirst;
        BigDecimal frozen = BigDecimal.ZERO;
        Deal deal;
        /** When it dealt or was revoked. */
        long endTime;

        Order(String no, Account account, Ware ware, boolean buy, boolean open, BigDecimal price, long qty,
              String lotNo, long time) {
            this.no = no;
            this.account = account;
            this.ware = ware;
            this.buy = buy;
            this.open = open;
            this.price = price;
            this.qty = qty;
            this.lotNo = lotNo;
            this.time = time;
        }
    }

    static final class Deal {
        final String no;
        final Order order;
        final BigDecimal price;
        final BigDecimal fee;
        final long time;
        /** The lot opened, or the first lot closed. */
        Lot lot;
        BigDecimal profit = BigDecimal.ZERO;

        Deal(String no, Order order, BigDecimal price, BigDecimal fee, long time) {
            this.no = no;
            this.order = order;
            this.price = price;
            this.fee = fee;
            this.time = time;
        }
    }

    /** One opening, held until closed: BUILD_NO, its date, price and the quantity left. */
    static final class Lot {
        final String no;
        final Account account;
        final Ware ware;
        final boolean buy;
        final BigDecimal price;
        final long time;
        long qty;
        BigDecimal stopLoss;
        BigDecimal takeProfit;

        Lot(String no, Account account, Ware ware, boolean buy, BigDecimal price, long qty, long time) {
            this.no = no;
            this.account = account;
            this.ware = ware;
            this.buy = buy;
            this.price = price;
            this.qty = qty;
            this.time = time;
        }

        BigDecimal margin() {
            return (account.marginAtQuote ? ware.price : price).multiply(BigDecimal.valueOf(qty)).multiply(account.marginRate)
                    .setScale(2, RoundingMode.HALF_UP);
        }

        BigDecimal floating() {
            BigDecimal change = ware.price.subtract(price).multiply(BigDecimal.valueOf(qty));
            return buy ? change : change.negate();
        }
    }

    /** What the adapters run after each move of a ware's price, after the waiting orders have dealt. */
    final List<Consumer<Ware>> watchers = new ArrayList<Consumer<Ware>>();
    final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    private final Properties data;
    private final Map<String, Ware> wares;
    private final Set<String> tokens = new HashSet<String>();
    private final Set<String> captchas = new HashSet<String>();
    private final Random random = new Random();
    private long lastNo = 100000;

    Exchange(Properties data, Map<String, Ware> wares) {
        this.data = data;
        this.wares = wares;
        for (int i = 1; data.containsKey("account." + i); i++) {
            Account account = new Account(data.getProperty("account." + i).split(","));
            accounts.put(account.id, account);
        }
        for (int i = 1; data.containsKey("transfer." + i); i++) {
            String[] fields = data.getProperty("transfer." + i).split(",");
            String time = fields[1].contains(" ") ? fields[1] : TIME.format(new Date()).substring(0, 11) + fields[1];
            accounts.get(fields[0]).transfers.add(new String[]{time, fields[2], fields[3]});
        }
        try {
            for (int i = 1; data.containsKey("deal." + i); i++) {
                String[] f = data.getProperty("deal." + i).split(",");
                Order order = new Order(next(), accounts.get(f[0]), wares.get(f[2]), "B".equals(f[3]), "A".equals(f[4]),
                        new BigDecimal(f[5]), Long.parseLong(f[6]), null, TIME.parse(f[1]).getTime());
                order.account.orders.add(order);
                deal(order, order.price, order.time);
            }
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    String next() {
        return String.valueOf(++lastNo);
    }

    Ware ware(String id) throws Refusal {
        Ware ware = wares.get(id);
        if (ware == null) {
            throw new Refusal("品种不存在：" + id);
        }
        return ware;
    }

    /** A fresh one-use token (MT1005), spent by the order it comes with. */
    String token() {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.add(token);
        return token;
    }

    void spend(String token) throws Refusal {
        if (token == null || !tokens.remove(token)) {
            throw new Refusal("交易令牌无效，请重新提交");
        }
    }

    /** A fresh 4-digit check code (MT1004); a login must bring one the server gave. */
    String captcha() {
        String code = String.valueOf(1000 + random.nextInt(9000));
        captchas.add(code);
        return code;
    }

    /** Checks the account and password (and the check code, when one is sent) and opens a new session. */
    Account login(String id, String password, String captcha) throws Refusal {
        if (captcha != null && !captchas.remove(captcha)) {
            throw new Refusal("验证码错误");
        }
        Account account = accounts.get(id);
        if (account == null || !account.password.equals(password)) {
            throw new Refusal("账号或密码错误");
        }
        account.session = UUID.randomUUID().toString().replace("-", "");
        return account;
    }

    /** The account of a logged-in session (TRADERID/TRADERNO with TRADEPWD = its PWDINDEX), else null. */
    Account session(String id, String pwdIndex) {
        Account account = accounts.get(id);
        return account != null && account.session != null && account.session.equals(pwdIndex) ? account : null;
    }

    /**
     * Places an order: buy or sell, opening or closing (lotNo: the lot a close is for, or null), at a limit price or
     * at the market (price null).
     */
    Order place(Account account, String wareId, boolean buy, boolean open, BigDecimal price, long qty, String lotNo)
            throws Refusal {
        return place(account, wareId, buy, open, price, qty, lotNo, false);
    }

    /** The same, for a close that takes the newest lots first when newestFirst. */
    Order place(Account account, String wareId, boolean buy, boolean open, BigDecimal price, long qty, String lotNo,
                boolean newestFirst) throws Refusal {
        Ware ware = ware(wareId);
        if (qty <= 0) {
            throw new Refusal("委托数量必须大于0");
        }
        BigDecimal at = price == null ? ware.price : price;
        BigDecimal need = at.multiply(BigDecimal.valueOf(qty)).multiply(account.marginRate).setScale(2, RoundingMode.HALF_UP)
                .add(account.fee(at, qty));
        if (open && need.compareTo(account.available()) > 0) {
            throw new Refusal("可用资金不足");
        }
        if (!open && account.closable(ware, !buy, lotNo) < qty) {
            throw new Refusal(account.marginRate.compareTo(BigDecimal.ONE) < 0 ? "可平仓数量不足" : "可卖数量不足");
        }
        Order order = new Order(next(), account, ware, buy, open, price, qty, lotNo, System.currentTimeMillis());
        order.newestFirst = newestFirst;
        account.orders.add(order);
        if (price == null || reached(order)) {
            deal(order, ware.price, order.time);
        } else if (open) {
            order.frozen = need;
        }
        return order;
    }

    void revoke(Account account, String orderNo) throws Refusal {
        Order order = account.order(orderNo);
        if (order == null) {
            throw new Refusal("委托不存在：" + orderNo);
        }
        if (order.status != Status.WAITING) {
            throw new Refusal(order.status == Status.DEALT ? "委托已成交，不能撤单" : "委托已撤单");
        }
        order.status = Status.REVOKED;
        order.frozen = BigDecimal.ZERO;
        order.endTime = System.currentTimeMillis();
    }

    /** Closes a lot whole at a price (a stop-loss or take-profit reached). */
    Order close(Lot lot, BigDecimal price) {
        Order order = new Order(next(), lot.account, lot.ware, !lot.buy, false, price, lot.qty, lot.no,
                System.currentTimeMillis());
        lot.account.orders.add(order);
        deal(order, price, order.time);
        return order;
    }

    /** After a move of the ware's price: the waiting orders it reaches deal at their price, then the watchers run. */
    void moved(Ware ware) {
        for (Account account : accounts.values()) {
            for (Order order : new ArrayList<Order>(account.orders)) {
                if (order.status == Status.WAITING && order.ware == ware && reached(order)) {
                    deal(order, order.price, System.currentTimeMillis());
                }
            }
        }
        for (Consumer<Ware> watcher : watchers) {
            watcher.accept(ware);
        }
    }

    private static boolean reached(Order order) {
        int side = order.ware.price.compareTo(order.price);
        return order.buy ? side <= 0 : side >= 0;
    }

    private void deal(Order order, BigDecimal price, long time) {
        Account account = order.account;
        Deal deal = new Deal(next(), order, price, account.fee(price, order.qty), time);
        if (order.open) {
            deal.lot = new Lot(next(), account, order.ware, order.buy, price, order.qty, time);
            account.lots.add(deal.lot);
        } else {
            long left = order.qty;
            List<Lot> held = new ArrayList<Lot>(account.lots);
            if (order.newestFirst) {
                Collections.reverse(held);
            }
            for (Iterator<Lot> lots = held.iterator(); lots.hasNext() && left > 0; ) {
                Lot lot = lots.next();
                if (lot.ware != order.ware || lot.buy == order.buy || order.lotNo != null && !order.lotNo.equals(lot.no)) {
                    continue;
                }
                long take = Math.min(left, lot.qty);
                BigDecimal change = price.subtract(lot.price).multiply(BigDecimal.valueOf(take));
                deal.profit = deal.profit.add(lot.buy ? change : change.negate());
                deal.lot = deal.lot == null ? lot : deal.lot;
                lot.qty -= take;
                left -= take;
                if (lot.qty == 0) {
                    account.lots.remove(lot);
                }
            }
        }
        account.balance = account.balance.add(deal.profit).subtract(deal.fee);
        order.status = Status.DEALT;
        order.frozen = BigDecimal.ZERO;
        order.deal = deal;
        order.endTime = time;
        account.deals.add(deal);
    }
}
