/*
 * Runs trading-service requests off the UI thread and reports results to one Handler. The task
 * classes build a request map, mostly from the JQ account's alias and theme, call a JqApi or
 * MarketRequestBuilder method on a pool thread, and send a Message whose what field names the
 * request kind and whose obj carries the reply. The public load and query methods only queue a
 * task on the static four-thread pool shared by all helpers, so replies can arrive in any order
 * and the handler tells them apart by what. Static helpers also build empty quote-depth rows and
 * set header arrow state.
 */
package com.quarilia.mit_atrade.trapattern.quote.trade;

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
import com.quarilia.mit_atrade.trapattern.jq.JqApi;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TradeHelper {

    /**
     * 线程池大小
     */
    private final static int QUEUE_CAPACITY = 4;
    /**
     * 异步任务执行器
     */
    public static ExecutorService executor = Executors
            .newFixedThreadPool(TradeHelper.QUEUE_CAPACITY);
    /**
     *  数据交互Handler
     */
    Handler handler;
    /**
     * JQ交易账号
     */
    PatternConfig account;

    /**
     * 构造方法，仅需一个与UI线程交互的handler执行器
     *
     * @param handler UI线程接口
     */
    public TradeHelper(Handler handler) {
        super();
        this.handler = handler;
        // The JQ account is read once here and reused by the tasks that reference the field;
        // QuoteTask and FundsQueryTask look it up again on each run.
        this.account = ATradeApp.config
                .findPattern(TradeMode.JQ);
    }

    public final PatternConfig getAccount() {
        return account;
    }

    // 生成买1到买5的列表数据
    public static ArrayList createBuyRows() {
        // Rows run from 买1 to 买5 in ascending order, each with string price and quantity "0".
        ArrayList rows = new ArrayList<>();
        for (int i = 1; i <= 5; i++) {
            HashMap row = new HashMap();
            row.put("NAME", "买" + String.valueOf(i));
            row.put("PRICE", "0");
            row.put("QTY", "0");
            rows.add(row);
        }
        return rows;
    }

    public static ArrayList createSellRows() {
        ArrayList rows = new ArrayList<>();
        // Counts down, so the list runs from 卖5 first to 卖1 last, the reverse order of
        // createBuyRows.
        for (int i = 5; i > 0; i--) {
            HashMap row = new HashMap();
            row.put("NAME", "卖" + String.valueOf(i));
            row.put("PRICE", "0");
            row.put("QTY", "0");
            rows.add(row);
        }
        return rows;
    }

    /**
     * 设置属性按钮指示箭头显示状态
     *
     * @param adapter      数据适配器
     */
    public static void setArrowState(ProgressItem progressItem,
                                     ImageButton button, int type, ProgressBar progressBar,
                                     String title, BaseListAdapter adapter) {
        // type 1 shows the up arrow and marks the item STATE_ACTIVE; any other value shows the
        // down arrow and STATE_IDLE. Either way the arrow and the progress bar become visible, and
        // the title, adapter and bar are stored on progressItem.
        if (type == 1) {
            button.setImageResource(R.drawable.ic_arrow_up);
            progressItem.position = ProgressItem.STATE_ACTIVE;
        } else {
            button.setImageResource(R.drawable.ic_arrow_down);
            progressItem.position = ProgressItem.STATE_IDLE;
        }
        button.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        progressItem.label = title;
        progressItem.adapter = adapter;
        progressItem.progressBar = progressBar;
    }

    // 分页查询任务
    private final class DataPageTask implements Runnable {

        private int page;

        /**
         * 构造方法
         *
         * @param page 分页索引
         */
        public DataPageTask(int page) {
            this.page = page;
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override
        public final void run() {
            // 查询参数
            Map requestParams;
            // 服务响应
            Map serviceResp;
            // 初始化JQ交易服务
            JqApi jq = new JqApi();
            // 获取UI线程消息处理器
            Message message = handler.obtainMessage();
            // 设置UI线程消息响应标示
            message.what = 10006;
            serviceResp = new HashMap();

            requestParams = new HashMap();
            requestParams.put("TRADERID", account.getAlias());
            requestParams.put("TRADEPWD", account.getTheme());
            // Pages are requested 20 rows at a time, with PAGE holding the page number as a
            // decimal string.
            requestParams.put("ROWS", "20");
            requestParams.put("PAGE", page + "");

            // If requestFunc1006 throws, the empty map made above is still sent as code 10006.
            try {
                serviceResp = jq.requestFunc1006(requestParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
            message.obj = serviceResp;
            // 通知更新UI
            message.sendToTarget();
        }
    }

    /**
     * Queues an AccountQueryTask, whose reply arrives as code 10004.
     */
    public final void queryAccount() {
        TradeHelper.executor.execute(new AccountQueryTask(this));
    }

    // 查询成交明细
    public final void loadDetailPage(int page) {
        // The reply arrives as code 10010, which DealHandler merges into the detail list.
        TradeHelper.executor.execute(new DetailPageTask(page));
    }

    public final void loadSummaryPage(int page) {
        // The reply arrives as code 10009, with obj left null if the call throws.
        TradeHelper.executor.execute(new SummaryPageTask(page));
    }


    public final void loadMarketDepth(String wareId) {
        // Depth data is requested by ware id alone, and the reply arrives as code 10005.
        TradeHelper.executor.execute(new MarketDepthTask(wareId));
    }

    // 发起行情查询
    public final void queryQuote(String wareId) {
        // The reply arrives as code 10002.
        executor.submit(new QuoteTask(wareId));
    }

    // 分页查询数据
    public final void loadDataPage(int page) {
        // Called by PullLoadListener for the next revoke page; the reply arrives as code 10006.
        TradeHelper.executor.execute(new DataPageTask(page));
    }

    // 分页查询任务
    private final class SummaryPageTask implements Runnable {
        private int page;

        /**
         * 构造方法
         *
         */
        public SummaryPageTask(int page) {
            super();
            this.page = page;
        }

        @Override
        public final void run() {
            // 构建JQ交易服务
            JqApi jqService = new JqApi();
            // 获取主线程消息处理器
            Message message = handler.obtainMessage();
            // 设置消息标示
            message.what = 10009;
            Map<String, String> requestParams = new HashMap<>();
            requestParams.put("TRADERID", account.getAlias());
            requestParams.put("TRADEPWD", account.getTheme());
            requestParams.put("ROWS", "20");
            requestParams.put("PAGE", page + "");
            try {
                // obj is assigned only on success, so a call that throws still posts code 10009,
                // with obj null.
                message.obj = jqService.requestFunc1010(requestParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 通知UI更新
            message.sendToTarget();
        }
    }

    /**
     * 请求下单服务
     */
    final class PlaceOrderTask implements Runnable {
        /**
         * The caller's map is sent as the whole order request; no account values are added here.
         */
        private Map request;

        public PlaceOrderTask(Map request) {
            super();
            this.request = request;
        }

        @Override
        public final void run() {
            // 定义返回的消息对象
            Message message;
            // 获取JQ交易请求构建器
            JqApi jq = new JqApi();
            // 获取与UI交互的Handler
            message = handler.obtainMessage();
            // 设置消息标识
            message.what = 10003;
            try {
                message.obj = jq.requestFunc1001(request);
            } catch (Exception e) {
                e.printStackTrace();
                // On failure, the error is printed and logged and the message is still sent, with
                // obj null.
                LogUtils.logError("TradeHelper", "下单发生异常" + e.getMessage());
            }
            message.sendToTarget();
        }
    }

    final class CancelOrdersTask implements Runnable {
        private Set orders;

        public CancelOrdersTask(Set orders) {
            this.orders = orders;
        }

        @Override
        public final void run() {
            // 获取主线程消息处理器
            Message message = handler.obtainMessage(10008);
            // 请求、响应数据
            Map serviceResp = new HashMap();
            // 构建交易服务
            JqApi jq = new JqApi();
            // 交易请求参数
            Map requestParams = new HashMap();
            requestParams.put("TRADERID", account.getAlias());
            requestParams.put("TRADEPWD", account.getTheme());

            StringBuilder wareIds = new StringBuilder("");
            StringBuilder orderNos = new StringBuilder("");
            // 拼合订单合约、关键字
            if (orders.size() > 0) {
                for (Object o1 : orders) {
                    String[] wareInfo = ((String) o1).split(",");
                    wareIds.append(wareInfo[1] + ",");
                    orderNos.append(wareInfo[0] + ",");
                }
                String wareIds1 = wareIds.toString();
                String orderNos1 = orderNos.toString();
                // Drops the trailing comma the loop leaves; the size check above guarantees there
                // is at least one character to trim.
                wareIds1 = wareIds1.substring(0, wareIds1.length() - 1);
                orderNos1 = orderNos1.substring(0, orderNos1.length() - 1);
                requestParams.put("WAREID", wareIds1);
                requestParams.put("ORDERNO", orderNos1);
                try {
                    // 进行撤单操作
                    serviceResp = jq.requestFunc1003(requestParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                message.obj = serviceResp;
                // 通知更新视图
                message.sendToTarget();
            }
        }
    };

    /**
     * 异步线程请求JQ实时行情
     */
    private final class QuoteTask implements Runnable {
        private String wareId;

        public QuoteTask(String wareId) {
            super();
            this.wareId = wareId;
        }

        @Override
        public final void run() {
            // 异步线程返回消息
            Message message;
            // 交易响应数据
            Map resps;
            // 交易请求参数
            Map requestParams;
            // JQ交易服务
            JqApi jq = new JqApi();
            // 获取UI交互Handler
            message = handler.obtainMessage();
            // 设置消息标志
            message.what = 10002;
            // 交易信息初始化
            resps = new HashMap();
            requestParams = new HashMap();
            // JQ系统交易帐号配置
            PatternConfig account = ATradeApp.config
                    .findPattern(TradeMode.JQ);
            requestParams.put("TRADERID", account.getAlias());
            requestParams.put("TRADEPWD", account.getTheme());
            requestParams.put("WAREID", wareId);
            try {
                resps = jq.requestFunc1005(requestParams);
                // A null reply becomes an empty map, and the empty map also stays in place when
                // the call throws, so code 10002 always carries a Map.
                if (resps == null)
                    resps = new HashMap();
            } catch (Exception e) {
                e.printStackTrace();
            }
            message.obj = resps;
            message.sendToTarget();
        }
    };

    // 分页查询任务
    private final class DetailPageTask implements Runnable {
        private int page;

        /**
         * 构造方法
         *
         * @param page 显示页码
         */
        public DetailPageTask(int page) {
            super();
            this.page = page;
        }

        @Override
        public final void run() {
            // 构建JQ交易服务
            JqApi jqService = new JqApi();
            // 获取主线程消息处理器
            Message message = handler.obtainMessage();
            // 设置消息标示
            message.what = 10010;
            Map<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("TRADERID", account.getAlias());
            requestParams.put("TRADEPWD", account.getTheme());
            requestParams.put("ROWS", "20");
            // Uses the same 20-row paging as the other page tasks; DealHandler's window trimming
            // removes rows in steps of 20.
            requestParams.put("PAGE", page + "");
            try {
                // If this throws, obj stays null, and DealHandler skips the merge but still ends
                // the pull refresh.
                message.obj = jqService.requestFunc1009(requestParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 通知UI更新
            message.sendToTarget();
        }
    }

    // 异步进行5档行情查询
    private final class MarketDepthTask implements Runnable {
        private String wareId;

        /**
         * 构造方法
         *
         * @param wareId 合约代码
         */
        public MarketDepthTask(String wareId) {
            this.wareId = wareId;
        }

        @Override
        public final void run() {
            // 获取与UI交互的消息
            Message message = handler.obtainMessage();
            // 设置消息标识
            message.what = 10005;
            // 构建行情请求器
            MarketRequestBuilder jq = new MarketRequestBuilder();
            // 请求参数构建
            Map params = new HashMap();
            // Only the ware id is sent; no account values are part of the depth request.
            params.put("WAREID", wareId);
            try {
                // The depth result comes from MarketRequestBuilder.queryHistory and is posted as
                // code 10005; on failure obj stays null.
                message.obj = jq.queryHistory(params);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.logError("TradeHelper",
                        "获取品种五档行情发生异常" + e.getMessage());
            }
            // 通知主线程更新
            message.sendToTarget();
        }
    }
}
