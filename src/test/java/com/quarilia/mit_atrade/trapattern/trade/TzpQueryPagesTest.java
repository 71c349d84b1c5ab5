package com.quarilia.mit_atrade.trapattern.trade;

import static com.quarilia.mit_atrade.trapattern.conditionorder.trade.XgServer.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.conditionorder.trade.XgServer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** TZP 的查询页：存货(资金、持有、按可卖数量排序)、申购查询、配号与中签(日期区间)、历史成交与委托(翻页) */
@RunWith(RobolectricTestRunner.class)
public class TzpQueryPagesTest {

    private XgServer server;

    @Before
    public void open() throws Exception {
        server = TzpAtyFragmentTransactionTest.tzpServer();
    }

    @After
    public void close() {
        server.stop();
    }

    /** The list of a page; its row 0 is the pull-to-refresh header. */
    private static ListView rows(View page, int id) {
        return (ListView) ((PullToRefreshListView) page.findViewById(id)).getRefreshableView();
    }

    private static String holding(String ware, String sellable) {
        return "{\"WAREID\":\"" + ware + "\",\"WARENAME\":\"藏品\",\"WAREREMAIN\":\"5\",\"CANSNUM\":\"" + sellable
                + "\",\"COSTPRICE\":\"10\",\"NEWPRICE\":\"11\",\"BSFLOAT\":\"1\",\"MARKETVAL\":\"55\"}";
    }

    private static String wares(ListView list) {
        StringBuilder order = new StringBuilder();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            order.append(((Map) list.getAdapter().getItem(i)).get("WAREID"));
        }
        return order.toString();
    }

    @Test
    public void storeShowsTheFundsAndSortsTheHoldingsBySellableQuantity() throws Exception {
        server.replies.put("MTTZP1012", "{\"STATE\":\"0\",\"DATAS\":[{\"ENABLEMONEY\":\"800\",\"MONEYREMAIN\":\"900\","
                + "\"NEWMARKETVAL\":\"300\",\"ASSETSSUM\":\"1200\"}]}");
        server.replies.put("MTTZP1008", "{\"STATE\":\"0\",\"DATAS\":[" + holding("A", "1") + "," + holding("C", "3") + "," + holding("B", "2") + "]}");
        final View store = XgServer.show(new StoreFragment()).getView();
        final ListView list = rows(store, R.id.tzp_store_listview);
        waitFor(() -> list.getAdapter().getCount() == 4);
        waitFor(() -> "800".equals(((TextView) store.findViewById(R.id.tzp_store_tv_enablemoney)).getText().toString()));
        assertEquals("1200", ((TextView) store.findViewById(R.id.tzp_store_tv_assetssum)).getText().toString());

        store.findViewById(R.id.tzp_store_title_bt_two).performClick();
        waitFor(() -> "CBA".equals(wares(list)));
        store.findViewById(R.id.tzp_store_title_bt_two).performClick();
        waitFor(() -> "ABC".equals(wares(list)));
    }

    @Test
    public void subscriptionsAreListed() throws Exception {
        server.replies.put("MTTZP1010", "{\"STATE\":\"0\",\"DATAS\":[{\"ORDERNO\":\"N1\",\"TIME\":\"093000\",\"WAREID\":\"W1\",\"WARENAME\":\"藏品\","
                + "\"PRICE\":\"10\",\"NUM\":\"5\",\"BAILMONEY\":\"50\"}]}");
        final ListView list = rows(XgServer.show(new SubscribeFragment()).getView(), R.id.tzp_subscribe_listview);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("T1", server.got("MTTZP1010").get("TRADERID"));
    }

    @Test
    public void distributionAndPassedOrdersAskForTheLastWeek() throws Exception {
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
        String today = day.format(new Date());
        String weekAgo = day.format(new Date(System.currentTimeMillis() - 7L * 24 * 60 * 60 * 1000));
        server.replies.put("MTTZP1019", "{\"STATE\":\"0\",\"DATAS\":[{\"MATCHDATE\":\"" + today + "\",\"MATCHNO\":\"M1\","
                + "\"WAREID\":\"W1\",\"WARENAME\":\"藏品\",\"NUM\":\"5\"}]}");
        server.replies.put("MTTZP1020", "{\"STATE\":\"0\",\"DATAS\":[{\"LOTDATE\":\"" + today + "\",\"WAREID\":\"W1\","
                + "\"WARENAME\":\"藏品\",\"NUM\":\"5\",\"PRICE\":\"10\",\"REQMONEY\":\"50\"}]}");

        final ListView distribution = rows(XgServer.show(new DistributionFragment()).getView(), R.id.tzp_distribution_listview);
        waitFor(() -> distribution.getAdapter().getCount() == 2);
        assertEquals(weekAgo, server.got("MTTZP1019").get("BDATE"));
        assertEquals(today, server.got("MTTZP1019").get("EDATE"));

        final ListView passed = rows(XgServer.show(new PassedOrdersFragment()).getView(), R.id.tzp_passed_listview);
        waitFor(() -> passed.getAdapter().getCount() == 2);
        assertEquals(today, server.got("MTTZP1020").get("EDATE"));
    }

    @Test
    public void historyDealsAndOrdersLoadTheNextPageOnPullUp() throws Exception {
        server.replies.put("MTTZP1021", "{\"STATE\":\"0\",\"DATAS\":[{\"FDATE\":\"20240102\",\"FTIME\":\"093000\",\"WAREID\":\"W1\","
                + "\"WARENAME\":\"藏品\",\"BUYORSAL\":\"B\",\"CONTPRICE\":\"10\",\"CONTNUM\":\"1\",\"CONTMONEY\":\"10\"}]}");
        server.replies.put("MTTZP1022", "{\"STATE\":\"0\",\"DATAS\":[{\"FDATE\":\"20240102\",\"FTIME\":\"093000\",\"SERIALNO\":\"S1\","
                + "\"WAREID\":\"W1\",\"WARENAME\":\"藏品\",\"BUYORSAL\":\"S\",\"PRICE\":\"10\",\"NUM\":\"1\"}]}");
        HisDealFragment deals = XgServer.show(new HisDealFragment());
        final ListView dealRows = rows(deals.getView(), R.id.tzp_his_deal_listview);
        waitFor(() -> dealRows.getAdapter().getCount() == 2);
        new HisDealRefreshListener(deals).onPullUpToRefresh();
        waitFor(() -> dealRows.getAdapter().getCount() == 3);
        assertEquals("2", server.got("MTTZP1021").get("PAGE"));

        HisOrderFragment orders = XgServer.show(new HisOrderFragment());
        final ListView orderRows = rows(orders.getView(), R.id.tzp_his_order_listview);
        waitFor(() -> orderRows.getAdapter().getCount() == 2);
        new RefreshListener(orders).onPullUpToRefresh();
        waitFor(() -> orderRows.getAdapter().getCount() == 3);
        assertEquals("20", server.got("MTTZP1022").get("ROWS"));
    }
}
