/*
 * Runs trading queries and order actions off the calling thread and reports each result through
 * the Handler passed to the constructor. Each query or order method wraps its arguments in a
 * Runnable and hands it to one static pool of four threads shared by all instances, so at most
 * four requests run at once and the rest wait in the queue. Each task builds a parameter map,
 * mostly the account's alias and theme as TRADERID and TRADEPWD, and calls one NfxgAdapter or
 * MarketRequestBuilder method. It then sends the outcome as Message.obj under a fixed what code
 * that the handler dispatches on. The methods return at once; results arrive later, with no fixed
 * order among them.
 */
package com.quarilia.mit_atrade.trapattern.conditionorder.trade;

import android.os.Handler;
import android.os.Message;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.market.MarketRequestBuilder;
import com.quarilia.mit_atrade.trapattern.common.model.PatternConfig;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;
import com.quarilia.mit_atrade.trapattern.nfxg.NfxgAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TradeHelper
{
    /**
     * Shared by every TradeHelper, so tasks started from different screens compete for the same
     * four threads.
     */
    public static ExecutorService executor;
    /**
     * Receives each result message; handleMessage runs on the thread of this handler's looper.
     */
    Handler handler;
    /**
     * Resolved once in the constructor and read by the holdings, orders, page and batch-cancel
     * tasks; the fund and product tasks look the account up again.
     */
    PatternConfig tradeAccount;

    static
    {
        // Runs once when the class loads, so the pool exists before any instance queues work.
        executor = Executors.newFixedThreadPool(4);
    }

    public TradeHelper( Handler handler1 )
    {
        handler = handler1;
        tradeAccount = ATradeApp.config.findPattern(TradeMode.NFXG);
    }

    /**
     * 买盘五档的初始数据
     */
    public static ArrayList buyLevels()
    {
        // Builds five rows whose NAME is a fixed prefix plus 1 to 5 in ascending order, with PRICE
        // and QTY set to the string "0".
        ArrayList levels = new ArrayList();
        for (int i = 1; i <= 5; i++)
        {
            HashMap map = new HashMap();
            map.put("NAME", "\u4E70" + i);
            map.put("PRICE", "0");
            map.put("QTY", "0");
            levels.add(map);
        }

        return levels;
    }

    /**
     * 卖盘五档的初始数据
     */
    public static ArrayList sellLevels()
    {
        ArrayList levels = new ArrayList();

        // Counts down, so the rows run from level 5 to level 1, the reverse of buyLevels, with the
        // same "0" PRICE and QTY strings.
        for (int i = 5; i > 0; i--)
        {
            HashMap map = new HashMap();
            map.put("NAME", "\u5356" + i);
            map.put("PRICE", "0");
            map.put("QTY", "0");
            levels.add(map);
        }

        return levels;

    }

    public final PatternConfig getTradeAccount()
    {
        return tradeAccount;
    }

    /**
     * 查询持仓
     */
    public final void queryHoldings()
    {
        executor.execute(new HoldingsQueryRunnable(this));
    }

    /**
     * 查询委托
     */
    public final void queryOrders()
    {
        executor.execute(new OrdersQueryRunnable(this));
    }
    
    /**
     * 查询某页委托
     */
    public final void queryPage(int i)
    {
        executor.execute(new PageQueryRunnable(i));
    }

    /**
     * 查询五档行情
     *
     * @param wareCode
     */
    public final void queryQuote(String wareCode)
    {
        executor.execute(new QuoteDepthRunnable(wareCode));
    }

    /**
     * 查询资金
     */
    public final void queryFunds()
    {
        executor.execute(new FundQueryRunnable(this));
    }

    /**
     * 提交委托
     *
     * @param orderParams
     */
    public final void submitOrder(Map orderParams)
    {
        executor.execute(new SubmitOrderRunnable(orderParams));
    }
    
    /**
     * 查询指定品种
     * 
     * @param wareId
     */
    public final void queryProduct(String wareId)
    {
        // This method uses submit rather than execute and drops the returned Future, so an
        // exception escaping run is held in that Future instead of reaching the pool thread's
        // uncaught-exception handler.
        executor.submit(new ProductQueryRunnable(wareId));
    }

    /**
     * 批量撤单
     *
     * @param serialNo
     * @param tokenKey
     */
    public final void batchCancel(Set serialNo, String tokenKey)
    {
        executor.execute(new BatchCancelRunnable(serialNo, tokenKey));
    }

    /**
     * 使用线程池执行查询某页委托
     */
    private final class PageQueryRunnable implements Runnable
    {

        private int page;

        public PageQueryRunnable(int p)
        {
            super();
            page = p;
        }

        @Override
        public final void run()
        {
            com.quarilia.mit_atrade.trapattern.nfxg.NfxgAdapter adapter = new com.quarilia.mit_atrade.trapattern.nfxg.NfxgAdapter();

            Message message = handler.obtainMessage();
            message.what = 10009;
            Map msgData = new HashMap();
            Map params = new HashMap();
            params.put("TRADERID", tradeAccount.getAlias());
            params.put("TRADEPWD", tradeAccount.getTheme());
            // Pages have a fixed size of 20 rows, and the page number goes as a decimal string;
            // for example, page 3 is sent as PAGE "3".
            params.put("ROWS", "20");
            params.put("PAGE", page + "");

            try
            {
                msgData = adapter.call011038(params);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            message.obj = msgData;
            message.sendToTarget();
        }
    }

    /**
     * 通过线程池执行五档行情查询
     */
    private final class QuoteDepthRunnable implements Runnable
    {

        private String wareId;

        public QuoteDepthRunnable(String wareCode)
        {
            wareId = wareCode;
        }

        @Override
        public final void run()
        {

            Message message = handler.obtainMessage();
            message.what = 10005;
            new HashMap();
            MarketRequestBuilder builder = new MarketRequestBuilder();
            Map request = new HashMap();
            request.put("WAREID", wareId);
            try
            {
                // Only WAREID is sent, with no account fields. If the call throws, obj stays null
                // and the message is still sent, so the receiver must allow a null obj.
                message.obj = builder.queryHistory(request);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                LogUtils.logError("XGTradeHelper", "获取品种五档行情发生异常" + e.getMessage());
            }
            message.sendToTarget();
        }
    }

    /**
     * 通过线程池执行交易程序
     */
    private final class SubmitOrderRunnable implements Runnable
    {

        private Map order;

        public SubmitOrderRunnable(Map orderParams)
        {
            order = orderParams;
        }

        @Override
        public final void run()
        {
            // obtainMessage(10006) sets what directly; as in the quote task, obj stays null when
            // the adapter throws.
            Message message = handler.obtainMessage(10006);
            new HashMap();
            com.quarilia.mit_atrade.trapattern.nfxg.NfxgAdapter adapter = new com.quarilia.mit_atrade.trapattern.nfxg.NfxgAdapter();

            try
            {
                message.obj = adapter.call011035(order);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                LogUtils.logError("XGTradeHelper", "下单发生异常" + e.getMessage());
            }
            message.sendToTarget();
        }
    }

    /**
     * 下单线程
     */
    final class PlaceOrderRunnable implements Runnable
    {

        private Map order;

        public PlaceOrderRunnable(Map orderParams)
        {
            order = orderParams;
        }

        @Override
        public final void run()
        {
            Message message = handler.obtainMessage(10003);
            new HashMap();
            NfxgAdapter adapter = new NfxgAdapter();

            try
            {
                // Same shape as the submit task, but it calls call011013 and replies with what
                // 10003.
                message.obj = adapter.call011013(order);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                LogUtils.logError("XGTradeHelper", "下单发生异常" + e.getMessage());
            }
            message.sendToTarget();
        }
    }

    /**
     * 品种查询线程
     */
    private final class ProductQueryRunnable implements Runnable
    {

        private String wareId;

        public ProductQueryRunnable(String wareId)
        {
            super();
            this.wareId = wareId;
        }

        @Override
        public final void run()
        {
            Message message = handler.obtainMessage();
            message.what = 10002;
            Map msgData = new HashMap();

            com.quarilia.mit_atrade.trapattern.nfxg.NfxgAdapter adapter = new com.quarilia.mit_atrade.trapattern.nfxg.NfxgAdapter();
            Map params = new HashMap();
            // Reads the account from the app config on each run rather than from the helper's
            // field.
            PatternConfig tradeAccount = ATradeApp.config.findPattern(TradeMode.NFXG);
            params.put("TRADERID", tradeAccount.getAlias());
            params.put("TRADEPWD", tradeAccount.getTheme());
            params.put("WAREID", wareId);
            try
            {
                msgData = adapter.call011010(params);
                // A null result is replaced by an empty map, as in the fund query, so obj is never
                // null for this message.
                if (msgData == null)
                {
                    msgData = new HashMap();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            message.obj = msgData;
            message.sendToTarget();
        }
    }

    /**
     * 批量撤单线程
     */
    private final class BatchCancelRunnable implements Runnable
    {

        /**
         * Holds the serial numbers; each element is cast to String in run.
         */
        private Set serials;
        private String token;

        public BatchCancelRunnable(Set serial, String orderToken)
        {
            super();
            serials = serial;
            token = orderToken;
        }

        @Override
        public final void run()
        {
            Message message = handler.obtainMessage(10011);

            Map msgData = new HashMap();

            com.quarilia.mit_atrade.trapattern.nfxg.NfxgAdapter adapter = new com.quarilia.mit_atrade.trapattern.nfxg.NfxgAdapter();

            Map params = new HashMap();
            params.put("TRADERID", tradeAccount.getAlias());
            params.put("TRADEPWD", tradeAccount.getTheme());
            params.put("TOKEN", token);
            StringBuilder serialBuilder = new StringBuilder("");
            // With an empty set nothing is requested and no message is sent, so the handler gets
            // no reply; otherwise the serials are joined with commas.
            if (serials.size() > 0)
            {
                for (Iterator iterator = serials.iterator(); iterator.hasNext();)
                {
                    String str = (String) iterator.next();
                    serialBuilder.append(str + ",");
                }

                String serialNosStr = serialBuilder.toString();
                // Cutting the last character removes the trailing comma: serials A and B build
                // "A,B," and send "A,B", in the set's iteration order.
                params.put("SERIALNO", serialNosStr.substring(0, serialNosStr.length() - 1));

                try
                {
                    msgData = adapter.call011036(params);

                }
                catch (Exception e)
                {
                    e.printStackTrace();

                }

                // If the call threw, the empty map made above is what gets sent.
                message.obj = msgData;
                message.sendToTarget();
            }
        }
    }
}
