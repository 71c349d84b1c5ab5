/*
 * Logs account 8001 into JQ mode and checks the trade pager's five pages, with 撤单 as the third
 * title. It then opens the entrust query from the side menu through TradeOrderFragmentTest.menu
 * and checks its title and the newest entrust.
 */
package com.quarilia.mit_atrade.trapattern.quote.trade;

import static com.quarilia.mit_atrade.LiveServer.waitFor;
import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.LiveServer;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 即期交易页：登录后五个交易页签；侧滑菜单的委托查询列出账户的委托 */
@RunWith(RobolectricTestRunner.class)
public class AtyFragmentTransactionTest {

    /**
     * A fresh server for each test instance; the constructor only declares the checked exceptions
     * its initializer may throw.
     */
    private final LiveServer live = new LiveServer();

    public AtyFragmentTransactionTest() throws Exception {
    }

    @After
    public void close() throws Exception {
        live.stop();
    }

    @Test
    public void jqTradeScreenShowsItsPagesAndTheMenuListsTheEntrusts() throws Exception {
        // Logging into JQ opens AtyFragmentTransaction, which the cast relies on.
        AtyFragmentTransaction trade = (AtyFragmentTransaction) live.loginAndOpen(TradeMode.JQ, "8001", "111111");
        ViewPager pager = (ViewPager) trade.findViewById(R.id.market_fragment_viewpager);
        assertEquals(5, pager.getAdapter().getCount());
        // Page index 2, the third page, is the revoke page.
        assertEquals("撤单", pager.getAdapter().getPageTitle(2));

        final QueryResultFragment entrusts = (QueryResultFragment) TradeOrderFragmentTest.menu(live, trade,
                R.id.sd_menu_item_agent_query);
        assertEquals("委托查询", ((TextView) entrusts.getActivity().findViewById(R.id.trade_tv_title)).getText().toString());
        // the data file's two past orders, the newest (the transfer of 4) first, both dealt
        waitFor(() -> entrusts.adapter.getCount() == 2);
        // Item 0 is the newest entrust; its raw fields are compared as strings.
        Map newest = (Map) entrusts.adapter.getItem(0);
        assertEquals("B", newest.get("OPENFLAT"));
        assertEquals("4", newest.get("TRUSTNUM"));
        assertEquals("C", newest.get("STATE"));
    }
}
