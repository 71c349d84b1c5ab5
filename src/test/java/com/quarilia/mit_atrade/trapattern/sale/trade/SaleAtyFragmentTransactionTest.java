/*
 * Robolectric tests that log account 5001 into the sale trading screen against a LiveServer and
 * place orders through the buy and sell pages. They then check the results on the holdings, revoke
 * and funds tabs, and on screens opened from the side menu. Each test logs in afresh in logIn, and
 * stop shuts the server afterwards. The static helpers (show, more, list, rows, first, text, type,
 * confirm) are shared with SaleQueryScreensTest. They find pager pages by their fragment tag, open
 * menu items as a started AtyFragmentTransactionMore, and poll with waitFor until the server's
 * replies have arrived.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import static com.quarilia.mit_atrade.LiveServer.latestMessage;
import static com.quarilia.mit_atrade.LiveServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.LiveServer;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.AtyFragmentTransactionMore;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 现货发售交易界面（账号 5001 登录后）：买入、卖出、撤单、持仓、资金，及侧滑菜单的查询 */
@RunWith(RobolectricTestRunner.class)
public class SaleAtyFragmentTransactionTest {

    LiveServer live;
    SaleAtyFragmentTransaction trade;

    @Before
    public void logIn() throws Exception {
        live = new LiveServer();
        // loginAndOpen hands back the opened trade activity, which is cast to the sale screen this
        // class drives.
        trade = (SaleAtyFragmentTransaction) live.loginAndOpen(TradeMode.SALE, "5001", "111111");
    }

    @After
    public void stop() throws Exception {
        live.stop();
    }

    /**
     * Looks the page up without moving the pager, so the result is null if the page's fragment has
     * not yet been created.
     */
    private Fragment page(int position) {
        return page(trade, position);
    }

    private static Fragment page(FragmentActivity trade, int position) {
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so this
        // finds only pages the adapter has already instantiated.
        return trade.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager_trade_fragment + ":" + position);
    }

    /** Pages the trade screen to that tab. */
    static Fragment show(FragmentActivity trade, int position) throws Exception {
        ((ViewPager) trade.findViewById(R.id.viewpager_trade_fragment)).setCurrentItem(position);
        // setCurrentItem may create the page later, so the wait needs both the fragment and its
        // inflated view before the caller uses getView().
        waitFor(() -> page(trade, position) != null && page(trade, position).getView() != null);
        return page(trade, position);
    }

    /** Opens the side menu's item as the menu does, on the screen it starts. */
    static Fragment more(LiveServer live, FragmentActivity trade, int item) {
        // The click alone only records the intent the menu item starts; no screen is run yet.
        trade.getWindow().getDecorView().findViewById(item).performClick();
        // Builds the started activity from that recorded intent and hands it to live.open, which
        // brings up the screen as the menu would have.
        FragmentActivity screen = live.open(Robolectric.buildActivity(AtyFragmentTransactionMore.class,
                shadowOf(trade).getNextStartedActivity()));
        return screen.getSupportFragmentManager().findFragmentById(R.id.base_more_container);
    }

    static ListView list(Fragment screen, int id) {
        // The pull-to-refresh widget wraps a ListView; its adapter also counts the list's header
        // and footer views.
        return (ListView) ((PullToRefreshListView) screen.getView().findViewById(id)).getRefreshableView();
    }

    static int rows(ListView list) {
        // Counts data rows only: an adapter count of 3 with one header and one footer gives 1.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    static Object first(ListView list) {
        // The first data row sits just after the header views.
        return list.getAdapter().getItem(list.getHeaderViewsCount());
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /** The selected ware's details (limits, quantities) have come. */
    private static View ready(final BuySaleTradeFragment page) throws Exception {
        // currentWare gains LIMITUP only once the ware's detail reply is in, and the tests later
        // read LIMITUP and LIMITDOWN from it.
        waitFor(() -> page.currentWare != null && page.currentWare.containsKey("LIMITUP"));
        return page.getView();
    }

    /** Confirms the dialog shown; returns once the reply shows its message in a new dialog. */
    static void confirm(String message) throws Exception {
        LiveServer.press(R.id.positiveButton);
        // Remembers the dialog being confirmed, so that a matching message still on that same
        // dialog does not end the wait.
        final Dialog sent = ShadowDialog.getLatestDialog();
        waitFor(() -> ShadowDialog.getLatestDialog() != sent && message.equals(latestMessage()));
    }

    private static void order(View page, String price, String num, String message) throws Exception {
        type(page, R.id.trade_edit_price_input, price);
        type(page, R.id.trade_edit_num_input, num);
        page.findViewById(R.id.trade_btn_order).performClick();
        // A null message means no confirm is pressed here: the caller expects a refusal toast, or
        // presses the button itself.
        if (message != null) {
            confirm(message);
        }
    }

    @Test
    public void buyAtTheMarketDealsAndShowsInHoldingsFundsAndTodaysDeals() throws Exception {
        View buy = ready((BuySaleTradeFragment) page(0));
        // Switches the page to market price before ordering, so the price is typed as a blank.
        buy.findViewById(R.id.trade_wfi_img_switch_price_type).performClick();
        order(buy, " ", "2", "下单成功！");

        // Position 3 is the holdings tab.
        final SaleOwnFragment own = (SaleOwnFragment) show(trade, 3);
        waitFor(() -> own.listAdapter.getCount() == 1);
        View held = own.listAdapter.getView(0, null, null);
        assertEquals("JD01", text(held, R.id.txtCode));
        // 50 held at login plus the 2 just bought gives 52.
        assertEquals("52", text(held, R.id.txtQuotient));

        final Fragment deals = more(live, trade, R.id.sd_menu_item_sale_today_order);
        waitFor(() -> rows(list(deals, R.id.tzp_subscribe_listview)) == 1);
        Map<?, ?> deal = (Map<?, ?>) first(list(deals, R.id.tzp_subscribe_listview));
        assertEquals("2", deal.get("NUM"));
        // Adds the 0.1% fee to the deal amount: a CONTMONEY of 100.00 gives 100.100, which is
        // shown as "100.10".
        BigDecimal paid = new BigDecimal((String) deal.get("CONTMONEY")).multiply(new BigDecimal("1.001"));

        Fragment funds = more(live, trade, R.id.sd_menu_item_sale_funds_detail_query);
        final ListView items = (ListView) funds.getView().findViewById(R.id.jq_trade_funds_listview);
        // The funds list has 11 rows once loaded: row 0 carries the account number and row 3 the
        // outlay.
        waitFor(() -> items.getAdapter().getCount() == 11);
        assertEquals("5001", text(items.getAdapter().getView(0, null, items), R.id.tv_value));
        assertEquals("支出", text(items.getAdapter().getView(3, null, items), R.id.tv_name));
        // "%,.2f" adds grouping separators, so 1234.567 is shown as "1,234.57".
        assertEquals(String.format("%,.2f", paid.setScale(2, RoundingMode.HALF_UP)),
                text(items.getAdapter().getView(3, null, items), R.id.tv_value));

        // 历史成交：只有今天以前的（数据文件里的那笔）
        final Fragment history = more(live, trade, R.id.sd_menu_item_sale_his_deal);
        waitFor(() -> rows(list(history, R.id.tzp_subscribe_listview)) == 1);
        ListView past = list(history, R.id.tzp_subscribe_listview);
        assertEquals("JD01", ((Map<?, ?>) first(past)).get("WAREID"));
    }

    /** All 50 sold, the buy page's list loads empty; two buys then list the ware once, not once per buy. */
    @Test
    public void twoBuysAfterAnEmptyListListTheWareOnce() throws Exception {
        // Position 1 is the sell tab; selling all 50 at market leaves nothing held.
        View sell = ready((BuySaleTradeFragment) show(trade, 1));
        sell.findViewById(R.id.trade_wfi_img_switch_price_type).performClick();
        order(sell, " ", "50", "下单成功！");

        final BuySaleTradeFragment buy = (BuySaleTradeFragment) show(trade, 0);
        // With nothing held, the buy page's orderList reloads empty.
        waitFor(() -> buy.orderList.isEmpty());
        View form = ready(buy);
        form.findViewById(R.id.trade_wfi_img_switch_price_type).performClick();
        // After each buy, the wait needs the last row's WAREREMAIN to reach the running total, 1
        // then 2.
        for (String held : new String[]{"1", "2"}) {
            order(form, " ", "1", "下单成功！");
            waitFor(() -> !buy.orderList.isEmpty()
                    && held.equals(((Map<?, ?>) buy.orderList.get(buy.orderList.size() - 1)).get("WAREREMAIN")));
        }
        // A size of 1 shows that the second buy updated the existing row rather than adding
        // another.
        assertEquals(1, buy.orderList.size());
    }

    @Test
    public void waitingOrdersAreRevokedOneAloneAndTwoTogetherAndListedAsRevoked() throws Exception {
        BuySaleTradeFragment buy = (BuySaleTradeFragment) page(0);
        View form = ready(buy);
        for (int i = 0; i < 3; i++) { // 以跌停价买入：等待成交
            order(form, (String) buy.currentWare.get("LIMITDOWN"), "1", "下单成功！");
        }
        final RevokeFragment revoke = (RevokeFragment) show(trade, 2);
        final ListView waiting = list(revoke, R.id.tzp_trade_ptr_lv_revoke);
        // In round one, one of three orders is revoked once 3 rows show. In round two, 4 - 2 = 2
        // rows must show before both are revoked together.
        for (int[] chosen : new int[][]{{0}, {0, 1}}) {
            waitFor(() -> rows(waiting) == 4 - chosen.length);
            for (int row : chosen) {
                revoke.revokeAdapter.getView(row, null, waiting).findViewById(R.id.cb_selected).performClick();
            }
            // The button text counts the selected rows, which shows that the checkbox clicks
            // registered before revoking.
            waitFor(() -> text(revoke.getView(), R.id.tzp_trade_btn_revoke).equals("已选择" + chosen.length + "条，确认撤单"));
            revoke.revokeButton.performClick();
            confirm("撤单成功");
        }
        waitFor(() -> rows(waiting) == 0);

        final Fragment revoked = more(live, trade, R.id.sd_menu_item_sale_revoke_query);
        waitFor(() -> rows(list(revoked, R.id.tzp_subscribe_listview)) == 3);
        // Pulls up for the next page of revoked orders; with all 3 already shown, the page answers
        // with the no-more-data toast.
        new PageLoadListener((RevokeQueryFragment) revoked).onPullUpToRefresh();
        waitFor(() -> ((RevokeQueryFragment) revoked).pageIndex == 1);
        assertEquals(revoked.getString(R.string.no_more_data), ShadowToast.getTextOfLatestToast());
        final Fragment orders = more(live, trade, R.id.sd_menu_item_sale_order_query);
        waitFor(() -> rows(list(orders, R.id.tzp_subscribe_listview)) == 3);
        // The order query lists the same 3 orders, and its first row carries STATUS "D".
        assertEquals("D", ((Map<?, ?>) first(list(orders, R.id.tzp_subscribe_listview))).get("STATUS"));
    }

    @Test
    public void sellingMoreThanHeldIsRefusedByThePageOrElseByTheServer() throws Exception {
        BuySaleTradeFragment sell = (BuySaleTradeFragment) show(trade, 1);
        View form = ready(sell);
        String limitUp = (String) sell.currentWare.get("LIMITUP");
        // 150.005 is not a multiple of the 0.01 tick, so the page refuses it with a toast and
        // shows no dialog.
        order(form, "150.005", "1", null);
        assertEquals("价格必须为最小变动价位:0.01的整数倍", ShadowToast.getTextOfLatestToast());
        order(form, limitUp, "60", null); // 持有 50
        assertEquals("输入数量必须小于最大可卖量！", ShadowToast.getTextOfLatestToast());

        order(form, limitUp, "30", "下单成功！"); // 以涨停价卖出：等待成交
        // The page lets this order through, so the confirm is pressed by hand and the refusal
        // comes as the server's toast.
        order(form, limitUp, "30", null); // 持有 50，等待中的卖单已占 30
        LiveServer.press(R.id.positiveButton);
        waitFor(() -> "可卖数量不足".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void fundsTabOpensOnceTheFundsPasswordIsRight() throws Exception {
        // Position 4 is the funds tab, which asks for the funds password in a dialog before
        // showing anything.
        TradeFundsFragment funds = (TradeFundsFragment) show(trade, 4);
        // Enters a wrong password, then the right one, waiting each time for that dialog to close.
        for (String password : new String[]{"000000", "222222"}) {
            final Dialog asking = ShadowDialog.getLatestDialog();
            ((EditText) asking.findViewById(R.id.xg_funds_dialog_edit_pwd)).setText(password);
            asking.findViewById(R.id.positiveButton).performClick();
            waitFor(() -> !asking.isShowing());
        }
        // The latest toast is still the wrong password's, so the right password raised no toast of
        // its own.
        assertEquals("资金密码错误", ShadowToast.getTextOfLatestToast());
        // Runs the child transaction at once, so the bank fragment is attached before it is looked
        // up.
        funds.getChildFragmentManager().executePendingTransactions();
        View bank = funds.getChildFragmentManager().findFragmentById(R.id.xg_funds_fragment_container).getView();
        assertEquals("中国建设银行", text(bank, R.id.xg_funds_tv_bank_name));
    }
}
