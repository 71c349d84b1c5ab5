package com.quarilia.mit_atrade.trapattern.trade;

import static com.quarilia.mit_atrade.trapattern.conditionorder.trade.XgServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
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

/** TZP 交易界面：申购、定价申购、点五档价买入、撤单、成交 */
@RunWith(RobolectricTestRunner.class)
public class TzpAtyFragmentTransactionTest {

    static final String WARES = "{\"STATE\":\"0\",\"DATAS\":[{\"WAREID\":\"W1\",\"WARENAME\":\"藏品\"}]}";
    /** 申购品种：竞价，涨停 110，跌停 90，最小变动 1，可申购 50 */
    static final String APPLY_WARE = "{\"STATE\":\"0\",\"DATAS\":[{\"WAREID\":\"W1\",\"LIMITUP\":\"110\",\"LIMITDOWN\":\"90\","
            + "\"MINPRICE\":\"1\",\"ENABLEMONEY\":\"1000\",\"BMAXNUM\":\"50\",\"ONENUMLIMITUP\":\"0\",\"PUBLISHMODE\":\"J\",\"REQPRICE\":\"100\"}]}";
    static final String TRADE_WARE = "{\"STATE\":\"0\",\"DATAS\":[{\"WAREID\":\"W1\",\"LIMITUP\":\"110\",\"LIMITDOWN\":\"90\","
            + "\"MINPRICE\":\"1\",\"ENABLEMONEY\":\"1000\",\"BMAXNUM\":\"50\",\"SMAXNUM\":\"20\",\"ONCEMAXNUM\":\"0\"}]}";
    /** 五档：卖一 101 … 卖五 105，买一 99 … 买五 95 */
    static final String DEPTH = "{\"STATE\":\"0\",\"WAREID\":\"W1\",\"YSETPRICE\":\"100\",\"DATAS\":[{"
            + "\"SALPRICE1\":\"101\",\"SALPRICE2\":\"102\",\"SALPRICE3\":\"103\",\"SALPRICE4\":\"104\",\"SALPRICE5\":\"105\","
            + "\"BUYPRICE1\":\"99\",\"BUYPRICE2\":\"98\",\"BUYPRICE3\":\"97\",\"BUYPRICE4\":\"96\",\"BUYPRICE5\":\"95\","
            + "\"SALQTY1\":\"1\",\"SALQTY2\":\"1\",\"SALQTY3\":\"1\",\"SALQTY4\":\"1\",\"SALQTY5\":\"1\","
            + "\"BUYQTY1\":\"1\",\"BUYQTY2\":\"1\",\"BUYQTY3\":\"1\",\"BUYQTY4\":\"1\",\"BUYQTY5\":\"1\"}]}";
    static final String EMPTY = "{\"STATE\":\"0\",\"DATAS\":[]}";

    private XgServer server;
    private TzpAtyFragmentTransaction activity;
    private ViewPager pager;

    /** The TZP trader T1 is logged in and the MIS stand-in answers. */
    static XgServer tzpServer() throws Exception {
        XgServer server = new XgServer();
        ATradeApp.pattern = TradeMode.TZP;
        ATradeApp.config.setTimeoutMinutes(10);
        ATradeApp.config.setPageLoadTime(System.currentTimeMillis());
        PatternConfig trader = ATradeApp.config.findPattern(TradeMode.TZP);
        trader.setAlias("T1");
        trader.setTheme("PW");
        return server;
    }

    @Before
    public void open() throws Exception {
        server = tzpServer();
        server.replies.put("MTTZP1013", WARES);
        server.replies.put("MTTZP1011", WARES);
        server.replies.put("MTTZP1009", APPLY_WARE);
        server.replies.put("MTTZP1005", TRADE_WARE);
        server.replies.put("MT2005", DEPTH);
        server.replies.put("MTTZP1010", EMPTY);
        server.replies.put("MTTZP1008", EMPTY);
    }

    /** Opens the TZP trading screen (after the test has set the server's replies). */
    private void start() {
        activity = XgServer.open(Robolectric.buildActivity(TzpAtyFragmentTransaction.class));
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

    /** Shows an order page and waits until the chosen ware's details have come in. */
    private TradeApplyFragment orderPage(int position) throws Exception {
        start();
        pager.setCurrentItem(position);
        final TradeApplyFragment page = (TradeApplyFragment) page(position);
        waitFor(() -> page.selectedWare != null && page.selectedWare.get("LIMITUP") != null);
        return page;
    }

    private static void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    @Test
    public void applyOrderIsSentWithATokenAndItsResultShown() throws Exception {
        server.replies.put("MTTZP1001", "{\"STATE\":\"0\",\"MSG\":\"申购成功\"}");
        View apply = orderPage(0).getView();
        type(apply, R.id.trade_edit_price_input, "100");
        type(apply, R.id.trade_edit_num_input, "5");
        apply.findViewById(R.id.trade_btn_order).performClick();
        XgServer.press(R.id.positiveButton);

        Map<String, String> sent = server.await("MTTZP1001");
        assertEquals("TK1", sent.get("TOKEN"));
        assertEquals("T1", sent.get("TRADERID"));
        assertEquals("W1", sent.get("WAREID"));
        assertEquals("100", sent.get("PRICE"));
        assertEquals("5", sent.get("NUM"));
        assertEquals("B", sent.get("BUYORSAL"));
        waitFor(() -> "申购成功".equals(XgServer.latestMessage()));
    }

    @Test
    public void fixedPriceApplyUsesTheIssuePriceAndLocksThePrice() throws Exception {
        server.replies.put("MTTZP1009", APPLY_WARE.replace("\"J\"", "\"D\""));
        View apply = orderPage(0).getView();
        EditText price = (EditText) apply.findViewById(R.id.trade_edit_price_input);
        waitFor(() -> !price.isEnabled());
        assertEquals("100", price.getText().toString());
    }

    @Test
    public void tappingASellPriceOfTheDepthFillsTheBuyPriceAndTheOrderCarriesIt() throws Exception {
        server.replies.put("MTTZP1002", "{\"STATE\":\"0\",\"MSG\":\"委托成功\"}");
        final TradeApplyFragment buy = orderPage(1);
        waitFor(() -> "101".equals(buy.saleFiveAdapter.getItem(4) == null ? null
                : ((Map) buy.saleFiveAdapter.getItem(4)).get("PRICE")));
        ListView depth = (ListView) buy.getView().findViewById(R.id.trade_lview_buy_five_speed);
        depth.performItemClick(null, 4, 4);   // 卖1
        assertEquals("101", ((EditText) buy.getView().findViewById(R.id.trade_edit_price_input)).getText().toString());

        type(buy.getView(), R.id.trade_edit_num_input, "2");
        buy.getView().findViewById(R.id.trade_btn_order).performClick();
        XgServer.press(R.id.positiveButton);
        Map<String, String> sent = server.await("MTTZP1002");
        assertEquals("101", sent.get("PRICE"));
        assertEquals("2", sent.get("NUM"));
        assertEquals("B", sent.get("BUYORSAL"));
        waitFor(() -> "委托成功".equals(XgServer.latestMessage()));
    }

    @Test
    public void atMarketPriceADepthTapLeavesThePriceAlone() throws Exception {
        final TradeApplyFragment buy = orderPage(1);
        waitFor(() -> "101".equals(((Map) buy.saleFiveAdapter.getItem(4)).get("PRICE")));
        buy.getView().findViewById(R.id.trade_wfi_img_switch_price_type).performClick();
        EditText price = (EditText) buy.getView().findViewById(R.id.trade_edit_price_input);
        assertFalse(price.isEnabled());
        ((ListView) buy.getView().findViewById(R.id.trade_lview_buy_five_speed)).performItemClick(null, 4, 4);
        assertEquals(" ", price.getText().toString());
    }

    @Test
    public void revokingASelectedOrderSendsItsNumberWareAndDate() throws Exception {
        server.replies.put("MTTZP1006", "{\"STATE\":\"0\",\"DATAS\":[{\"ORDERNO\":\"N1\",\"WAREID\":\"W1\",\"WARENAME\":\"藏品\","
                + "\"ORDERDATE\":\"20240102\",\"TIME\":\"093000\",\"BUYORSAL\":\"B\",\"PRICE\":\"100\",\"NUM\":\"2\",\"STATUS\":\"A\"}]}");
        server.replies.put("MTTZP1003", "{\"STATE\":\"0\",\"MSG\":\"撤单成功\"}");
        start();
        pager.setCurrentItem(3);
        View revoke = page(3).getView();
        final ListView list = (ListView) ((PullToRefreshListView) revoke.findViewById(R.id.tzp_trade_ptr_lv_revoke)).getRefreshableView();
        // row 0 is the pull-to-refresh header: the user taps the order's row below it
        waitFor(() -> list.getChildCount() == 2);
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        waitFor(() -> ((RevokeOrderFragment) page(3)).selectedKeys.size() == 1);
        revoke.findViewById(R.id.tzp_trade_btn_revoke).performClick();
        XgServer.press(R.id.positiveButton);

        Map<String, String> sent = server.await("MTTZP1003");
        assertEquals("N1", sent.get("ORDERNO"));
        assertEquals("W1", sent.get("WAREID"));
        assertEquals("20240102", sent.get("ORDERDATE"));
        waitFor(() -> "撤单成功".equals(XgServer.latestMessage()));
    }

    @Test
    public void dealsPageListsTheFirstPageOfDeals() throws Exception {
        server.replies.put("MTTZP1007", "{\"STATE\":\"0\",\"MSG\":\"1\",\"DATAS\":[{\"WAREID\":\"W1\",\"TIME\":\"093000\","
                + "\"CONTNO\":\"C1\",\"BUYORSAL\":\"B\",\"PRICE\":\"100\",\"NUM\":\"2\",\"CONTMONEY\":\"200\",\"COMMMONEY\":\"1\"}]}");
        start();
        pager.setCurrentItem(4);
        View deals = page(4).getView();
        final ListView list = (ListView) ((PullToRefreshListView) deals.findViewById(R.id.tzp_trade_lview_deal_detail)).getRefreshableView();
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("1", server.got("MTTZP1007").get("PAGE"));
    }
}
