package com.quarilia.mit_atrade.trapattern.sale.trade;

import static com.quarilia.mit_atrade.trapattern.conditionorder.trade.XgServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.funds.FundPayFragment;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 现货发售交易界面：买入（限价、市价）、卖出价格与数量校验、撤单、持仓、资金 */
@RunWith(RobolectricTestRunner.class)
public class SaleAtyFragmentTransactionTest {

    /** 涨停 11、跌停 9、最小变动价位 0.5，可买 100、可卖 5 */
    static final String WARE = "{\"STATE\":\"0\",\"DATAS\":[{\"WAREID\":\"W1\",\"WARENAME\":\"茶叶\",\"LIMITUP\":\"11\","
            + "\"LIMITDOWN\":\"9\",\"MINPRICE\":\"0.5\",\"BMAXNUM\":\"100\",\"SMAXNUM\":\"5\",\"ONCEMAXNUM\":\"0\"}]}";
    static final String EMPTY = "{\"STATE\":\"0\",\"DATAS\":[]}";

    private XgServer server;
    private SaleAtyFragmentTransaction activity;

    /** The SALE trader is logged in; the MIS stand-in answers its ware list. */
    static XgServer saleServer() throws Exception {
        XgServer server = new XgServer();
        ATradeApp.pattern = TradeMode.SALE;
        PatternConfig trader = ATradeApp.config.findPattern(TradeMode.SALE);
        ATradeApp.config.setTimeoutMinutes(10);
        ATradeApp.config.setPageLoadTime(System.currentTimeMillis());
        trader.setAlias("T1");
        trader.setTheme("PW");
        server.replies.put("MTXHFS1009", "{\"STATE\":\"0\",\"DATAS\":[{\"WAREID\":\"W1\",\"WARENAME\":\"茶叶\"}]}");
        return server;
    }

    @Before
    public void open() throws Exception {
        server = saleServer();
        server.replies.put("MTXHFS1010", WARE);
        server.replies.put("MTXHFS1013", EMPTY);
        activity = XgServer.open(Robolectric.buildActivity(SaleAtyFragmentTransaction.class));
    }

    @After
    public void close() {
        server.stop();
    }

    private Fragment page(int position) {
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager_trade_fragment + ":" + position);
    }

    private Fragment show(int position) throws Exception {
        ((ViewPager) activity.findViewById(R.id.viewpager_trade_fragment)).setCurrentItem(position);
        waitFor(() -> page(position) != null && page(position).getView() != null);
        return page(position);
    }

    private static void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /** The ware's details (limits, max quantities) have come for the selected ware. */
    private static View ready(final BuySaleTradeFragment page) throws Exception {
        waitFor(() -> page.currentWare != null && page.currentWare.containsKey("LIMITUP"));
        return page.getView();
    }

    @Test
    public void buyOrderIsSentAtTheTypedPriceAndItsResultIsShown() throws Exception {
        server.replies.put("MTXHFS1006", "{\"STATE\":\"0\",\"MSG\":\"委托成功\"}");
        View buy = ready((BuySaleTradeFragment) page(0));
        type(buy, R.id.trade_edit_price_input, "10.5");
        type(buy, R.id.trade_edit_num_input, "2");
        buy.findViewById(R.id.trade_btn_order).performClick();
        XgServer.press(R.id.positiveButton);

        Map<String, String> sent = server.await("MTXHFS1006");
        assertEquals("TK1", sent.get("TOKEN"));
        assertEquals("T1", sent.get("TRADERID"));
        assertEquals("W1", sent.get("WAREID"));
        assertEquals("B", sent.get("BUYORSAL"));
        assertEquals("10.5", sent.get("PRICE"));
        assertEquals("2", sent.get("NUM"));
        waitFor(() -> "下单成功！".equals(XgServer.latestMessage()));
    }

    @Test
    public void flippedToMarketPriceTheOrderGoesAsPriceZeroToTheMarketCode() throws Exception {
        server.replies.put("MTXHFS1007", "{\"STATE\":\"0\"}");
        View buy = ready((BuySaleTradeFragment) page(0));
        buy.findViewById(R.id.trade_wfi_img_switch_price_type).performClick();
        type(buy, R.id.trade_edit_num_input, "3");
        buy.findViewById(R.id.trade_btn_order).performClick();
        XgServer.press(R.id.positiveButton);

        assertEquals("0", server.await("MTXHFS1007").get("PRICE"));
        waitFor(() -> "下单成功！".equals(XgServer.latestMessage()));
    }

    @Test
    public void priceOffTheStepOrSellingMoreThanHeldIsRefusedBeforeSending() throws Exception {
        View sell = ready((BuySaleTradeFragment) show(1));
        type(sell, R.id.trade_edit_price_input, "10.2");
        type(sell, R.id.trade_edit_num_input, "1");
        sell.findViewById(R.id.trade_btn_order).performClick();
        assertEquals("价格必须为最小变动价位:0.5的整数倍", ShadowToast.getTextOfLatestToast());

        type(sell, R.id.trade_edit_price_input, "10");
        type(sell, R.id.trade_edit_num_input, "6");
        sell.findViewById(R.id.trade_btn_order).performClick();
        assertEquals("输入数量必须小于最大可卖量！", ShadowToast.getTextOfLatestToast());
        assertNull(server.got("MT1005"));
    }

    @Test
    public void revokingSelectedOrdersSendsTheirNumbersWaresAndDates() throws Exception {
        server.replies.put("MTXHFS1016", "{\"STATE\":\"0\",\"DATAS\":[{\"SERIALNO\":\"S1\",\"WAREID\":\"W1\",\"WARENAME\":\"茶叶\","
                + "\"DATE\":\"20240102\",\"TIME\":\"093000\",\"STATUS\":\"A\",\"BUYORSAL\":\"B\",\"PRICE\":\"10\",\"NUM\":\"2\",\"CONTNUM\":\"0\"}]}");
        server.replies.put("MTXHFS1008", "{\"STATE\":\"0\"}");
        View revoke = show(2).getView();
        final ListView list = (ListView) ((PullToRefreshListView) revoke.findViewById(R.id.tzp_trade_ptr_lv_revoke)).getRefreshableView();
        waitFor(() -> list.getAdapter().getCount() == 1 + list.getHeaderViewsCount() + list.getFooterViewsCount());

        ((RevokeFragment) page(2)).revokeAdapter.getView(0, null, list).findViewById(R.id.cb_selected).performClick();
        waitFor(() -> ((TextView) revoke.findViewById(R.id.tzp_trade_btn_revoke)).getText().toString().startsWith("已选择1条"));
        revoke.findViewById(R.id.tzp_trade_btn_revoke).performClick();
        XgServer.press(R.id.positiveButton);

        Map<String, String> sent = server.await("MTXHFS1008");
        assertEquals("S1", sent.get("ORDERNO"));
        assertEquals("W1", sent.get("WAREID"));
        assertEquals("20240102", sent.get("ORDERDATE"));
        assertEquals("TK1", sent.get("TOKEN"));
        waitFor(() -> "撤单成功".equals(XgServer.latestMessage()));
    }

    @Test
    public void positionsTabShowsTheFundsAndListsTheHoldings() throws Exception {
        server.replies.put("MTXHFS1017", "{\"STATE\":\"0\",\"DATAS\":[{\"ENABLEMONEY\":\"1,000.00\",\"HOLDLOSS\":\"-5.00\","
                + "\"NEWMARKETVAL\":\"200.00\",\"ASSETSSUM\":\"1,200.00\"}]}");
        server.replies.put("MTXHFS1013", "{\"STATE\":\"0\",\"DATAS\":[{\"WAREID\":\"W1\",\"WARENAME\":\"茶叶\",\"CANSNUM\":\"5\"}]}");
        final View own = show(3).getView();
        waitFor(() -> "1,000.00".equals(((TextView) own.findViewById(R.id.tzp_store_tv_enablemoney)).getText().toString()));
        assertEquals("1,200.00", ((TextView) own.findViewById(R.id.tzp_store_tv_assetssum)).getText().toString());
        waitFor(() -> ((SaleOwnFragment) page(3)).listAdapter.getCount() == 1);
    }

    @Test
    public void fundsTabOpensThePayPageOnceTheFundsPasswordIsAccepted() throws Exception {
        server.replies.put("MTFUNDS1001", "{\"STATE\":\"0\",\"BANKID\":\"B01\",\"BANKNAME\":\"工商银行\",\"BANKTYPE\":\"1\","
                + "\"CUSTBANKACCTNO\":\"6222001\",\"IFRATE\":\"0\",\"MONEYTYPE\":\"0\",\"VERSION\":\"1\",\"INPWDTYPE\":\"1\","
                + "\"OUTPWDTYPE\":\"2\",\"QUERYPWDTYPE\":\"0\"}");
        final TradeFundsFragment funds = (TradeFundsFragment) show(4);
        final Dialog passwordDialog = ShadowDialog.getLatestDialog();
        ((EditText) passwordDialog.findViewById(R.id.xg_funds_dialog_edit_pwd)).setText("123456");
        passwordDialog.findViewById(R.id.positiveButton).performClick();
        waitFor(() -> !passwordDialog.isShowing());

        assertEquals("123456", server.got("MTFUNDS1001").get("CUSTMONEYPWD"));
        assertEquals("T1", server.got("MTFUNDS1001").get("CUSTTRADEID"));
        funds.getChildFragmentManager().executePendingTransactions();
        assertEquals(FundPayFragment.class, funds.getChildFragmentManager().findFragmentById(R.id.xg_funds_fragment_container).getClass());
        assertEquals("B01", ATradeApp.config.findPattern(TradeMode.SALE).getLayout());
    }
}
