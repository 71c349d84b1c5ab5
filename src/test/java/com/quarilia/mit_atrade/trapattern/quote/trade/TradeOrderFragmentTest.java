package com.quarilia.mit_atrade.trapattern.quote.trade;

import static com.quarilia.mit_atrade.trapattern.conditionorder.trade.XgServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.socket.service.BackService;
import com.quarilia.mit_atrade.commons.socket.service.IBackService;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.common.model.PatternConfig;
import com.quarilia.mit_atrade.trapattern.conditionorder.trade.XgServer;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 即期交易：买入订立、卖出转让及可转量校验、持仓汇总排序、撤单 */
@RunWith(RobolectricTestRunner.class)
public class TradeOrderFragmentTest {

    /** 涨停 110，跌停 90，最小变动 1；可买 50，卖可转 10 */
    static final String WARE = "{\"STATE\":\"0\",\"DATAS\":[{\"WAREID\":\"W1\",\"LIMITUP\":\"110\",\"LIMITDOWN\":\"90\","
            + "\"MINCHGPRICE\":\"1\",\"MINUNIT\":\"1\",\"MAXBQTY\":\"50\",\"MAXSQTY\":\"50\",\"SALENUM\":\"10\",\"BUYNUM\":\"10\",\"SMAXNUM\":\"0\"}]}";
    /** 汇总：按买持升序 A B C，按卖持降序 C A B */
    static final String SUMMARY = "{\"STATE\":\"0\",\"DATAS\":["
            + "{\"WAREID\":\"B\",\"BHOLDNUM\":\"2\",\"SHOLDNUM\":\"7\"},"
            + "{\"WAREID\":\"C\",\"BHOLDNUM\":\"3\",\"SHOLDNUM\":\"9\"},"
            + "{\"WAREID\":\"A\",\"BHOLDNUM\":\"1\",\"SHOLDNUM\":\"8\"}]}";

    private XgServer server;
    private AtyFragmentTransaction activity;
    private ViewPager pager;

    /** The JQ trader T1 is logged in, the quote push service takes subscriptions, the MIS stand-in answers. */
    public static XgServer jqServer() throws Exception {
        XgServer server = new XgServer();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), BackService.class), new IBackService.Stub() {
                    @Override
                    public boolean sendMessage(String wareId) {
                        return true;
                    }
                });
        ATradeApp.pattern = TradeMode.JQ;
        ATradeApp.config.setTimeoutMinutes(10);
        ATradeApp.config.setPageLoadTime(System.currentTimeMillis());
        PatternConfig trader = ATradeApp.config.findPattern(TradeMode.JQ);
        trader.setAlias("T1");
        trader.setTheme("PW");
        return server;
    }

    @Before
    public void open() throws Exception {
        server = jqServer();
        server.replies.put("MTJQ1004", "{\"STATE\":\"0\",\"DATAS\":[{\"WAREID\":\"W1\",\"WARENAME\":\"白糖\"}]}");
        server.replies.put("MTJQ1005", WARE);
        server.replies.put("MTJQ1014", SUMMARY);
        activity = XgServer.open(Robolectric.buildActivity(AtyFragmentTransaction.class));
        pager = (ViewPager) activity.findViewById(R.id.market_fragment_viewpager);
    }

    @After
    public void close() {
        server.stop();
    }

    private Fragment page(int position) {
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.market_fragment_viewpager + ":" + position);
    }

    private TradeOrderFragment orderPage(int position) throws Exception {
        pager.setCurrentItem(position);
        final TradeOrderFragment page = (TradeOrderFragment) page(position);
        waitFor(() -> page.currentWare != null && page.currentWare.get("LIMITUP") != null);
        return page;
    }

    private static void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    @Test
    public void buyOrderOpensAPositionWithAToken() throws Exception {
        server.replies.put("MTJQ1001", "{\"STATE\":\"0\",\"MSG\":\"委托成功\"}");
        View buy = orderPage(0).getView();
        type(buy, R.id.trade_edit_price_input, "100");
        type(buy, R.id.trade_edit_num_input, "2");
        buy.findViewById(R.id.trade_btn_order).performClick();
        XgServer.press(R.id.positiveButton);

        Map<String, String> sent = server.await("MTJQ1001");
        assertEquals("TK1", sent.get("TOKEN"));
        assertEquals("T1", sent.get("TRADERID"));
        assertEquals("W1", sent.get("WAREID"));
        assertEquals("100", sent.get("PRICE"));
        assertEquals("2", sent.get("NUM"));
        assertEquals("A", sent.get("OPENFLAT"));
        assertEquals("B", sent.get("BUYORSAL"));
        waitFor(() -> "委托成功".equals(XgServer.latestMessage()));
    }

    @Test
    public void sellTransferIsLimitedByTheTransferableQuantity() throws Exception {
        View sell = orderPage(1).getView();
        sell.findViewById(R.id.trade_rbtn_make_over).performClick();
        type(sell, R.id.trade_edit_price_input, "100");
        type(sell, R.id.trade_edit_num_input, "11");
        sell.findViewById(R.id.trade_btn_order).performClick();
        assertEquals("输入数量必须小于卖可转量！", ShadowToast.getTextOfLatestToast());

        type(sell, R.id.trade_edit_num_input, "3");
        sell.findViewById(R.id.trade_btn_order).performClick();
        XgServer.press(R.id.positiveButton);
        Map<String, String> sent = server.await("MTJQ1001");
        assertEquals("B", sent.get("OPENFLAT"));
        assertEquals("S", sent.get("BUYORSAL"));
        assertEquals("3", sent.get("NUM"));
    }

    @Test
    public void transferTodayIsSentAsOpenFlatE() throws Exception {
        View sell = orderPage(1).getView();
        sell.findViewById(R.id.trade_rbtn_make_over_today).performClick();
        type(sell, R.id.trade_edit_price_input, "100");
        type(sell, R.id.trade_edit_num_input, "3");
        sell.findViewById(R.id.trade_btn_order).performClick();
        assertEquals("转今优", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.order_type)).getText().toString());
        XgServer.press(R.id.positiveButton);
        assertEquals("E", server.await("MTJQ1001").get("OPENFLAT"));
    }

    @Test
    public void summarySortsByBuyHoldingThenBySellHolding() throws Exception {
        final TradeOrderFragment buy = orderPage(0);
        waitFor(() -> buy.summaryAdapter.getCount() == 3);
        buy.getView().findViewById(R.id.trade_btn_buy_avg_price_num).performClick();
        waitFor(() -> "ABC".equals(wareOrder(buy)));
        buy.getView().findViewById(R.id.trade_btn_sale_avg_price_num).performClick();
        waitFor(() -> "CAB".equals(wareOrder(buy)));
    }

    private static String wareOrder(TradeOrderFragment page) {
        StringBuilder order = new StringBuilder();
        for (int i = 0; i < page.summaryAdapter.getCount(); i++) {
            order.append(((Map) page.summaryAdapter.getItem(i)).get("WAREID"));
        }
        return order.toString();
    }

    @Test
    public void revokingASelectedOrderSendsItsWareAndNumber() throws Exception {
        server.replies.put("MTJQ1006", "{\"STATE\":\"0\",\"MSG\":\"1\",\"DATAS\":[{\"ORDERNO\":\"N1\",\"WAREID\":\"W1\","
                + "\"BUYORSAL\":\"B\",\"PRICE\":\"100\",\"CONTNUM\":\"2\",\"YKBAIL\":\"0\"}]}");
        server.replies.put("MTJQ1003", "{\"STATE\":\"0\",\"MSG\":\"撤单成功\"}");
        pager.setCurrentItem(2);
        final RevokeFragment revoke = (RevokeFragment) page(2);
        final ListView list = (ListView) ((PullToRefreshListView) revoke.getView()
                .findViewById(R.id.jq_trade_ptr_lv_revoke)).getRefreshableView();
        // row 0 is the pull-to-refresh header: the user taps the order's row below it
        waitFor(() -> list.getChildCount() == 2);
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        waitFor(() -> revoke.selectedKeys.size() == 1);
        revoke.getView().findViewById(R.id.jq_trade_btn_revoke).performClick();
        XgServer.press(R.id.positiveButton);

        Map<String, String> sent = server.await("MTJQ1003");
        assertEquals("N1", sent.get("ORDERNO"));
        assertEquals("W1", sent.get("WAREID"));
        waitFor(() -> "撤单成功".equals(XgServer.latestMessage()));
    }
}
