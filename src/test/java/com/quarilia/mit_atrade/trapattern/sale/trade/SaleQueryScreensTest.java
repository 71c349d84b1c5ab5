/*
 * Tests the sale side menu's subscription flow for account 5001: subscribe() requests 10 of YP01
 * through the subscribe screen. One test checks the subscription query and frozen funds, logs in
 * again, and then finds the allotment, the passed list and the new holding. The other revokes the
 * waiting subscription from its query list. Each test logs in afresh and stops the server
 * afterwards, reusing the static helpers of SaleAtyFragmentTransactionTest.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import static com.quarilia.mit_atrade.LiveServer.waitFor;
import static com.quarilia.mit_atrade.trapattern.sale.trade.SaleAtyFragmentTransactionTest.confirm;
import static com.quarilia.mit_atrade.trapattern.sale.trade.SaleAtyFragmentTransactionTest.first;
import static com.quarilia.mit_atrade.trapattern.sale.trade.SaleAtyFragmentTransactionTest.list;
import static com.quarilia.mit_atrade.trapattern.sale.trade.SaleAtyFragmentTransactionTest.more;
import static com.quarilia.mit_atrade.trapattern.sale.trade.SaleAtyFragmentTransactionTest.rows;
import static com.quarilia.mit_atrade.trapattern.sale.trade.SaleAtyFragmentTransactionTest.show;
import static com.quarilia.mit_atrade.trapattern.sale.trade.SaleAtyFragmentTransactionTest.text;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.LiveServer;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 现货发售侧滑菜单的申购：商品申购、申购查询与撤销、配号与中签（服务端在下次登录时配给） */
@RunWith(RobolectricTestRunner.class)
public class SaleQueryScreensTest {

    private LiveServer live;
    private SaleAtyFragmentTransaction trade;

    @Before
    public void logIn() throws Exception {
        live = new LiveServer();
        trade = (SaleAtyFragmentTransaction) live.loginAndOpen(TradeMode.SALE, "5001", "111111");
    }

    @After
    public void stop() throws Exception {
        live.stop();
    }

    private Fragment more(int item) {
        return SaleAtyFragmentTransactionTest.more(live, trade, item);
    }

    /** 商品申购：定价发行的 YP01，申购 10 张 */
    private void subscribe() throws Exception {
        final SaleTradeSubscribeFragment screen = (SaleTradeSubscribeFragment) more(R.id.sd_menu_item_sale_ware_subscribe);
        // maxNum is set only once the screen's data has arrived, so typing before then could be
        // overwritten.
        waitFor(() -> screen.maxNum != null);
        screen.numInput.setText("10");
        screen.orderButton.performClick();
        confirm("申购成功！");
        // The subscribed count reading 10 shows that the screen has applied the server's reply.
        waitFor(() -> "已申购量：10".equals(screen.hasSubNumView.getText().toString()));
    }

    /**
     * Opens the menu item and waits for exactly count data rows, so callers can also wait for an
     * emptied list.
     */
    private ListView listed(int item, int count) throws Exception {
        final ListView list = list(more(item), R.id.tzp_subscribe_listview);
        waitFor(() -> rows(list) == count);
        return list;
    }

    @Test
    public void subscriptionReservesItsMoneyIsListedAndAtTheNextLoginIsAllottedAndHeld() throws Exception {
        subscribe();
        listed(R.id.sd_menu_item_sale_subscribe_query, 1);
        final ListView funds = (ListView) more(R.id.sd_menu_item_sale_funds_detail_query).getView()
                .findViewById(R.id.jq_trade_funds_listview);
        waitFor(() -> funds.getAdapter().getCount() == 11);
        assertEquals("冻结资金", text(funds.getAdapter().getView(4, null, funds), R.id.tv_name));
        // Row 4 of the 11 funds rows holds the money frozen by the pending subscription.
        assertEquals("580.58", text(funds.getAdapter().getView(4, null, funds), R.id.tv_value));

        // Logging in again is when the server allots, so the query lists change after this call.
        trade = (SaleAtyFragmentTransaction) live.loginAndOpen(TradeMode.SALE, "5001", "111111");
        // The subscription is no longer waiting, so its query lists none.
        listed(R.id.sd_menu_item_sale_subscribe_query, 0);
        assertEquals("YP01", ((Map<?, ?>) first(listed(R.id.sd_menu_item_sale_distribution, 1))).get("REQWAREID"));
        assertEquals("10", ((Map<?, ?>) first(listed(R.id.sd_menu_item_sale_passed_query, 1))).get("NUM"));
        final SaleOwnFragment own = (SaleOwnFragment) show(trade, 3);
        // Holdings now have 2 rows: the existing JD01 and the allotted YP01 at index 1.
        waitFor(() -> own.listAdapter.getCount() == 2);
        assertEquals("YP01", text(own.listAdapter.getView(1, null, null), R.id.txtCode));
    }

    @Test
    public void waitingSubscriptionIsRevokedByADoubleTap() throws Exception {
        subscribe();
        ListView list = listed(R.id.sd_menu_item_sale_subscribe_query, 1);
        // Two clicks on the first data row make the double tap that brings up the revoke confirm.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        confirm("撤单成功");
        waitFor(() -> rows(list) == 0);
    }
}
