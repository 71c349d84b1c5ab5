package com.quarilia.mit_atrade.trapattern.otc.trade;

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
import org.robolectric.shadows.ShadowToast;

/** OTC 交易界面：市价建仓、指价建仓带止损止盈、市价平仓失败提示、持仓翻页、撤单、持仓与资金、成交 */
@RunWith(RobolectricTestRunner.class)
public class OtcAtyFragmentTransactionTest {

    /** 买一 100，卖一 101；止损止盈点差 3，最小变动价位 1 */
    static final String QUOTE = "{\"STATE\":\"0\",\"DATAS\":[{\"WAREID\":\"W1\",\"BUYPRICE1\":\"100\",\"SALPRICE1\":\"101\"}]}";
    static final String LIMITS = "{\"STATE\":\"0\",\"DATAS\":[{\"BUYMAXDIFPOINT\":\"5\",\"BUYMINDIFPOINT\":\"5\","
            + "\"SALEMAXDIFPOINT\":\"5\",\"SALEMINDIFPOINT\":\"5\",\"MAXDIFPOINT\":\"10.0\",\"DEFAULTDIFPOINT\":\"2\","
            + "\"MINCHANGEPRICE\":\"1\",\"BUYZHIYINGDC\":\"3\",\"BUYZHISUNDC\":\"3\",\"SALEZHIYINGDC\":\"3\",\"SALEZHISUNDC\":\"3\"}]}";

    static final String POSITION = "{\"WARE_ID\":\"W1\",\"WARE_NAME\":\"白银\",\"BUY_SALE\":\"1\",\"HOLD_PRICE\":\"99\","
            + "\"HOLD_NUM\":\"2\",\"COUNT_PRICE\":\"100\",\"HOLD_DIFF\":\"20\",\"ORDER_NO\":\"N1\",\"FLAT_NUM\":\"0\","
            + "\"LOSS_PRICE\":\"0\",\"GAIN_PRICE\":\"0\",\"TOTAL_DIFF\":\"0\",\"TRADE_BAIL\":\"10\",\"BUILD_NO\":\"B9\","
            + "\"BUILD_DATE\":\"20240102\",\"TIME_BUILD\":\"09:30\"}";

    private XgServer server;
    private OtcAtyFragmentTransaction activity;
    private ViewPager pager;

    /** The app runs in OTC mode with its trader logged in; the MIS stand-in answers quotes and limits. */
    static XgServer otcServer() throws Exception {
        XgServer server = new XgServer();
        ATradeApp.pattern = TradeMode.OTC;
        ATradeApp.extras = null;
        PatternConfig trader = ATradeApp.config.findPattern(TradeMode.OTC);
        trader.displayName = "ID1";
        trader.setAlias("T1");
        trader.setTheme("PW");
        ATradeApp.config.setTimeoutMinutes(30);
        // 行情推送服务：持仓页绑定后订阅
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), BackService.class), new IBackService.Stub() {
                    @Override
                    public boolean sendMessage(String wareId) {
                        return true;
                    }
                });
        server.replies.put("MT2002", QUOTE);
        server.replies.put("MT2008", LIMITS);
        return server;
    }

    @Before
    public void open() throws Exception {
        server = otcServer();
        server.replies.put("MTOTC1020", "{\"STATE\":\"0\",\"DATAS\":[{\"WARENO\":\"W1\",\"WARENAME\":\"白银\",\"WARESTATUS\":\"1\","
                + "\"ISMKOPEN\":\"1\",\"ISPRICEOPEN\":\"1\",\"ISMKFLAT\":\"1\",\"POINT\":\"10\"}]}");
        server.replies.put("MTOTC1010", "{\"STATE\":\"0\",\"DATAS\":[{\"MINTRADE\":\"1\",\"MINPRICE\":\"1\",\"MAXBQTY\":\"50\","
                + "\"MAXSQTY\":\"50\",\"ONCENUM\":\"20\",\"STRANSNUM\":\"5\",\"BTRANSNUM\":\"3\"}]}");
        server.replies.put("MTOTC1013", "{\"STATE\":\"0\",\"MSG\":\"45\",\"DATAS\":[" + POSITION + "]}");
        activity = XgServer.open(Robolectric.buildActivity(OtcAtyFragmentTransaction.class));
        pager = (ViewPager) activity.findViewById(R.id.market_fragment_viewpager);
        waitFor(() -> ((OpenClosePositionFragment) page(0)).buyStopLossDc != null);
    }

    @After
    public void close() {
        server.stop();
    }

    private Fragment page(int position) {
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.market_fragment_viewpager + ":" + position);
    }

    private static void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    @Test
    public void marketOpenOrderIsSentWithATokenAtTheQuotedPrice() throws Exception {
        server.replies.put("MTOTC1001", "{\"STATE\":\"0\",\"MSG\":\"建仓成功\"}");
        View open = page(0).getView();
        type(open, R.id.otc_trade_edit_num_input, "2");
        open.findViewById(R.id.otc_trade_btn_order).performClick();
        XgServer.press(R.id.positiveButton);

        Map<String, String> sent = server.await("MTOTC1001");
        assertEquals("TK1", sent.get("TOKEN"));
        assertEquals("W1", sent.get("WAREID"));
        assertEquals("B", sent.get("BUYORSAL"));
        assertEquals("100", sent.get("PRICE"));
        assertEquals("2", sent.get("NUM"));
        waitFor(() -> "建仓成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void limitOpenOrderCarriesStopLossAndTakeProfitWithinTheComputedBounds() throws Exception {
        View open = page(0).getView();
        open.findViewById(R.id.otc_trade_btn_market_or_limit_price).performClick();
        type(open, R.id.otc_trade_edit_price_input, "100");
        type(open, R.id.otc_trade_edit_num_input, "2");
        open.findViewById(R.id.otc_trade_cb_loss_price).performClick();
        type(open, R.id.otc_trade_edit_loss_price, "96");
        open.findViewById(R.id.otc_trade_btn_order).performClick();
        // 买入：止损须小于 100 - (101 - 100) - 3 = 96
        assertEquals("止损价格需要小于96.0", ShadowToast.getTextOfLatestToast());

        type(open, R.id.otc_trade_edit_loss_price, "95");
        open.findViewById(R.id.otc_trade_cb_gain_price).performClick();
        type(open, R.id.otc_trade_edit_gain_price, "103");
        open.findViewById(R.id.otc_trade_btn_order).performClick();
        XgServer.press(R.id.positiveButton);

        Map<String, String> sent = server.await("MTOTC1005");
        assertEquals("100", sent.get("PRICE"));
        assertEquals("95", sent.get("DOWNPRICE"));
        assertEquals("103", sent.get("UPPRICE"));
        assertEquals("TK1", sent.get("TOKEN"));
    }

    @Test
    public void refusedMarketCloseShowsTheServersReasonInADialog() throws Exception {
        server.replies.put("MTOTC1002", "{\"STATE\":\"1\",\"MSG\":\"持仓不足\"}");
        pager.setCurrentItem(1);
        waitFor(() -> ((OpenClosePositionFragment) page(1)).buyStopLossDc != null);
        View close = page(1).getView();
        type(close, R.id.otc_trade_edit_num_input, "1");
        close.findViewById(R.id.otc_trade_btn_order).performClick();
        XgServer.press(R.id.positiveButton);

        assertEquals("B", server.await("MTOTC1002").get("BUYORSAL"));
        waitFor(() -> "持仓不足".equals(XgServer.latestMessage()));
    }

    @Test
    public void pullingUpLoadsTheNextPositionsPageAndPullingDownOnTheFirstPagesEnds() throws Exception {
        OpenClosePositionFragment open = (OpenClosePositionFragment) page(0);
        waitFor(() -> open.totalPages == 3);
        new PullRefreshListener(open).onPullUpToRefresh();
        waitFor(() -> "2".equals(server.got("MTOTC1013").get("PAGE")));

        waitFor(() -> !open.pageLoading);
        new PullRefreshListener(open).onPullDownToRefresh();
        waitFor(() -> "加载完毕".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void revokingASelectedOrderSendsItsWareDateAndSerial() throws Exception {
        server.replies.put("MTOTC1011", "{\"STATE\":\"0\",\"DATAS\":[{\"WARE_ID\":\"W1\",\"WARE_NAME\":\"白银\",\"BUY_SALE\":\"1\","
                + "\"BUILD_FLAT\":\"1\",\"ORDER_PRICE\":\"100\",\"ORDER_NUM\":\"2\",\"ORDER_NO\":\"N7\",\"ORDER_DATE\":\"20240102\","
                + "\"TIME_ORDER\":\"09:31\",\"LOSS_PRICE\":\"0\",\"GAIN_PRICE\":\"0\",\"TRADE_BAIL\":\"10\",\"TRADE_COMM\":\"1\"}]}");
        server.replies.put("MTOTC1006", "{\"STATE\":\"0\",\"MSG\":\"撤单成功\"}");
        pager.setCurrentItem(2);
        View revoke = page(2).getView();
        final ListView list = (ListView) ((PullToRefreshListView) revoke.findViewById(R.id.otc_revoke_listview)).getRefreshableView();
        // row 0 is the pull-to-refresh header
        waitFor(() -> list.getAdapter().getCount() == 2);

        list.getAdapter().getView(1, null, list).findViewById(R.id.chkSelect).performClick();
        waitFor(() -> revoke.findViewById(R.id.otc_revoke_btn_submit).isEnabled());
        revoke.findViewById(R.id.otc_revoke_btn_submit).performClick();
        XgServer.press(R.id.common_dialog_positiveButton);

        Map<String, String> sent = server.await("MTOTC1006");
        assertEquals("N7", sent.get("SERIALNO"));
        assertEquals("W1", sent.get("WAREID"));
        assertEquals("20240102", sent.get("FDATE"));
        waitFor(() -> "撤单成功".equals(XgServer.latestMessage()));
    }

    @Test
    public void ownTabPollsTheFundsAndListsThePositions() throws Exception {
        server.replies.put("MTOTC1015", "{\"STATE\":\"0\",\"DATAS\":[{\"ENABLE_MONEY\":\"1000.00\",\"END_RIGHT\":\"1200.00\","
                + "\"TRADE_BAIL\":\"200.00\",\"FUND_RISK\":\"5%\"}]}");
        server.replies.put("MTOTC1014", "{\"STATE\":\"0\",\"DATAS\":[]}");
        pager.setCurrentItem(3);
        final View own = page(3).getView();
        waitFor(() -> "1000.00".equals(((TextView) own.findViewById(R.id.otc_own_funds_tv_useable)).getText().toString()));
        ListView detail = (ListView) ((PullToRefreshListView) own.findViewById(R.id.otc_own_listview_one)).getRefreshableView();
        waitFor(() -> detail.getAdapter().getCount() == 2);
    }

    @Test
    public void dealsTabListsTheDeals() throws Exception {
        server.replies.put("MTOTC1012", "{\"STATE\":\"0\",\"DATAS\":[{\"WARE_ID\":\"W1\",\"WARE_NAME\":\"白银\",\"BUY_SALE\":\"1\","
                + "\"BUILD_FLAT\":\"1\",\"BUILD_PRICE\":\"100\",\"TRANS_NUM\":\"2\",\"FLAT_PRICE\":\"0\",\"FLAT_DIFF\":\"0.0\","
                + "\"TIME_TRANS\":\"09:32\",\"TRANS_NO\":\"T5\",\"TRADE_COMM\":\"1\",\"ORDER_NO\":\"N7\"}]}");
        pager.setCurrentItem(4);
        View deals = page(4).getView();
        ListView list = (ListView) ((PullToRefreshListView) deals.findViewById(R.id.otc_trade_deal_listview)).getRefreshableView();
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("ID1", server.got("MTOTC1012").get("TRADERID"));
    }
}
