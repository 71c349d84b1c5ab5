/*
 * Logs account 8001 into JQ mode and sells 2 of a held contract from the holdings detail on page 3
 * as a transfer. It checks that the holding drops to 4, then finds the transfer first in the
 * transfer query from the side menu. The confirm and menu helpers come from
 * TradeOrderFragmentTest.
 */
package com.quarilia.mit_atrade.trapattern.quote.trade;

import static com.quarilia.mit_atrade.LiveServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.LiveServer;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** 即期持仓明细的转让（定转）：持仓减少，转让查询列出这笔转让 */
@RunWith(RobolectricTestRunner.class)
public class JqQueryPagesTest {

    private final LiveServer live = new LiveServer();

    public JqQueryPagesTest() throws Exception {
    }

    @After
    public void close() throws Exception {
        live.stop();
    }

    @Test
    public void aHeldContractIsTransferredAndListedInTheTransferQuery() throws Exception {
        AtyFragmentTransaction trade = (AtyFragmentTransaction) live.loginAndOpen(TradeMode.JQ, "8001", "111111");
        ((ViewPager) trade.findViewById(R.id.market_fragment_viewpager)).setCurrentItem(3);
        // FragmentPagerAdapter tags its pages android:switcher:<pager id>:<position>; setting the
        // current item first makes page 3 exist.
        final PreOrdersFragment held = (PreOrdersFragment) trade.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.market_fragment_viewpager + ":3");
        // The detail list sits inside a pull-to-refresh view, so its child count includes the
        // header row.
        final ListView detail = (ListView) ((PullToRefreshListView) held.getView()
                .findViewById(R.id.jq_trade_lview_pre_orders_detail)).getRefreshableView();
        // the user taps the contract's row, below the pull-to-refresh header, and sells 2 at 3600
        waitFor(() -> detail.getChildCount() == 2);
        // performItemClick passes the row view, its position 1 and its id to the list's item-click
        // listener, as a tap would; position 0 is the header.
        detail.performItemClick(detail.getChildAt(1), 1, detail.getItemIdAtPosition(1));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edtOwnPri)).setText("3600");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edtOwnNum)).setText("2");
        TradeOrderFragmentTest.confirm();
        assertTrue(LiveServer.latestMessage().startsWith("委托已成交"));
        // The contract's detail row stays, now with 4 left after 2 of it were sold.
        waitFor(() -> held.detailItems.size() == 1 && "4".equals(((Map) held.detailItems.get(0)).get("NUM")));

        final QueryResultFragment transfers = (QueryResultFragment) TradeOrderFragmentTest.menu(live, trade,
                R.id.sd_menu_item_transfer_query);
        // Two transfers are listed; the one at index 0 is this sale.
        waitFor(() -> transfers.adapter.getCount() == 2);
        Map transfer = (Map) transfers.adapter.getItem(0);
        assertEquals("S", transfer.get("FLAGBS"));
        assertEquals("2", transfer.get("FLATNUM"));
        assertEquals("3990.00", transfer.get("B_PRICE"));
    }
}
