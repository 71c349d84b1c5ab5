/*
 * Runs market-data requests for one ware on a shared four-thread pool and returns each result to
 * the page as a Message on the given Handler. Each public load method wraps its arguments in a
 * Runnable task. The task makes blocking calls to MarketRequestBuilder (or ApiClient for trade
 * times), logs them, puts the returned map in Message.obj and calls sendToTarget, so the Handler's
 * own thread handles every result. Exceptions are caught inside the tasks, and most paths still
 * send a message, holding an empty map or a null obj. Two static helpers build zero-filled rows
 * for five buy and five sell levels.
 */
package com.quarilia.mit_atrade.market.activity;

import android.os.Handler;
import android.os.Message;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.api.ApiClient;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.commons.util.collection2.CollectionUtils;
import com.quarilia.mit_atrade.market.MarketRequestBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 行情助手
 */
public final class TimesharingHelper {

    private static final String TAG = "TimesharingHelper";

    /**
     * K线周期代码，后台接口用的
     */
    public static String periodCodes[] = {"EE", "E", "F", "H", "A", "B", "C", "D", "G"};

    /**
     * 明细详情数据条数
     */
    public static int detailRows = 12;

    /**
     * 处理与页面传递过来的消息
     */
    private Handler handler;

    /**
     * 后台代码
     */
    private MarketRequestBuilder quoteService;

    /**
     * 采用异步线程池来进行请求数据
     */
    public static ExecutorService executor = Executors.newFixedThreadPool(4);

    /**
     * The handler must be non-null, because every task calls obtainMessage on it. The single
     * quoteService is used by every task this helper submits, and those tasks can run on different
     * pool threads at the same time.
     */
    public TimesharingHelper(Handler handler) {
        this.handler = handler;
        this.quoteService = new MarketRequestBuilder();
    }

    /**
     * 加载行情
     */
    public final void loadQuote(String wareId) {
        // Returns at once. Because the executor is static, all helpers share its four threads, and
        // a fifth pending task waits in its queue.
        executor.execute(new QuoteLoadTask(wareId));
    }

    /**
     * 加载交易时间节
     */
    public final void loadTradeTimes(String wareId) {
        executor.execute(new TradeTimeTask(wareId));
    }

    /**
     * 加载K线
     */
    public final void loadKline(String wareId, int periodIndex, String endDate) {
        // The bar count is fixed at "150". periodIndex indexes periodCodes, so it must be 0 to 8.
        // Any other value throws inside KlineTask.run's try, and the page then gets message 11006
        // with a null obj.
        executor.execute(new KlineTask(wareId, periodIndex, "150", endDate));
    }

    /**
     * 异步加载行情数据（包括：五档行情，单个品种行情，明细详情）
     */
    private final class QuoteLoadTask implements Runnable {

        /**
         * 商品编码
         */
        private String wareId;

        /**
         * 构造函数
         */
        public QuoteLoadTask(String wareId) {
            //处理后台的商品编码
            this.wareId = wareId;
        }

        /**
         * Makes three blocking requests in sequence. Each result is sent before the next request
         * starts, so the page receives 10005, 10002 and 11002 in that order and can show the first
         * while the others are still loading.
         */
        @Override
        public final void run() {
            //4.1获取五档行情数据====
            Message marketstatusResponse = handler.obtainMessage(10005);

            //4.1、各个参数
            Map khqmMap = new HashMap<String, Object>();
            // Each request gets its own parameter map holding only WAREID.
            Map params = new HashMap<String, Object>();
            params.put("WAREID", wareId);

            // If queryHistory throws, khqmMap keeps the empty HashMap created above, so the page
            // receives an empty map rather than null.
            try {
                //4.1、五档行情
                khqmMap = quoteService.queryHistory(params);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.logError(TAG, "4.1、获取品种五档行情发生异常====>" + e.getMessage());
            }
            LogUtils.logInfo(TAG, "4.1、获取品种五档====>" + khqmMap);
            marketstatusResponse.obj = khqmMap;
            marketstatusResponse.sendToTarget();

            // ======4.2获取单个品种行情====
            Message wareSubscribeResponse = handler.obtainMessage(10002);
            // Starts empty for the same reason: a failed querySubscribe still sends an empty map.
            Map responseBasic = new HashMap<String, Object>();
            Map requestBasic = new HashMap<String, Object>();
            requestBasic.put("WAREID", wareId);

            // On failure the stack trace is printed but nothing is logged through LogUtils, unlike
            // the first request.
            try {
                responseBasic = quoteService.querySubscribe(requestBasic);
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtils.logInfo(TAG, "4.2、获取单个品种行情返回结果====>" + responseBasic);

            wareSubscribeResponse.obj = responseBasic;
            wareSubscribeResponse.sendToTarget();

            // ====4.3获取明细详情数据====
            Message detailResponse = handler
                    .obtainMessage(11002);

            Map detailResponseMap = new HashMap<String, Object>();
            Map detailParams = new HashMap<String, Object>();
            detailParams.put("WAREID", wareId);
            // The row count travels as a string, so detailRows = 12 is sent as "12". detailRows is
            // a public static, so changing it affects every task that runs afterwards.
            detailParams.put("ROWS", detailRows + "");

            try {
                detailResponseMap = quoteService.queryMarketStatus(detailParams);
            } catch (Exception e) {
                e.printStackTrace();
            }

            LogUtils.logInfo(TAG, "4.3、明细数据获取====>" + detailResponseMap);

            detailResponse.obj = detailResponseMap;
            detailResponse.sendToTarget();
        }
    }

    /**
     * 异步加载交易时间数据及分时数据
     */
    private final class TradeTimeTask implements Runnable {

        /**
         * 商品编码
         */
        private String wareId;

        /**
         * 构造函数
         */
        public TradeTimeTask(String wareId) {
            this.wareId = wareId;
        }

        /**
         * Trade times are fetched first. Only a non-empty result is stored in the app config and
         * followed by the request whose result goes out as message 11003.
         */
        @Override
        public final void run() {
            // Stays null if getTradeTimes throws.
            List timePeriod = null;
            // 获取交易节时间
            ApiClient apiClient = new ApiClient();
            try {
                timePeriod = apiClient.getTradeTimes(wareId);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.logInfo(TAG, "2、获取交易时间节发生错误====>" + e.getMessage());
            }

            if (!CollectionUtils.isEmpty(timePeriod)) {
                try {
                    // The cast needs the list to be an ArrayList. Any other List type throws
                    // ClassCastException, which the outer catch logs, and then no 11003 message is
                    // sent.
                    ATradeApp.config.setTradeTimes((ArrayList) timePeriod);
                    Message message = handler.obtainMessage(11003);
                    Map responseBasic = new HashMap<String, Object>();
                    Map requestBasic = new HashMap<String, Object>();
                    requestBasic.put("WAREID", wareId);
                    try {
                        long t1 = System.currentTimeMillis();
                        LogUtils.logInfo(TAG, "2、分时线程==================>请求网络开始" + t1);

                        responseBasic = quoteService.queryNewsList(requestBasic);
                        LogUtils.logInfo(TAG, "2、分时线程==================>请求网络所需时间：" + (System.currentTimeMillis() - t1));
                    } catch (Exception e) {
                        e.printStackTrace();

                        LogUtils.logError(TAG, "2、获取分时数据发生异常"
                                + e.getMessage());
                    }
                    // If queryNewsList threw, obj is the empty map created above.
                    message.obj = responseBasic;
                    message.sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.logError(TAG, "2、解析交易时间节发生错误====>"
                            + e.getMessage());
                }

            } else {
                // Sends 11003 with a null obj, so the receiver must handle obj == null.
                handler.obtainMessage(11003).sendToTarget();
                LogUtils.logError(TAG, "2、请求交易节时间节发生错误====>" + timePeriod);
            }
        }
    }

    /**
     * 异步加载K线
     */
    private final class KlineTask implements Runnable {

        /**
         * 商品编码
         */
        private String wareId;

        /**
         * 时间类型
         */
        private int periodIndex;

        /**
         * 加载K线数目(往前)
         */
        private String barCount;

        /**
         * 截止时间
         */
        private String endDate;

        /**
         * 构造函数
         */
        public KlineTask(String wareId, int periodIndex, String barCount,
                         String endDate) {
            //初始化商品编码、时间类型、截止时间
            this.wareId = wareId;
            this.periodIndex = periodIndex;
            this.barCount = barCount;
            this.endDate = endDate;
        }

        @Override
        public final void run() {
            //3、获取K线数据===
            Message message = handler.obtainMessage(11006);

            Map requestMap = new HashMap();
            try {
                long t1 = System.currentTimeMillis();
                // periodIndex picks the backend period code; for example, index 2 sends "F".
                Map responseMap = quoteService.getKLineData(wareId,
                        periodCodes[periodIndex], barCount, endDate);

                LogUtils.logInfo(TAG, "3、K线==================>请求网络所需时间："
                        + (System.currentTimeMillis() - t1));

                message.obj = responseMap;
                // Puts the period index on the message next to the data, so the receiver knows
                // which period this bar set is for.
                message.arg1 = periodIndex;

                LogUtils.logInfo(TAG, "3、K线==================>请求网络到发送UI所需时间："
                        + (System.currentTimeMillis() - t1));
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.logInfo(TAG, "3、获取K线发生异常");
            }
            // Sent after the try/catch, so 11006 always goes out. On failure obj is null and arg1
            // is 0.
            message.sendToTarget();
        }
    }

    /**
     * 创建买的消息
     */
    public static ArrayList createBuyRows() {
        // Returns five maps in ascending order, 买1 to 买5. Each map holds PRICE and QTY as the
        // string "0".
        ArrayList rows = new ArrayList();

        for (int i = 1; i <= 5; i++) {
            HashMap row = new HashMap();
            row.put("NAME", "买" + i);
            row.put("PRICE", "0");
            row.put("QTY", "0");

            rows.add(row);
        }

        return rows;
    }

    /**
     * 创建卖的消息
     */
    public static ArrayList createSellRows() {
        ArrayList rows = new ArrayList();

        // Counts down, so the rows run 卖5 to 卖1. Placed before createBuyRows' list, they give
        // 卖5…卖1, 买1…买5.
        for (int i = 5; i > 0; i--) {
            HashMap row = new HashMap();
            row.put("NAME", "卖" + i);
            row.put("PRICE", "0");
            row.put("QTY", "0");

            rows.add(row);
        }

        return rows;
    }

}
