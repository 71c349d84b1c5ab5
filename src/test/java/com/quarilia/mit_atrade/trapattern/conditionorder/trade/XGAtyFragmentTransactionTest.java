/*
 * Robolectric tests of the NFXG trade screen; each test logs in as 9001 on a fresh LiveServer
 * before it runs. The public static helpers are imported by other test classes: opening the trade
 * screen, finding a pager page by its tag, opening side-menu pages, placing an order, and reading
 * list rows and text. Most tests place orders through the buy and sell pages, then read the
 * positions page, its funds header and the deal queries to check that they agree. The last two
 * tests check the buy form's price-limit validation and its price-type radios.
 */
package com.quarilia.mit_atrade.trapattern.conditionorder.trade;

import static com.quarilia.mit_atrade.LiveServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.LiveServer;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.commons.widget.dialog.LoadingDialog;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.AtyFragmentTransactionMore;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** NFXG 交易界面（登录 9001 后）：买入成交后持仓、资金、当日成交一致；从持仓卖出平仓；历史委托与成交；涨跌停校验；限价/市价切换 */
@RunWith(RobolectricTestRunner.class)
public class XGAtyFragmentTransactionTest {

    private LiveServer live;
    private XGAtyFragmentTransaction activity;

    @Before
    public void open() throws Exception {
        live = new LiveServer();
        // Each test starts at the trade screen with the buy page's ware loaded.
        activity = trade(live);
    }

    @After
    public void close() throws Exception {
        live.stop();
    }

    private Fragment page(int position) {
        return page(activity, position);
    }

    public static Fragment page(XGAtyFragmentTransaction trade, int position) {
        // android:switcher:<pager id>:<position> is the tag FragmentPagerAdapter gives its pages;
        // the lookup returns null for a page the pager has not created.
        return trade.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.market_fragment_viewpager + ":" + position);
    }

    /** Logs in as 9001 and opens the trade screen the login starts, its buy page loaded. */
    public static XGAtyFragmentTransaction trade(LiveServer live) throws Exception {
        XGAtyFragmentTransaction trade = (XGAtyFragmentTransaction) live.loginAndOpen(TradeMode.NFXG, "9001", "111111");
        // Waits for the buy page's ware so the caller can fill in its form at once.
        waitFor(() -> ((BuySellFragment) page(trade, 0)).currentWare != null);
        return trade;
    }

    /** Taps an item of the side menu (更多) and opens the page it starts. */
    public static Fragment menu(LiveServer live, Activity trade, int item) {
        // The side menu has to be opened before one of its items can be tapped.
        trade.findViewById(R.id.more_ibt).performClick();
        trade.findViewById(item).performClick();
        // The item's intent is consumed here, and the more screen built from it hosts the page
        // that is returned.
        Intent next = shadowOf(trade).getNextStartedActivity();
        AtyFragmentTransactionMore more = live.open(Robolectric.buildActivity(AtyFragmentTransactionMore.class, next));
        return more.getSupportFragmentManager().findFragmentById(R.id.base_more_container);
    }

    /** No loading dialog shows: the page has settled (its form is not about to be reset by a load). */
    public static boolean settled() {
        // Both conditions are needed, because a loading dialog that was shown earlier and has
        // since been dismissed stays in the shown list.
        return ShadowDialog.getShownDialogs().stream().noneMatch(dialog -> dialog instanceof LoadingDialog && dialog.isShowing());
    }

    /** Pulls the list down, as a user refreshes it, once the list has scrolled back from the last pull. */
    public static void pull(Fragment fragment, int id) {
        // Runs the main looper 300 ms ahead so the previous pull's scroll-back finishes before the
        // next drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View view = fragment.getView().findViewById(id);
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_MOVE, 800},
                {MotionEvent.ACTION_UP, 800}}) {
            // Every event is at x 10, while y goes 10, 400, 800 and lifts at 800: a 790-pixel
            // downward drag, which the pull-to-refresh list reads as a pull.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, step[0], 10, step[1], 0));
        }
    }

    public static ListView list(Fragment fragment, int id) {
        // The id names the pull-to-refresh wrapper; the rows and the adapter belong to the inner
        // ListView it returns.
        return (ListView) ((PullToRefreshListView) fragment.getView().findViewById(id)).getRefreshableView();
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Places an order on the buy (0) or sell (1) page and returns the server's answer. */
    public static String order(XGAtyFragmentTransaction trade, int position, String price, String num) throws Exception {
        View page = page(trade, position).getView();
        ((EditText) page.findViewById(R.id.trade_edit_price_input)).setText(price);
        ((EditText) page.findViewById(R.id.trade_edit_num_input)).setText(num);
        // The order button first asks for confirmation, and the positive button sends the order.
        page.findViewById(R.id.trade_btn_order).performClick();
        LiveServer.press(R.id.positiveButton);
        // The answer arrives asynchronously, so it is polled for before being returned.
        waitFor(() -> LiveServer.latestMessage() != null);
        return LiveServer.latestMessage();
    }

    /** The positions page: its list (the pull header, the funds header, then the positions). */
    private ListView positions() throws Exception {
        ((ViewPager) activity.findViewById(R.id.market_fragment_viewpager)).setCurrentItem(3);
        // Setting the current item first makes the pager create page 3, so the tag lookup finds
        // it.
        ListView list = list(page(3), R.id.xg_own_listview_one);
        // The enable-money field stays empty until the funds header is filled, so a non-empty
        // value means the first load is done.
        waitFor(() -> !"".equals(text(list, R.id.xg_own_funds_tv_enablemoney)));
        return list;
    }

    @Test
    public void dealtBuyShowsInPositionsFundsAndTodaysDeals() throws Exception {
        // 2860 is accepted here, while 2861 is rejected by the limit check in the test further
        // down.
        String answer = order(activity, 0, "2860", "2");
        assertTrue(answer, answer.startsWith("委托成功，已成交，成交价"));
        // The prefix 委托成功，已成交，成交价 is 12 characters long, so the rest of the answer is the deal
        // price.
        BigDecimal price = new BigDecimal(answer.substring(12));

        ListView positions = positions();
        // Three rows: the two headers and one position.
        waitFor(() -> positions.getAdapter().getCount() == 3);
        // The 20 held before plus the 2 just bought.
        assertEquals("22", text(positions.getAdapter().getView(2, null, positions), R.id.xg_own_lv_item_num));
        // 资金 400000 - 以往成交手续费 51.80 - 保证金 20% × (20 × 2590 + 2 × 成交价) - 手续费 0.1% × 2 × 成交价
        BigDecimal fee = price.multiply(new BigDecimal("0.002")).setScale(2, RoundingMode.HALF_UP);
        assertEquals(new BigDecimal("389588.20").subtract(price.multiply(new BigDecimal("0.4"))).subtract(fee).toPlainString(),
                text(positions, R.id.xg_own_funds_tv_enablemoney));

        // 今日成交,转屏重建后仍是今日成交
        activity.findViewById(R.id.more_ibt).performClick();
        activity.findViewById(R.id.layout_today_deal).performClick();
        ActivityController<AtyFragmentTransactionMore> more = Robolectric.buildActivity(AtyFragmentTransactionMore.class,
                shadowOf(activity).getNextStartedActivity());
        live.open(more);
        // Recreating the activity checks that the hosted page survives a configuration change and
        // still lists today's deals.
        more.recreate();
        ListView deals = list(more.get().getSupportFragmentManager().findFragmentById(R.id.base_more_container),
                R.id.xg_query_result_ptr_lv);
        // The header row plus the one deal just made.
        waitFor(() -> deals.getAdapter().getCount() == 2);
        View deal = deals.getAdapter().getView(1, null, deals);
        assertEquals(NumberUtils.formatZeroAs("2", 2), text(deal, R.id.tv_cont_num));
        assertEquals(NumberUtils.formatZeroAs(price.toPlainString(), 2), text(deal, R.id.tv_con_price));
    }

    @Test
    public void sellingFromAPositionClosesIt() throws Exception {
        ListView positions = positions();
        waitFor(() -> positions.getAdapter().getCount() == 3);
        // The position row's operate button moves to the sell page with the position's quantity
        // filled in.
        positions.getAdapter().getView(2, null, positions).findViewById(R.id.xg_own_lv_item_operate).performClick();
        // Waits until the selection handed to the sell page has been consumed and the sell page
        // has its ware.
        waitFor(() -> activity.getSelectedData() == null && ((BuySellFragment) page(1)).currentWare != null);
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.market_fragment_viewpager)).getCurrentItem());
        String num = ((EditText) page(1).getView().findViewById(R.id.trade_edit_num_input)).getText().toString();
        assertEquals(NumberUtils.formatZeroAs("20", 2), num);

        // Sells the whole 20 at 2340, a price the daily limits accept.
        assertTrue(order(activity, 1, "2340", num).startsWith("委托成功，已成交"));

        ListView after = positions();
        // Only the two header rows remain, so the position is closed.
        waitFor(() -> after.getAdapter().getCount() == 2);
    }

    @Test
    public void pastEntrustsAndDealsListTheDataFilesDeal() throws Exception {
        // The history pages list what the server's data file holds: one deal and one entrust, each
        // after the header row.
        ListView deals = list(menu(live, activity, R.id.layout_history_deal), R.id.xg_query_result_ptr_lv);
        waitFor(() -> deals.getAdapter().getCount() == 2);
        View deal = deals.getAdapter().getView(1, null, deals);
        assertEquals("2016-06-01", text(deal, R.id.tv_date));
        assertEquals("10:30:00", text(deal, R.id.tv_time));
        assertEquals(NumberUtils.formatZeroAs("2590", 2), text(deal, R.id.tv_con_price));

        ListView entrusts = list(menu(live, activity, R.id.layout_history_entrust), R.id.xg_query_result_ptr_lv);
        waitFor(() -> entrusts.getAdapter().getCount() == 2);
        assertEquals("完全成交", text(entrusts.getAdapter().getView(1, null, entrusts), R.id.tv_c_status));
    }

    @Test
    public void priceOutsideTheDailyLimitsIsRejected() {
        View buy = page(0).getView();
        ((EditText) buy.findViewById(R.id.trade_edit_price_input)).setText("2861");
        ((EditText) buy.findViewById(R.id.trade_edit_num_input)).setText("2");
        // The toast shows straight after the tap, with no confirm dialog or wait for the server.
        buy.findViewById(R.id.trade_btn_order).performClick();
        assertEquals("输入价格必须介于涨停价与跌停价之间！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void limitRadioTappedAgainKeepsThePriceAndMarketDisablesIt() {
        View buy = page(0).getView();
        buy.findViewById(R.id.xg_rbtn_limit_price).performClick();
        // Tapping limit price while it is already chosen leaves the price field enabled.
        assertTrue(buy.findViewById(R.id.trade_edit_price_input).isEnabled());
        buy.findViewById(R.id.xg_rbtn_market_price).performClick();
        assertFalse(buy.findViewById(R.id.trade_edit_price_input).isEnabled());
    }
}
