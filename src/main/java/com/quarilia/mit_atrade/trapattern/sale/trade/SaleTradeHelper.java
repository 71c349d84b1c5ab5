/*
 * Runs trade and market queries on a shared pool of four threads and reports each reply to the
 * Handler passed to the constructor, tagged with a what code per request. Each Runnable builds a
 * parameter map, calls one SaleApi or MarketRequestBuilder method and posts the returned map as
 * the message's obj, so the handler processes it on its own Looper thread rather than on the
 * pool's. The query methods pass runnables to the pool; the package-private runnables need a
 * helper as their outer instance. Static helpers bind a ProgressItem to its views and build
 * placeholder rows for five buy and five sell levels.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.base.adapter.BaseListAdapter;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.market.MarketRequestBuilder;
import com.quarilia.mit_atrade.trapattern.common.model.PatternConfig;
import com.quarilia.mit_atrade.trapattern.common.model.ProgressItem;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;
import com.quarilia.mit_atrade.trapattern.sale.SaleApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在线程池中执行交易请求，结果通过 Handler 消息回传
 */
public final class SaleTradeHelper {
    /**
     * Static, so every helper instance shares these four threads. Requests beyond four wait in the
     * pool's queue, and replies can arrive in any order.
     */
    public static ExecutorService executor = Executors.newFixedThreadPool(4);
    Handler handler;
    /**
     * Looked up once in the constructor and read by several runnables on pool threads.
     * WareDetailRunnable and WareQueryRunnable look the pattern up again when they run.
     */
    PatternConfig account;
    public SaleTradeHelper(Handler handler) {
        this.handler = handler;
        account = ATradeApp.config.findPattern(TradeMode.SALE);
    }

    /**
     * imgIndex 1 shows the up arrow and marks the item STATE_ACTIVE. Any other value, such as 0 or
     * 2, shows the down arrow and marks it STATE_IDLE. Both views are made visible, and the item
     * keeps the label, adapter and progress bar.
     */
    public static void bindProgressItem(ProgressItem progressItem, ImageButton imageButton, int imgIndex, ProgressBar progressBar, String label, BaseListAdapter adapter) {
        if (imgIndex == 1) {
            imageButton.setImageResource(R.drawable.ic_arrow_up);
            progressItem.position = ProgressItem.STATE_ACTIVE;
        } else {
            imageButton.setImageResource(R.drawable.ic_arrow_down);
            progressItem.position = ProgressItem.STATE_IDLE;
        }
        imageButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        progressItem.label = label;
        progressItem.adapter = adapter;
        progressItem.progressBar = progressBar;
    }

    /**
     * Returns a new list of five rows named 买1 to 买5 in that order, each with PRICE and QTY set to
     * the string "0".
     */
    public static ArrayList createBuyRows() {
        ArrayList rows = new ArrayList();
        for (int i = 1; i <= 5; i++) {
            Map map = new HashMap();
            map.put("NAME", "买" + String.valueOf(i));
            map.put("PRICE", "0");
            map.put("QTY", "0");
            rows.add(map);
        }
        return rows;
    }

    /**
     * Counts down from 5, so the first row is 卖5 and the last is 卖1. Prices and quantities start
     * as the string "0".
     */
    public static ArrayList createSellRows() {
        ArrayList rows = new ArrayList();
        for (int i = 5; i > 0; i--) {
            Map map = new HashMap();
            map.put("NAME", "卖" + String.valueOf(i));
            map.put("PRICE", "0");
            map.put("QTY", "0");
            rows.add(map);
        }

        return rows;
    }

    public final PatternConfig getAccount() {
        return account;
    }

    /**
     * execute runs the runnable on a pool thread, so an exception escaping run reaches that thread
     * rather than a Future.
     */
    public final void queryPage(int page) {
        executor.execute(new TradePageRunnable(page));
    }

    public final void queryMarketDepth(String wareId) {
        executor.execute(new MarketDepthRunnable(wareId));
    }

    public final void queryWareDetail(String wareId) {
        // submit wraps the runnable in a Future, which is dropped here, so an exception escaping
        // run is stored in the Future and not reported.
        executor.submit(new WareDetailRunnable(wareId));
    }

    public final void queryFullPage(int page) {
        executor.submit(new FullPageRunnable(page));
    }

    public final void queryWare(String code) {
        executor.submit(new WareQueryRunnable(code));
    }

    /**
     * Posts the submitOrder reply as message 10013. obj is assigned only after the call returns,
     * so if the call throws, the message is still sent, with a null obj.
     */
    final class SubmitOrderRunnable implements Runnable {
        private Map params;
        public SubmitOrderRunnable(Map params) {
            this.params = params;
        }

        @Override
        public final void run() {
            Message message = handler
                    .obtainMessage(10013);
            Map map = new HashMap();
            SaleApi tradeApi = new SaleApi();
            try {
                map = tradeApi.submitOrder(params);
                message.obj = map;
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.logError("SaleTradeHelper", "下单发生异常" + e.getMessage());
            }
            message.sendToTarget();
        }
    }

    /**
     * Calls queryBalance with the caller's map as given and posts the reply as message 10011. As
     * in SubmitOrderRunnable, a thrown exception still sends the message, with obj null.
     */
    final class PlaceOrderRunnable implements Runnable {
        private Map params;

        public PlaceOrderRunnable(Map params) {
            this.params = params;
        }

        @Override
        public final void run() {
            Message message = handler.obtainMessage(10011);
            Map map = new HashMap();
            SaleApi tradeApi = new SaleApi();
            try {
                map = tradeApi.queryBalance(params);
                message.obj = map;
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.logError("SaleTradeHelper", "下单发生异常" + e.getMessage());
            }
            message.sendToTarget();
        }
    }

    /**
     * Cancels several orders in one request, sending a token with the account credentials, and
     * posts the cancelOrder reply as message 10008.
     */
    final class BatchOrderRunnable implements Runnable {

        private Set wareKeys;
        private String token;

        public BatchOrderRunnable(String token, Set wareKeys) {
            this.token = token;
            this.wareKeys = wareKeys;
        }

        @Override
        public final void run() {
            Message message = handler.obtainMessage(10008);
            Map map = new HashMap();
            SaleApi api = new SaleApi();
            Map params = new HashMap();
            params.put("TOKEN", token);
            params.put("TRADERID", account.getAlias());
            params.put("TRADEPWD", account.getTheme());
            StringBuilder wareIds = new StringBuilder("");
            StringBuilder orderNos = new StringBuilder("");
            StringBuilder orderDates = new StringBuilder("");
            // An empty set sends no request and no message, so the handler gets no reply.
            if (wareKeys.size() > 0) {
                // 每项格式为 "ORDERNO,WAREID,ORDERDATE"
                Iterator iter = wareKeys.iterator();
                // The three lists are filled in the same pass, so their entries stay aligned;
                // their order follows the set's iteration. For example, "N1,W1,D1" and "N2,W2,D2"
                // give WAREID "W1,W2", ORDERNO "N1,N2" and ORDERDATE "D1,D2".
                while (iter.hasNext()) {
                    String wareKey = (String) iter.next();
                    // A key with fewer than three comma-separated parts throws here, outside the
                    // try, so no message is sent.
                    String[] split = wareKey.split(",");
                    wareIds.append(split[1] + ",");
                    orderNos.append(split[0] + ",");
                    orderDates.append(split[2] + ",");
                }
                String wares = wareIds.toString();
                String orders = orderNos.toString();
                String dates = orderDates.toString();
                // Drops the trailing comma left by the last append. The set is non-empty here, so
                // each string has at least one character to remove.
                String wares1 = wares.substring(0, wares.length() - 1);
                String orders1 = orders.substring(0, orders.length() - 1);
                String dates1 = dates.substring(0, dates.length() - 1);
                params.put("WAREID", wares1);
                params.put("ORDERNO", orders1);
                params.put("ORDERDATE", dates1);

                try {
                    map = api.cancelOrder(params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                message.obj = map;
                message.sendToTarget();
            }

        }

    }

    /**
     * 持仓查询子线程
     */
    private final class TradePageRunnable implements Runnable {
        private int page;

        public TradePageRunnable(int page) {
            this.page = page;
        }

        @Override
        public final void run() {
            // Requests one page of holdings at 20 rows per page and posts it as message 10006. An
            // exception leaves the empty map as obj, but a null reply is posted as null.
            SaleApi api = new SaleApi();
            Message message = handler.obtainMessage();
            message.what = 10006;
            Map map = new HashMap();
            Map params = new HashMap();
            params.put("TRADERID", account.getAlias());
            params.put("TRADEPWD", account.getTheme());
            // String.valueOf on a String returns the same text, "20".
            params.put("PAGESIZE", String.valueOf("20"));
            params.put("PAGEINDEX", String.valueOf(page));
            try {
                map = api.queryHoldings(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            message.obj = map;
            message.sendToTarget();
        }
    }

    /**
     * Queries cancel orders for one ware id, looking the SALE pattern up at run time, and posts
     * message 10003. The obj is never null, because of the null check and the initial empty map.
     */
    private final class WareDetailRunnable implements Runnable {
        public WareDetailRunnable(String wareId) {
            this.wareId = wareId;
        }

        private String wareId;

        @Override
        public final void run() {
            Message message = handler.obtainMessage();
            message.what = 10003;
            Map map = new HashMap();
            SaleApi api = new SaleApi();
            Map params = new HashMap();
            PatternConfig account = ATradeApp.config.findPattern(TradeMode.SALE);
            params.put("TRADERID", account.getAlias());
            params.put("TRADEPWD", account.getTheme());
            params.put("WAREID", wareId);
            try {

                map = api.queryCancelOrders(params);
                if (map == null) {
                    map = new HashMap();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            message.obj = map;
            message.sendToTarget();
        }
    }

    /**
     * Fetches market data for one ware through MarketRequestBuilder.queryHistory, without account
     * credentials, and posts it as message 10005. obj stays null if the call throws.
     */
    private final class MarketDepthRunnable implements Runnable {
        private String wareId;

        public MarketDepthRunnable(String wareId) {
            this.wareId = wareId;
        }

        @Override
        public final void run() {
            Message message = handler.obtainMessage();
            message.what = 10005;
            Map map = new HashMap();
            MarketRequestBuilder api = new MarketRequestBuilder();
            Map params = new HashMap();
            params.put("WAREID", wareId);
            try {
                map = api.queryHistory(params);
                message.obj = map;
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.logError("SaleTradeHelper", "获取品种五档行情发生异常" + e.getMessage());
            }
            message.sendToTarget();
        }
    }




    /**
     * Builds a new map holding the token, the account credentials and only the WAREID, ORDERNO and
     * ORDERDATE values from the caller's map. It then calls queryAccountInfo and posts the reply
     * as message 10009.
     */
    final class OrderDetailRunnable implements Runnable {
        private String token;
        private Map params;

        public OrderDetailRunnable(String token, Map params) {
            this.token = token;
            this.params = params;
        }

        @Override
        public final void run() {
            Message message = handler.obtainMessage(10009);
            Map map = new HashMap();
            SaleApi api = new SaleApi();
            // This local map hides the params field, so the caller's values are read through
            // this.params.
            Map params = new HashMap();
            params.put("TOKEN", token);
            params.put("TRADERID", account.getAlias());
            params.put("TRADEPWD", account.getTheme());
            params.put("WAREID", this.params.get("WAREID"));
            params.put("ORDERNO", this.params.get("ORDERNO"));
            params.put("ORDERDATE", this.params.get("ORDERDATE"));

            try {
                map = api.queryAccountInfo(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            message.obj = map;
            message.sendToTarget();
        }
    }

    private final class FullPageRunnable implements Runnable {
        private int page;

        public FullPageRunnable(int page) {
            this.page = page;
        }

        @Override
        public final void run() {
            SaleApi api = new SaleApi();
            // Posts as message 10009, the code OrderDetailRunnable also uses. obj is null if
            // queryMatches throws.
            Message message = handler
                    .obtainMessage(10009);
            Map map = new HashMap();
            Map params = new HashMap();
            params.put("TRADERID", account.getAlias());
            params.put("TRADEPWD", account.getTheme());
            // Integer.MAX_VALUE is sent as "2147483647", so a single page covers every match the
            // server returns.
            params.put("PAGESIZE", String.valueOf(Integer.MAX_VALUE));
            params.put("PAGEINDEX", page + "");
            try {
                map = api.queryMatches(params);
                message.obj = map;
            } catch (Exception e) {
                e.printStackTrace();
            }
            message.sendToTarget();
        }
    }

    /**
     * Queries market info for one ware id, sending the theme under PWDINDEX, and posts message
     * 10010. The obj is never null.
     */
    private final class WareQueryRunnable implements Runnable {
        public WareQueryRunnable(String wareId) {
            this.wareId = wareId;
        }

        private String wareId;

        @Override
        public final void run() {
            Message message = handler.obtainMessage();
            message.what = 10010;
            Map map = new HashMap();
            SaleApi api = new SaleApi();
            Map params = new HashMap();
            PatternConfig account = ATradeApp.config.findPattern(TradeMode.SALE);
            params.put("TRADERID", account.getAlias());
            params.put("PWDINDEX", account.getTheme());
            params.put("WAREID", wareId);
            try {
                map = api.queryMarketInfo(params);

                if (map == null) {
                    map = new HashMap();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            message.obj = map;
            message.sendToTarget();
        }
    }
}
