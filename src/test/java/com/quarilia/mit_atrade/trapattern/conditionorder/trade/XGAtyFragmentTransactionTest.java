package com.quarilia.mit_atrade.trapattern.conditionorder.trade;

import static com.quarilia.mit_atrade.trapattern.conditionorder.trade.XgServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.socket.service.BackService;
import com.quarilia.mit_atrade.commons.socket.service.IBackService;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** NFXG 交易界面：买入下单、价格校验、从持仓进入买入页 */
@RunWith(RobolectricTestRunner.class)
public class XGAtyFragmentTransactionTest {

    private XgServer server;
    private XGAtyFragmentTransaction activity;
    private ViewPager pager;
    private final List<String> subscribed = new ArrayList<String>();

    @Before
    public void open() throws Exception {
        server = XgServer.nfxg();
        server.replies.put("011009", "{\"STATE\":\"0\",\"DATAS\":[{\"WAREID\":\"W1\",\"WARENAME\":\"铜\"}]}");
        server.replies.put("011010", "{\"STATE\":\"0\",\"DATAS\":[{\"WAREID\":\"W1\",\"LIMITDOWN\":\"90\",\"LIMITUP\":\"110\","
                + "\"MINPRICE\":\"1\",\"MINTRADE\":\"1\",\"MAXBQTY\":\"50\",\"MAXSQTY\":\"0\",\"ONCENUM\":\"0\"}]}");
        server.replies.put("011007", "{\"STATE\":\"0\",\"DATAS\":[{\"WAREID\":\"W1\",\"SWARENAME\":\"铜\",\"GOODSNUM\":\"0\","
                + "\"RHNUMBER\":\"3\",\"CONSULTCOST\":\"1\",\"NEWPRICE\":\"100\",\"CONSULTFLAT\":\"0\",\"FLATSCALE\":\"0\"}]}");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), BackService.class), new IBackService.Stub() {
                    @Override
                    public boolean sendMessage(String wareId) {
                        subscribed.add(wareId);
                        return true;
                    }
                });
        activity = XgServer.open(Robolectric.buildActivity(XGAtyFragmentTransaction.class));
        pager = (ViewPager) activity.findViewById(R.id.market_fragment_viewpager);
        waitFor(() -> page(0).currentWare != null);
    }

    @After
    public void close() {
        server.stop();
    }

    private BuySellFragment page(int position) {
        return (BuySellFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.market_fragment_viewpager + ":" + position);
    }

    private void order(String price, String num) {
        View buy = page(0).getView();
        ((EditText) buy.findViewById(R.id.trade_edit_price_input)).setText(price);
        ((EditText) buy.findViewById(R.id.trade_edit_num_input)).setText(num);
        buy.findViewById(R.id.trade_btn_order).performClick();
    }

    @Test
    public void confirmedBuyOrderIsSentWithAToken() throws Exception {
        server.replies.put("011013", "{\"STATE\":\"0\",\"MSG\":\"委托成功\"}");
        order("100", "2");
        XgServer.press(R.id.positiveButton);

        Map<String, String> sent = server.await("011013");
        assertEquals("TK1", sent.get("TOKEN"));
        assertEquals("W1", sent.get("WAREID"));
        assertEquals("B", sent.get("BUYORSAL"));
        assertEquals("100", sent.get("PRICE"));
        assertEquals("2", sent.get("NUM"));
        assertTrue(subscribed.contains("W1"));
    }

    @Test
    public void priceOutsideTheDailyLimitsIsRejected() {
        order("111", "2");
        assertEquals("输入价格必须介于涨停价与跌停价之间！", ShadowToast.getTextOfLatestToast());
        assertNull(server.got("011013"));
    }

    @Test
    public void buyingFromThePositionsOpensTheBuyPageForThatWare() throws Exception {
        pager.setCurrentItem(3);
        final OwnFundsFragment own = (OwnFundsFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.market_fragment_viewpager + ":3");
        final ListView list = (ListView) ((PullToRefreshListView) own.getView().findViewById(R.id.xg_own_listview_one)).getRefreshableView();
        // rows: the pull-to-refresh header, the funds header, then the positions
        waitFor(() -> list.getAdapter().getCount() == 3);

        list.getAdapter().getView(2, null, list).findViewById(R.id.xg_own_lv_item_operate).performClick();

        assertEquals(0, pager.getCurrentItem());
        assertEquals("W1", ATradeApp.config.findPattern(TradeMode.NFXG).getPadding());
        waitFor(() -> activity.getSelectedData() == null);
        assertEquals(NumberUtils.formatZeroAs("3", 2),
                ((EditText) page(0).getView().findViewById(R.id.trade_edit_num_input)).getText().toString());
    }
}
