/*
 * Logs account 6001 into OTC mode on a LiveServer and drives the trade screen's pages: 0 opens
 * positions, 1 closes them, 2 lists waiting orders to revoke, 3 shows own funds and holdings, and
 * 4 lists deals. page selects a pager item before finding its fragment, list unwraps the
 * pull-to-refresh view, and rows and row step over that list's header entry. open, close and the
 * static helpers type, text, order and confirm are reused by OtcAtyTransMarketCPTest and
 * OtcAtyTransSpecialCPTest, which call open before any helper.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import static com.quarilia.mit_atrade.LiveServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.LiveServer;
import com.quarilia.mit_atrade.funds.FundsDetailFragment;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.AtyFragmentTransactionMore;
import com.quarilia.mit_atrade.trapattern.common.activity.AtyLogin;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;

import java.math.BigDecimal;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** OTC 交易界面（6001 登录后）：市价建仓占用订金、指价建仓等待与撤单、平仓页平仓、资金不足、止损平仓、切换模式、侧滑菜单 */
@RunWith(RobolectricTestRunner.class)
public class OtcAtyFragmentTransactionTest {

    /**
     * Package-private and set by open, so the close-screen tests in this package can reach them
     * through an instance.
     */
    LiveServer live;
    OtcAtyFragmentTransaction activity;

    @Before
    public void open() throws Exception {
        live = new LiveServer();
        activity = (OtcAtyFragmentTransaction) live.loginAndOpen(TradeMode.OTC, "6001", "111111");
        // Waits until the open page has its buyStopLossDc and the position list shows one row, so
        // tests start with that page loaded and one position held.
        waitFor(() -> ((OpenClosePositionFragment) page(0)).buyStopLossDc != null && rows(0, R.id.ase_lview_otc_trade_position_detail) == 1);
    }

    @After
    public void close() throws Exception {
        live.stop();
    }

    Fragment page(int position) {
        ((ViewPager) activity.findViewById(R.id.market_fragment_viewpager)).setCurrentItem(position);
        // Selecting the item first lets the pager create the page; FragmentPagerAdapter tags its
        // fragments android:switcher:<pager id>:<position>, so the lookup finds the one shown.
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.market_fragment_viewpager + ":" + position);
    }

    ListView list(int position, int id) {
        // The id names a PullToRefreshListView; its inner ListView holds the adapter.
        return (ListView) ((PullToRefreshListView) page(position).getView().findViewById(id)).getRefreshableView();
    }

    /** The rows of a page's list, less its pull-to-refresh header. */
    int rows(int position, int id) {
        // The adapter's first entry is the header, so an adapter count of 2 means one row.
        return list(position, id).getAdapter().getCount() - 1;
    }

    @SuppressWarnings("unchecked")
    Map<String, String> row(int position, int id, int index) {
        // Index 0 maps to adapter position 1, the first row under the header; the items are read
        // as maps of field names to strings.
        return (Map<String, String>) list(position, id).getAdapter().getItem(index + 1);
    }

    /** Taps a button of the first position row, which starts a close screen for that position. */
    <T extends Activity> T openFromRow(int button, Class<T> screen) {
        ListView positions = list(0, R.id.ase_lview_otc_trade_position_detail);
        // Adapter position 1 is the first row under the header; a fresh row view is built, and
        // tapping its button starts the close screen.
        positions.getAdapter().getView(1, null, positions).findViewById(button).performClick();
        // Builds the close screen from the intent that the tap started.
        return live.open(Robolectric.buildActivity(screen, shadowOf(activity).getNextStartedActivity()));
    }

    /** Confirms an order of a close screen and closes its result dialog, which closes the screen. */
    static void confirm(Activity screen) throws Exception {
        // The order confirmation dialog is kept so that the wait below can tell the result dialog
        // apart from it; both are answered through the same positive button id.
        Dialog confirm = ShadowDialog.getLatestDialog();
        LiveServer.press(R.id.positiveButton);
        waitFor(() -> ShadowDialog.getLatestDialog() != confirm && ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton) != null);
        LiveServer.press(R.id.positiveButton);
        // Returns only once the close screen is finishing.
        waitFor(screen::isFinishing);
    }

    static void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Taps the order button and confirms the order the dialog shows; the reply is toasted (or shown in a dialog when refused). */
    static void order(View page) throws Exception {
        // Clears earlier toasts, so the wait below sees only this order's answer.
        ShadowToast.reset();
        page.findViewById(R.id.otc_trade_btn_order).performClick();
        // The confirmation must show the quantity typed on the page before it is accepted.
        assertEquals(text(page, R.id.otc_trade_edit_num_input), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.kind_num));
        LiveServer.press(R.id.positiveButton);
        // Ends on whichever answer arrives; the caller checks which one it was.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null || LiveServer.latestMessage() != null);
    }

    @Test
    public void marketOpenShowsInThePositionsWithItsMarginTakenFromTheFunds() throws Exception {
        View open = page(0).getView();
        type(open, R.id.otc_trade_edit_num_input, "2");
        order(open);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("建仓成功"));
        // The @Before position row plus the new one.
        waitFor(() -> rows(0, R.id.ase_lview_otc_trade_position_detail) == 2);

        OwnTradeFragment own = (OwnTradeFragment) page(3);
        waitFor(() -> text(own.getView(), R.id.otc_own_funds_tv_occupancy).length() > 0 && own.collectAdapter.getCount() == 1);
        // Both buys of one ware collect in one holding row: the 2 held before plus the 2 bought is
        // 4.
        assertEquals("4", ((Map<?, ?>) own.collectAdapter.getItem(0)).get("HOLD_NUM"));
        BigDecimal margin = new BigDecimal(text(own.getView(), R.id.otc_own_funds_tv_occupancy));
        BigDecimal available = new BigDecimal(text(own.getView(), R.id.otc_own_funds_tv_useable));
        // 两笔各 2 手、约 1250 的黄金，订金 10%：约 500；可用 = 500000 - 订金 - 两笔手续费
        assertTrue(margin.toString(), margin.compareTo(new BigDecimal(480)) > 0 && margin.compareTo(new BigDecimal(520)) < 0);
        // Whatever the available balance lost beyond the margin is taken as the two deals' fees,
        // expected strictly between 1.4 and 1.6.
        BigDecimal fees = new BigDecimal(500000).subtract(available).subtract(margin);
        assertTrue(fees.toString(), fees.compareTo(new BigDecimal("1.4")) > 0 && fees.compareTo(new BigDecimal("1.6")) < 0);
    }

    @Test
    public void limitOpenWaitsInTheRevokeListAndCanBeRevoked() throws Exception {
        View open = page(0).getView();
        // Switches the open page from market to limit price, so the typed price is used.
        open.findViewById(R.id.otc_trade_btn_market_or_limit_price).performClick();
        type(open, R.id.otc_trade_edit_price_input, "1000.00");
        type(open, R.id.otc_trade_edit_num_input, "1");
        order(open);
        // A limit of 1000.00 is below the quote, so the answer reports the order waiting.
        assertEquals("指价建仓委托成功，等待成交", ShadowToast.getTextOfLatestToast());

        View revoke = page(2).getView();
        waitFor(() -> rows(2, R.id.otc_revoke_listview) == 1);
        assertEquals("1000.00", row(2, R.id.otc_revoke_listview, 0).get("ORDER_PRICE"));
        // 1000.00 for 1 lot at 10% gives the 100.00 margin.
        assertEquals("100.00", row(2, R.id.otc_revoke_listview, 0).get("TRADE_BAIL"));   // 订金 10%
        ListView orders = list(2, R.id.otc_revoke_listview);
        // Position 1 of the adapter is the order's row under the header; tapping its box selects
        // it and enables submit.
        orders.getAdapter().getView(1, null, orders).findViewById(R.id.chkSelect).performClick();
        waitFor(() -> revoke.findViewById(R.id.otc_revoke_btn_submit).isEnabled());
        revoke.findViewById(R.id.otc_revoke_btn_submit).performClick();
        LiveServer.press(R.id.common_dialog_positiveButton);
        // Both the message and the emptied list are required before the test ends.
        waitFor(() -> "撤单成功".equals(LiveServer.latestMessage()) && rows(2, R.id.otc_revoke_listview) == 0);
    }

    @Test
    public void closeTabSellsTheBoughtPositions() throws Exception {
        View close = page(1).getView();
        // Waits for the max-available text to be filled before switching to sell.
        waitFor(() -> text(close, R.id.otc_trade_tv_max_available).length() > 0);
        close.findViewById(R.id.trade_rbtn_sale).performClick();
        // The sell side shows the buy holding, the 2 lots of the @Before position.
        assertEquals("买持仓量：2", text(close, R.id.otc_trade_tv_max_available));
        type(close, R.id.otc_trade_edit_num_input, "2");
        order(close);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("平仓成功"));
        // Selling both lots leaves no position row on the close page.
        waitFor(() -> rows(1, R.id.ase_lview_otc_trade_position_detail) == 0);
    }

    @Test
    public void openBeyondTheMoneyShowsTheServersMessage() throws Exception {
        View open = page(0).getView();
        // 4000 lots exceed the account's funds; the server refuses, and the refusal arrives as a
        // message, not a toast.
        type(open, R.id.otc_trade_edit_num_input, "4000");
        order(open);
        assertEquals("可用资金不足", LiveServer.latestMessage());
    }

    /** 指价买入（价格高于行情，立即成交），止损价设在行情之上：下一次行情变动即到达止损价，服务端按止损价平仓 */
    @Test
    public void stopLossReachedByTheMovingQuoteClosesThePosition() throws Exception {
        OpenClosePositionFragment open = (OpenClosePositionFragment) page(0);
        open.getView().findViewById(R.id.otc_trade_btn_market_or_limit_price).performClick();
        // buyPrice is the open page's current quote; the limit of quote + 6 stands above it.
        BigDecimal quote = new BigDecimal(open.buyPrice);
        type(open.getView(), R.id.otc_trade_edit_price_input, quote.add(new BigDecimal(6)).toPlainString());
        type(open.getView(), R.id.otc_trade_edit_num_input, "1");
        open.getView().findViewById(R.id.otc_trade_cb_loss_price).performClick();
        // 买入止损须小于 指价 - 买卖价差 - 止损点差 5：所示的界限（按价格的小数位）也不行
        String limit = text(open.getView(), R.id.otc_trade_edit_tip_loss_price);
        type(open.getView(), R.id.otc_trade_edit_loss_price, limit);
        open.getView().findViewById(R.id.otc_trade_btn_order).performClick();
        // The toast is the refusal prefix followed by the bound. BigDecimal.equals compares scale
        // too, so the toast's number is set to two decimals first, and setScale without a rounding
        // mode throws if that would drop nonzero digits.
        assertEquals(new BigDecimal(limit), new BigDecimal(ShadowToast.getTextOfLatestToast().replace("止损价格需要小于", "")).setScale(2));
        // For a quote of 1250.00 the order is at 1256.00 and the stop at 1250.50, above the quote,
        // so the next move of the quote can reach it.
        String stopLoss = quote.add(new BigDecimal("0.5")).toPlainString();
        type(open.getView(), R.id.otc_trade_edit_loss_price, stopLoss);
        order(open.getView());
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("建仓成功"));

        OtcDealFragment deals = (OtcDealFragment) page(4);
        waitFor(() -> {
            // Each poll pulls the deal list again, because the stop-loss close happens on the
            // server while the test waits.
            new DealRefreshListener(deals).onPullDownToRefresh();
            // Ends on a deal row whose BUILD_FLAT is "2", the value the market close test also
            // finds on its closing deal.
            return rows(4, R.id.otc_trade_deal_listview) > 0 && "2".equals(row(4, R.id.otc_trade_deal_listview, 0).get("BUILD_FLAT"));
        });
        // The position was closed at exactly the stop price typed, compared as text.
        assertEquals(stopLoss, row(4, R.id.otc_trade_deal_listview, 0).get("FLAT_PRICE"));
    }

    /** 交易页签的弹出菜单切到即期：即期登录自己的账号；再切回 OTC 不用登录，OTC 的会话仍然有效 */
    @Test
    public void modeSwitchKeepsEachModesOwnSession() throws Exception {
        try {
            // Item 01 of the pop-up switches the pattern to JQ, and the screen started next is the
            // login screen.
            Intent next = switchMode(activity, R.id.llytDialog01);
            assertEquals(TradeMode.JQ, ATradeApp.pattern);
            assertEquals(AtyLogin.class.getName(), next.getComponent().getClassName());
            Activity jq = live.loginAndOpen(TradeMode.JQ, "8001", "111111");

            next = switchMode(jq, R.id.llytDialog02);
            assertEquals(TradeMode.OTC, ATradeApp.pattern);
            // Switching back starts the OTC trade screen itself, with no login in between, and its
            // position row loads.
            activity = live.open(Robolectric.buildActivity(OtcAtyFragmentTransaction.class, next));
            waitFor(() -> rows(0, R.id.ase_lview_otc_trade_position_detail) == 1);
        } finally {
            // ATradeApp.config is static and outlives this test; resetting the JQ pattern here,
            // even when an assertion fails, keeps the JQ login from reaching later tests.
            ATradeApp.config.findPattern(TradeMode.JQ).reset();
        }
    }

    /** Taps the current (Transaction) tab of the bottom menu and an item of its pop-up; returns the screen it starts. */
    static Intent switchMode(Activity screen, int item) {
        ((ViewGroup) screen.findViewById(R.id.bottom_menu_button_group_id)).getChildAt(2).performClick();
        // The pop-up is found as the application's latest popup window, not through the screen.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    /** 侧滑菜单：资金查询列出 OTC 资金；修改密码后须用新密码登录 */
    @Test
    public void sideMenuShowsTheFundsAndChangesThePassword() throws Exception {
        Activity funds = menuPage(R.id.sd_menu_item_funds_detail_query);
        ListView rows = (ListView) funds.findViewById(R.id.jq_trade_funds_listview);
        // The OTC funds list has 16 rows; row 0 is the account.
        waitFor(() -> rows.getAdapter().getCount() == 16);
        assertEquals("6001", value(rows, 0));
        // 今日无成交：期初权益 = 可用资金 + 占用订金
        assertEquals(new BigDecimal(value(rows, 1)), new BigDecimal(value(rows, 14)).add(new BigDecimal(value(rows, 7))));

        Activity password = menuPage(R.id.sd_menu_item_change_pwd);
        // The current password, then the new one twice.
        type(password.getWindow().getDecorView(), R.id.trade_funds_change_pwd_edit_current, "111111");
        type(password.getWindow().getDecorView(), R.id.trade_funds_change_pwd_edit_new, "333333");
        type(password.getWindow().getDecorView(), R.id.trade_funds_change_pwd_edit_repeat, "333333");
        password.findViewById(R.id.trade_funds_change_pwd_btn_submit).performClick();
        waitFor(password::isFinishing);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        // The old password must now fail; the refusal is read from the toast.
        live.login(TradeMode.OTC, "6001", "111111");
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        // The new password must start the OTC trade screen.
        assertEquals(OtcAtyFragmentTransaction.class.getName(), shadowOf(live.login(TradeMode.OTC, "6001", "333333"))
                .getNextStartedActivity().getComponent().getClassName());
    }

    static String value(ListView funds, int row) {
        // Items of the funds adapter are FundsRow objects; only their value is read.
        return ((FundsDetailFragment.FundsRow) funds.getAdapter().getItem(row)).value;
    }

    /** Opens the side menu with the more button and taps an item, which opens its page. */
    Activity menuPage(int item) {
        // The more button opens the side menu so that its item can be tapped.
        activity.findViewById(R.id.more_ibt).performClick();
        activity.findViewById(item).performClick();
        // The item tap starts the more screen, which is built here from the started intent.
        return live.open(Robolectric.buildActivity(AtyFragmentTransactionMore.class, shadowOf(activity).getNextStartedActivity()));
    }
}
