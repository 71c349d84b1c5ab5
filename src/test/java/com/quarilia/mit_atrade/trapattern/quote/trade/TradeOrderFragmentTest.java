/*
 * Robolectric tests of the JQ (即期) trade screen; each test logs in as 8001 on a fresh LiveServer.
 * Orders are placed through the pager's buy and sell pages with order() and confirmed with
 * confirm(). Results are checked on the revoke, positions and deals pages and in the side-menu
 * query screens opened in AtyFragmentTransactionMore. One test seeds orders directly through the
 * API to page a query list, switching the shadowed Wi-Fi off for one pull-up. The other tests
 * cover a deal, a revoke, 转今 closing today's contract, and an order refused for lack of money.
 */
package com.quarilia.mit_atrade.trapattern.quote.trade;

import static com.quarilia.mit_atrade.LiveServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.LiveServer;
import com.quarilia.mit_atrade.api.ApiClient;
import com.quarilia.mit_atrade.funds.FundsDetailFragment;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.AtyFragmentTransactionMore;
import com.quarilia.mit_atrade.trapattern.common.model.PatternConfig;
import com.quarilia.mit_atrade.trapattern.jq.JqApi;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 即期交易：登录 8001 后下单、撤单、转今，资金不足时显示服务器的提示 */
@RunWith(RobolectricTestRunner.class)
public class TradeOrderFragmentTest {

    private LiveServer live;
    private AtyFragmentTransaction activity;
    private ViewPager pager;

    @Before
    public void open() throws Exception {
        live = new LiveServer();
        activity = (AtyFragmentTransaction) live.loginAndOpen(TradeMode.JQ, "8001", "111111");
        pager = (ViewPager) activity.findViewById(R.id.market_fragment_viewpager);
    }

    @After
    public void close() throws Exception {
        live.stop();
    }

    private Fragment page(int position) {
        // Setting the current item makes the pager create the page, so the tag lookup that follows
        // finds it instead of returning null.
        pager.setCurrentItem(position);
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.market_fragment_viewpager + ":" + position);
    }

    /** Taps an item of the side menu: the page it opens in the "more" screen. */
    static Fragment menu(LiveServer live, Activity trade, int item) {
        // Unlike the NFXG helper, this one taps the item without opening the menu first.
        trade.findViewById(item).performClick();
        // getNextStartedActivity takes the intent the tap started; the page returned is the one
        // the more screen hosts for it.
        AtyFragmentTransactionMore more = live.open(Robolectric.buildActivity(AtyFragmentTransactionMore.class,
                shadowOf(trade).getNextStartedActivity()));
        return more.getSupportFragmentManager().findFragmentById(R.id.base_more_container);
    }

    /**
     * Orders on the buy (0) or sell (1) page: 转让 or 转今 chosen when given, the ware's price of that key typed (or
     * the market price chosen when null) and the quantity.
     */
    private TradeOrderFragment order(int position, int openFlat, String price, String num) throws Exception {
        final TradeOrderFragment page = (TradeOrderFragment) page(position);
        // LIMITUP arrives after the ware, so both are waited for before any price is read.
        waitFor(() -> page.currentWare != null && page.currentWare.get("LIMITUP") != null);
        View view = page.getView();
        // 0 leaves the page's current open/flat choice; any other value is the id of the radio to
        // tap.
        if (openFlat != 0) {
            view.findViewById(openFlat).performClick();
        }
        // With null, the price-type switch is tapped to choose the market price; otherwise the
        // price is read from the ware under the given key, such as LIMITUP or LIMITDOWN.
        if (price == null) {
            view.findViewById(R.id.trade_wfi_img_switch_price_type).performClick();
        } else {
            ((EditText) view.findViewById(R.id.trade_edit_price_input)).setText((String) page.currentWare.get(price));
        }
        ((EditText) view.findViewById(R.id.trade_edit_num_input)).setText(num);
        view.findViewById(R.id.trade_btn_order).performClick();
        return page;
    }

    /** Presses the confirm dialog's OK and waits for the message of the server's answer. */
    static void confirm() throws Exception {
        final Dialog asked = ShadowDialog.getLatestDialog();
        LiveServer.press(R.id.positiveButton);
        // Comparing with the dialog held before the press waits until the confirm dialog has been
        // replaced, and then for a message.
        waitFor(() -> ShadowDialog.getLatestDialog() != asked && LiveServer.latestMessage() != null);
    }

    private PreOrdersFragment positions() throws Exception {
        final PreOrdersFragment page = (PreOrdersFragment) page(3);
        // An empty list means the positions have not loaded yet.
        waitFor(() -> page.detailItems.size() > 0);
        return page;
    }

    @Test
    public void aBuyDealsAndShowsInThePositionsTheDealsAndTheFunds() throws Exception {
        // the second ware of the list, copper
        final TradeOrderFragment buy = (TradeOrderFragment) page(0);
        // Two wares in the spinner; index 1 is CU100.
        waitFor(() -> buy.wareAdapter.getCount() == 2);
        buy.wareSpinner.setSelection(1);
        // The ware changes asynchronously; its limits are waited for too, so order() reads the
        // copper prices.
        waitFor(() -> "CU100".equals(buy.currentWare.get("WAREID")) && buy.currentWare.get("LIMITUP") != null);
        // Buying at the limit-up price deals at once, as the message checked below shows.
        order(0, 0, "LIMITUP", "2");
        confirm();
        assertTrue(LiveServer.latestMessage().startsWith("委托已成交"));
        // the holdings by ware, sorted by the quantity bought: copper 2, then silver 6
        waitFor(() -> buy.summaryAdapter.getCount() == 2);
        // This header button reorders the summary, after which CU100 comes first with 2 bought.
        buy.getView().findViewById(R.id.trade_btn_buy_avg_price_num).performClick();
        waitFor(() -> "CU100".equals(((Map) buy.summaryAdapter.getItem(0)).get("WAREID")));
        assertEquals("2", ((Map) buy.summaryAdapter.getItem(0)).get("BHOLDNUM"));

        // Two positions: the silver held before and the copper just bought.
        assertEquals(2, positions().detailItems.size());
        final TradeDealFragment deals = (TradeDealFragment) page(4);
        // Three deal rows and two summary rows, one per ware.
        waitFor(() -> deals.detailRows.size() == 3 && deals.summaryRows.size() == 2);
        Map deal = (Map) deals.detailRows.get(0);
        assertEquals("CU100", deal.get("WAREID"));
        // Row 0 is the copper deal just made, with open/flat flag A.
        assertEquals("A", deal.get("OPENFLAT"));
        deals.getView().findViewById(R.id.jq_trade_ibtn_deal_detail).performClick();
        // The detail button switches to the summary view.
        assertEquals(View.VISIBLE, deals.getView().findViewById(R.id.jq_trade_deal_summary).getVisibility());

        // 资金查询: today's fee is the deal's, today's out-transfer the data file's 转出
        final ListView funds = (ListView) menu(live, activity, R.id.sd_menu_item_funds_detail_query).getView()
                .findViewById(R.id.jq_trade_funds_listview);
        // 13 rows once the funds query has loaded.
        waitFor(() -> funds.getAdapter().getCount() == 13);
        // Row 4 is the fee and row 3 the out-transfer, which is 50000 in the data file.
        FundsDetailFragment.FundsRow fee = (FundsDetailFragment.FundsRow) funds.getAdapter().getItem(4);
        assertEquals("交易手续费", fee.title);
        assertEquals(deal.get("COMMMONEY"), fee.value);
        assertEquals("50000", ((FundsDetailFragment.FundsRow) funds.getAdapter().getItem(3)).value);
    }

    @Test
    public void aWaitingOrderIsRevokedAndListedAsRevoked() throws Exception {
        // Buying at the limit-down price leaves the order waiting, so it can be revoked.
        order(0, 0, "LIMITDOWN", "2");
        confirm();
        assertTrue(LiveServer.latestMessage().startsWith("委托成功"));
        final RevokeFragment revoke = (RevokeFragment) page(2);
        final ListView list = (ListView) ((PullToRefreshListView) revoke.getView()
                .findViewById(R.id.jq_trade_ptr_lv_revoke)).getRefreshableView();
        // row 0 is the pull-to-refresh header: the user taps the order's row below it
        waitFor(() -> list.getChildCount() == 2);
        // The order number is kept so the same order can be found in the revoke query.
        String orderNo = (String) ((Map) revoke.orders.get(0)).get("ORDERNO");
        // performItemClick passes the row's view, position 1 and its id, as a tap on the order's
        // row would.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        waitFor(() -> revoke.selectedKeys.size() == 1);
        revoke.getView().findViewById(R.id.jq_trade_btn_revoke).performClick();
        confirm();
        assertEquals("撤单成功", LiveServer.latestMessage());
        // The revoked order leaves the page's list.
        assertEquals(0, revoke.orders.size());

        // 撤单查询
        final QueryResultFragment revoked = (QueryResultFragment) menu(live, activity, R.id.sd_menu_item_revoke_query);
        // The revoke query lists just that one order.
        waitFor(() -> revoked.adapter.getCount() == 1);
        assertEquals(orderNo, ((Map) revoked.adapter.getItem(0)).get("ORDERNO"));
    }

    /** 委托查询:转屏重建后仍是委托查询;没有网络时的上拉不跳过一页,网络恢复后上拉接着第二页 */
    @Test
    public void theAgentQuerySurvivesRecreationAndPagesOnAfterAnOfflinePullUp() throws Exception {
        PatternConfig pattern = ATradeApp.config.findPattern(TradeMode.JQ);
        Map order = new HashMap();
        // The JQ pattern's alias and theme serve as the trader id and password for the direct
        // calls.
        order.put("TRADERID", pattern.getAlias());
        order.put("TRADEPWD", pattern.getTheme());
        order.put("WAREID", "AG100");
        order.put("PRICE", "0");
        order.put("NUM", "1");
        order.put("OPENFLAT", "A");
        order.put("BUYORSAL", "B");
        for (int i = 0; i < 12; i++) {
            // Each order request needs a fresh token, so one is fetched on each pass.
            order.put("TOKEN", new ApiClient().requestToken().get("TOKEN"));
            new JqApi().requestFunc1001(order);
        }
        // Without NUM, the same map serves as the query of all entrusts; all is their count, the
        // seeded 12 plus any others on the server.
        order.remove("NUM");
        int all = ((List) new JqApi().requestFunc1007(order).get("DATAS")).size();

        activity.findViewById(R.id.sd_menu_item_agent_query).performClick();
        ActivityController<AtyFragmentTransactionMore> more = Robolectric.buildActivity(AtyFragmentTransactionMore.class,
                shadowOf(activity).getNextStartedActivity());
        live.open(more);
        // The activity is recreated before the checks, so the title and list below come from the
        // rebuilt page.
        more.recreate();
        final QueryResultFragment agents = (QueryResultFragment) more.get().getSupportFragmentManager()
                .findFragmentById(R.id.base_more_container);
        assertEquals("委托价/量", ((TextView) agents.getView().findViewById(R.id.jq_query_result_title_btn_three)).getText());
        // The first page shows 12 entrusts.
        waitFor(() -> agents.adapter.getCount() == 12);

        ConnectivityManager connectivity = (ConnectivityManager) agents.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = shadowOf(connectivity);
        NetworkInfo wifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Removing the Wi-Fi info makes the device appear offline for the first pull-up.
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        agents.refreshListener.onPullUpToRefresh();
        // The saved info restores the network before the second pull-up.
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        agents.refreshListener.onPullUpToRefresh();
        // The second pull-up appends at most 12 more: with all at 15 the list holds 15, and with
        // 30 it holds 24.
        waitFor(() -> agents.adapter.getCount() == Math.min(all, 24));
    }

    @Test
    public void transferTodayClosesTodaysContractFirst() throws Exception {
        order(0, 0, null, "2");
        // order() stops at the confirm dialog, so its labels can be read before confirm().
        assertEquals("市价", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.kind_price)).getText().toString());
        confirm();
        assertTrue(LiveServer.latestMessage().startsWith("委托已成交"));
        // 9 exceeds the quantity that may be transferred, so a toast rejects it before any dialog
        // opens.
        order(1, R.id.trade_rbtn_make_over_today, "LIMITDOWN", "9");
        assertEquals("输入数量必须小于卖可转量！", ShadowToast.getTextOfLatestToast());

        // 2, the quantity bought today, passes.
        order(1, R.id.trade_rbtn_make_over_today, "LIMITDOWN", "2");
        assertEquals("转今优", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.order_type)).getText().toString());
        confirm();
        assertTrue(LiveServer.latestMessage().startsWith("委托已成交"));
        // the contract bought today is closed, the one of 2016 is held whole
        Map held = (Map) positions().detailItems.get(0);
        assertEquals(1, positions().detailItems.size());
        assertEquals("20160601", held.get("CONTDATE"));
        // The 6 of that contract are left untouched.
        assertEquals("6", held.get("NUM"));
    }

    @Test
    public void anOrderBeyondTheMoneyShowsTheServersMessage() throws Exception {
        TradeOrderFragment buy = (TradeOrderFragment) page(0);
        // MAXBQTY is waited for separately because it arrives after the ware.
        waitFor(() -> buy.currentWare != null && buy.currentWare.get("MAXBQTY") != null);
        // the most it may buy at the current price, at the limit-up price
        order(0, 0, "LIMITUP", (String) buy.currentWare.get("MAXBQTY"));
        // The confirm button is pressed directly and the answer is waited for as a toast, not
        // through confirm().
        LiveServer.press(R.id.positiveButton);
        waitFor(() -> "可用资金不足".equals(ShadowToast.getTextOfLatestToast()));
    }
}
