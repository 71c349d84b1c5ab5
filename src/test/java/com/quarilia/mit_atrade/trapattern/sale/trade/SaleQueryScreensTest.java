package com.quarilia.mit_atrade.trapattern.sale.trade;

import static com.quarilia.mit_atrade.trapattern.conditionorder.trade.XgServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.AtyFragmentTransactionMore;
import com.quarilia.mit_atrade.trapattern.conditionorder.trade.XgServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 现货发售侧滑菜单打开的界面：商品申购、申购撤单、各查询列表、资金明细 */
@RunWith(RobolectricTestRunner.class)
public class SaleQueryScreensTest {

    static final String ROW = "{\"STATE\":\"0\",\"DATAS\":[{\"ORDERNO\":\"O1\",\"WAREID\":\"W2\",\"WARENAME\":\"新茶\","
            + "\"ORDERDATE\":\"20240102\",\"PRICE\":\"8\",\"NUM\":\"3\"}]}";

    private XgServer server;

    @Before
    public void open() throws Exception {
        server = SaleAtyFragmentTransactionTest.saleServer();
    }

    @After
    public void close() {
        server.stop();
    }

    /** Opens the screen of that side-menu item as the menu opens it. */
    private Fragment more(int item) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AtyFragmentTransactionMore.class)
                .putExtra("intent_key_which", item);
        return more(intent);
    }

    private static Fragment more(Intent intent) {
        FragmentActivity screen = XgServer.open(Robolectric.buildActivity(AtyFragmentTransactionMore.class, intent));
        return screen.getSupportFragmentManager().findFragmentById(R.id.base_more_container);
    }

    private static ListView list(Fragment screen) {
        return (ListView) ((PullToRefreshListView) screen.getView().findViewById(R.id.tzp_subscribe_listview)).getRefreshableView();
    }

    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void sideMenuItemOpensTheOrderQueryWhichListsTheFirstPage() throws Exception {
        server.replies.put("MTXHFS1011", ROW);
        SaleAtyFragmentTransaction trade = XgServer.open(Robolectric.buildActivity(SaleAtyFragmentTransaction.class));
        trade.getWindow().getDecorView().findViewById(R.id.sd_menu_item_sale_order_query).performClick();

        Intent started = shadowOf(trade).getNextStartedActivity();
        assertEquals(AtyFragmentTransactionMore.class.getName(), started.getComponent().getClassName());
        final ListView list = list(more(started));
        waitFor(() -> rows(list) == 1);
        assertEquals("1", server.got("MTXHFS1011").get("PAGEINDEX"));
        assertEquals("T1", server.got("MTXHFS1011").get("TRADERID"));
    }

    @Test
    public void eachQueryScreenListsWhatItsOwnCodeAnswers() throws Exception {
        int[] items = {R.id.sd_menu_item_sale_distribution, R.id.sd_menu_item_sale_passed_query,
                R.id.sd_menu_item_sale_today_order, R.id.sd_menu_item_sale_his_deal, R.id.sd_menu_item_sale_revoke_query};
        String[] codes = {"MTXHFS1019", "MTXHFS1020", "MTXHFS1012", "MTXHFS1018", "MTXHFS1015"};
        for (int i = 0; i < items.length; i++) {
            server.replies.put(codes[i], ROW);
            final ListView list = list(more(items[i]));
            waitFor(() -> rows(list) == 1);
        }
    }

    @Test
    public void pullingDownTheRevokeQueryStartsAgainFromTheFirstPage() throws Exception {
        server.replies.put("MTXHFS1015", ROW);
        final RevokeQueryFragment screen = (RevokeQueryFragment) more(R.id.sd_menu_item_sale_revoke_query);
        waitFor(() -> rows(list(screen)) == 1);

        server.replies.put("MTXHFS1015", SaleAtyFragmentTransactionTest.EMPTY);
        new PageLoadListener(screen).onPullUpToRefresh();
        waitFor(() -> "2".equals(server.got("MTXHFS1015").get("PAGEINDEX")) && screen.pageIndex == 1);
        assertEquals(screen.getString(R.string.no_more_data), ShadowToast.getTextOfLatestToast());

        server.replies.put("MTXHFS1015", ROW);
        new PageLoadListener(screen).onPullDownToRefresh();
        waitFor(() -> "1".equals(server.got("MTXHFS1015").get("PAGEINDEX")) && rows(list(screen)) == 1);
    }

    @Test
    public void subscribingSendsTheFixedPriceWareAndShowsTheResult() throws Exception {
        server.replies.put("MTXHFS1003", "{\"STATE\":\"0\",\"DATAS\":[{\"WAREID\":\"W2\",\"WARENAME\":\"新茶\","
                + "\"PUBLISH_TYPE\":\"D\",\"REQ_PRICE\":\"8\",\"MAXSUMREQNUM\":\"0\",\"NET_NUM\":\"1000\",\"TRADEUNIT\":\"件\"}]}");
        server.replies.put("MTXHFS1005", "{\"STATE\":\"0\",\"DATAS\":[{\"NUM\":\"50\",\"HASREGCNT\":\"10\"}]}");
        server.replies.put("MTXHFS1006", "{\"STATE\":\"0\"}");
        final SaleTradeSubscribeFragment screen = (SaleTradeSubscribeFragment) more(R.id.sd_menu_item_sale_ware_subscribe);
        waitFor(() -> "50".equals(screen.maxNum));

        screen.numInput.setText("3");
        screen.orderButton.performClick();
        XgServer.press(R.id.positiveButton);

        assertEquals("W2", server.await("MTXHFS1006").get("WAREID"));
        assertEquals("8", server.got("MTXHFS1006").get("PRICE"));
        assertEquals("3", server.got("MTXHFS1006").get("NUM"));
        waitFor(() -> "申购成功！".equals(XgServer.latestMessage()));
    }

    @Test
    public void doubleTappedSubscriptionIsRevokedByItsOrderNumber() throws Exception {
        server.replies.put("MTXHFS1004", ROW);
        server.replies.put("MTXHFS1002", "{\"STATE\":\"0\"}");
        Fragment screen = more(R.id.sd_menu_item_sale_subscribe_query);
        final ListView list = list(screen);
        waitFor(() -> rows(list) == 1);

        int first = list.getHeaderViewsCount();
        list.performItemClick(null, first, 0);
        list.performItemClick(null, first, 0);
        XgServer.press(R.id.positiveButton);

        assertEquals("O1", server.await("MTXHFS1002").get("ORDERNO"));
        assertEquals("W2", server.got("MTXHFS1002").get("WAREID"));
        assertEquals("20240102", server.got("MTXHFS1002").get("ORDERDATE"));
        waitFor(() -> "撤单成功".equals(XgServer.latestMessage()));
    }

    @Test
    public void fundsDetailListsTheFieldsInTheirFixedOrder() throws Exception {
        server.replies.put("MTXHFS1017", "{\"STATE\":\"0\",\"DATAS\":[{\"INMONEY\":\"30\",\"FIRMID\":\"F1\",\"YMONEY\":\"1234.5\"}]}");
        Fragment screen = more(R.id.sd_menu_item_sale_funds_detail_query);
        final ListView list = (ListView) screen.getView().findViewById(R.id.jq_trade_funds_listview);
        waitFor(() -> list.getAdapter().getCount() == 3);

        String[] shown = new String[3];
        for (int i = 0; i < 3; i++) {
            shown[i] = ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_value)).getText().toString();
        }
        assertEquals("F1", shown[0]);
        assertEquals("1,234.50", shown[1]);
        assertEquals("30.00", shown[2]);
    }
}
