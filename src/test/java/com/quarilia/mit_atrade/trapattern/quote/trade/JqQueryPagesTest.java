package com.quarilia.mit_atrade.trapattern.quote.trade;

import static com.quarilia.mit_atrade.trapattern.conditionorder.trade.XgServer.waitFor;
import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.conditionorder.trade.XgServer;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** 即期交易的查询页：持仓明细转让、成交明细与汇总、委托查询翻页 */
@RunWith(RobolectricTestRunner.class)
public class JqQueryPagesTest {

    private XgServer server;

    @Before
    public void open() throws Exception {
        server = TradeOrderFragmentTest.jqServer();
    }

    @After
    public void close() {
        server.stop();
    }

    /** The list of a page; its row 0 is the pull-to-refresh header. */
    private static ListView rows(View page, int id) {
        return (ListView) ((PullToRefreshListView) page.findViewById(id)).getRefreshableView();
    }

    /** Opens the JQ trading screen on one of its pages. */
    private static View page(int position) {
        AtyFragmentTransaction activity = XgServer.open(Robolectric.buildActivity(AtyFragmentTransaction.class));
        ((ViewPager) activity.findViewById(R.id.market_fragment_viewpager)).setCurrentItem(position);
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.market_fragment_viewpager + ":" + position).getView();
    }

    @Test
    public void aHeldContractIsTransferredTheOppositeWay() throws Exception {
        server.replies.put("MTJQ1010", "{\"STATE\":\"0\",\"MSG\":\"1\",\"DATAS\":[{\"WAREID\":\"W1\",\"CONTNO\":\"C7\","
                + "\"CONTDATE\":\"20240102\",\"BUYORSAL\":\"B\",\"PRICE\":\"100\",\"NUM\":\"3\"}]}");
        server.replies.put("MTJQ1002", "{\"STATE\":\"0\",\"MSG\":\"转让成功\"}");
        View held = page(3);
        final ListView detail = rows(held, R.id.jq_trade_lview_pre_orders_detail);
        // the user taps the contract's row, below the pull-to-refresh header
        waitFor(() -> detail.getChildCount() == 2);
        detail.performItemClick(detail.getChildAt(1), 1, detail.getItemIdAtPosition(1));
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.edtOwnPri).getRootView();
        ((EditText) dialog.findViewById(R.id.edtOwnPri)).setText("101");
        XgServer.press(R.id.positiveButton);

        Map<String, String> sent = server.await("MTJQ1002");
        assertEquals("C7", sent.get("CONTNO"));
        assertEquals("20240102", sent.get("CONTDATE"));
        assertEquals("101", sent.get("PRICE"));
        assertEquals("S", sent.get("BUYORSAL"));
        waitFor(() -> "转让成功".equals(XgServer.latestMessage()));
    }

    @Test
    public void dealsShowTheDetailAndSwitchToTheSummary() throws Exception {
        server.replies.put("MTJQ1009", "{\"STATE\":\"0\",\"MSG\":\"1\",\"DATAS\":[{\"CONTNO\":\"C1\",\"WAREID\":\"W1\","
                + "\"BUYORSAL\":\"B\",\"PRICE\":\"100\",\"NUM\":\"2\",\"COMMMONEY\":\"1\"}]}");
        server.replies.put("MTJQ1013", "{\"STATE\":\"0\",\"DATAS\":[{\"WAREID\":\"W1\",\"CONTNUM\":\"2\"},{\"WAREID\":\"W2\",\"CONTNUM\":\"1\"}]}");
        View deals = page(4);
        final ListView detail = rows(deals, R.id.jq_trade_lview_deal_detail);
        final ListView summary = rows(deals, R.id.jq_trade_lview_deal_summary);
        waitFor(() -> detail.getAdapter().getCount() == 2 && summary.getAdapter().getCount() == 3);
        deals.findViewById(R.id.jq_trade_ibtn_deal_detail).performClick();
        assertEquals(View.VISIBLE, deals.findViewById(R.id.jq_trade_deal_summary).getVisibility());
        assertEquals(View.GONE, deals.findViewById(R.id.jq_trade_deal_detail).getVisibility());
    }

    @Test
    public void entrustQueryPagesTwelveRowsAtATime() throws Exception {
        server.replies.put("MTJQ1007", "{\"STATE\":\"0\",\"DATAS\":[{\"ORDERNO\":\"N1\",\"WAREID\":\"W1\",\"BUYORSAL\":\"B\","
                + "\"OPENFLAT\":\"A\",\"TRUSTPRICE\":\"100\",\"TRUSTNUM\":\"2\",\"STATE\":\"A\",\"TIME\":\"093000\"}]}");
        final QueryResultFragment query = XgServer.show(new QueryResultFragment(1));
        final ListView list = rows(query.getView(), R.id.jq_query_result_ptr_lv);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("12", server.got("MTJQ1007").get("ROWS"));

        new QueryRefreshListener(query).onPullUpToRefresh();
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("2", server.got("MTJQ1007").get("PAGE"));
    }
}
