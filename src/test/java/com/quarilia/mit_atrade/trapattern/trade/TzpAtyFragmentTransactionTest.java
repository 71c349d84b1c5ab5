/*
 * Tests the TZP trading screen for account 7001, whose pager pages are application (0), buy (1),
 * sell (2), revoke (3) and deals (4). page() moves the pager and fetches the page's fragment, and
 * orderPage also waits for the selected ware's details. order types the fields, taps the order
 * button and presses confirm without waiting, so each test then waits on message() or a toast.
 * Further tests revoke an order through a direct server request and check when a swipe opens the
 * side menu.
 */
package com.quarilia.mit_atrade.trapattern.trade;

import static com.quarilia.mit_atrade.LiveServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.LiveServer;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.common.model.PatternConfig;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;
import com.quarilia.mit_atrade.trapattern.tzp.TzpAdapter;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** TZP 交易界面（7001 登录后）：五档填价与市价买入成交进持有与成交、卖出挂单后撤单、超出资金的买入、定价申购、侧滑菜单的划动 */
@RunWith(RobolectricTestRunner.class)
public class TzpAtyFragmentTransactionTest {

    private LiveServer live;
    private TzpAtyFragmentTransaction activity;

    @Before
    public void login() throws Exception {
        live = new LiveServer();
        activity = (TzpAtyFragmentTransaction) live.loginAndOpen(TradeMode.TZP, "7001", "111111");
    }

    @After
    public void stop() throws Exception {
        live.stop();
    }

    private Fragment page(int position) {
        ((ViewPager) activity.findViewById(R.id.market_fragment_viewpager)).setCurrentItem(position);
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.market_fragment_viewpager + ":" + position);
    }

    /** Shows an order page once PE01's details have come in. */
    private TradeApplyFragment orderPage(int position) throws Exception {
        final TradeApplyFragment page = (TradeApplyFragment) page(position);
        // LIMITUP appears only once the ware's details are in, and the tests read their prices
        // from selectedWare.
        waitFor(() -> page.selectedWare != null && page.selectedWare.get("LIMITUP") != null);
        return page;
    }

    /** Types price (null: the page's own) and quantity, taps the order button and confirms. */
    private static void order(TradeApplyFragment page, String price, String num) {
        if (price != null) {
            ((EditText) page.getView().findViewById(R.id.trade_edit_price_input)).setText(price);
        }
        ((EditText) page.getView().findViewById(R.id.trade_edit_num_input)).setText(num);
        page.getView().findViewById(R.id.trade_btn_order).performClick();
        // Confirms straight away; the reply is awaited by the caller.
        LiveServer.press(R.id.positiveButton);
    }

    private static ListView rows(View page, int id) {
        return (ListView) ((PullToRefreshListView) page.findViewById(id)).getRefreshableView();
    }

    private static String message() {
        String text = LiveServer.latestMessage();
        // Null becomes "" so that the startsWith and equals checks inside waits can run before any
        // message has arrived.
        return text == null ? "" : text;
    }

    @Test
    public void aDepthPriceFillsTheBuyAndAMarketBuyDealsIntoTheHoldingsAndDeals() throws Exception {
        final TradeApplyFragment buy = orderPage(1);
        // Row 4 of the sell depth is 卖1; a price other than "0" shows that quotes have arrived.
        waitFor(() -> !"0".equals(((Map) buy.saleFiveAdapter.getItem(4)).get("PRICE")));
        ListView depth = (ListView) buy.getView().findViewById(R.id.trade_lview_buy_five_speed);
        String sale1 = (String) ((Map) buy.saleFiveAdapter.getItem(4)).get("PRICE");
        // Tapping a depth row copies its price into the price field.
        depth.performItemClick(null, 4, 4);   // 卖1
        assertEquals(sale1, buy.priceEdit.getText().toString());

        buy.getView().findViewById(R.id.trade_wfi_img_switch_price_type).performClick();   // 市价
        // Market price disables the price field, so order is called with a null price.
        assertFalse(buy.priceEdit.isEnabled());
        order(buy, null, "2");
        waitFor(() -> message().startsWith("委托已成交"));
        // PE01 held at 100 plus the 2 bought gives WAREREMAIN 102 on the single order row.
        waitFor(() -> buy.orderRows.size() == 1 && "102".equals(((Map) buy.orderRows.get(0)).get("WAREREMAIN")));

        final ListView deals = rows(page(4).getView(), R.id.tzp_trade_lview_deal_detail);
        waitFor(() -> deals.getAdapter().getCount() == 2);
        // Item 1 is the new deal, marked B.
        assertEquals("B", ((Map) deals.getAdapter().getItem(1)).get("BUYORSAL"));
    }

    @Test
    public void aWaitingSellIsRevokedAndLeavesTheRevokeList() throws Exception {
        TradeApplyFragment sell = orderPage(2);
        // A sell at limit up stays waiting, so it can be revoked.
        order(sell, (String) sell.selectedWare.get("LIMITUP"), "10");
        waitFor(() -> message().startsWith("委托已提交"));

        final RevokeOrderFragment revoke = (RevokeOrderFragment) page(3);
        final ListView list = rows(revoke.getView(), R.id.tzp_trade_ptr_lv_revoke);
        // The waiting order is the row at position 1, after the list's leading row.
        waitFor(() -> list.getChildCount() == 2);
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        // One selected key shows that the click selected the order before revoking.
        waitFor(() -> revoke.selectedKeys.size() == 1);
        revoke.getView().findViewById(R.id.tzp_trade_btn_revoke).performClick();
        LiveServer.press(R.id.positiveButton);
        waitFor(() -> "撤单成功".equals(message()));
        waitFor(() -> revoke.orders.isEmpty());
    }

    /** The waiting sell revoked by a second request of the account: the revoke page, shown again, lists none. */
    @Test
    public void anOrderRevokedElsewhereLeavesTheRevokeListOnReload() throws Exception {
        TradeApplyFragment sell = orderPage(2);
        order(sell, (String) sell.selectedWare.get("LIMITUP"), "10");
        waitFor(() -> message().startsWith("委托已提交"));
        final RevokeOrderFragment revoke = (RevokeOrderFragment) page(3);
        waitFor(() -> revoke.orders.size() == 1);

        // The direct request takes TRADERID and TRADEPWD from the stored TZP pattern's alias and
        // theme, as fetched here.
        PatternConfig account = ATradeApp.config.findPattern(TradeMode.TZP);
        Map<String, String> request = new HashMap<String, String>();
        request.put("TRADERID", account.getAlias());
        request.put("TRADEPWD", account.getTheme());
        request.put("ORDERNO", (String) ((Map) revoke.orders.get(0)).get("ORDERNO"));
        // Code 1003 revokes the order by its ORDERNO without going through the screen.
        assertEquals("撤单成功", new TzpAdapter().requestCode1003(request).get("MSG"));
        // Paging away and back makes the revoke page query again and pick up the revocation.
        page(2);
        page(3);
        waitFor(() -> revoke.orders.isEmpty());
    }

    @Test
    public void aBuyBeyondTheMoneyShowsTheServersMessage() throws Exception {
        TradeApplyFragment buy = orderPage(1);
        // BMAXNUM at the limit-up price exceeds the money, so the server refuses it with a toast.
        order(buy, (String) buy.selectedWare.get("LIMITUP"), (String) buy.selectedWare.get("BMAXNUM"));
        waitFor(() -> "可用资金不足".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aFixedPriceApplicationIsListedWithItsAmount() throws Exception {
        final TradeApplyFragment apply = orderPage(0);
        // The price field being disabled marks a fixed-price application, priced at issue.
        waitFor(() -> !apply.priceEdit.isEnabled());   // 定价申购：申购价即发行价
        assertEquals("320", apply.priceEdit.getText().toString());
        order(apply, null, "5");
        waitFor(() -> message().startsWith("申购已提交"));
        // The deposit is 320 × 5 = 1600.00.
        waitFor(() -> apply.saleFiveRows.size() == 1 && "1600.00".equals(((Map) apply.saleFiveRows.get(0)).get("BAILMONEY")));
    }

    /** Swipes the screen leftwards at mid-height from x (a fraction of its width) to its left edge. */
    private void swipe(float x) {
        View screen = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        long down = SystemClock.uptimeMillis();
        // Six events 20 ms apart: DOWN at i = 0, UP at i = 5, moves between them.
        for (int i = 0; i <= 5; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // With x = 0.5, the points fall at 0.5, 0.41, 0.32, 0.23, 0.14 and 0.05 of the width;
            // at i = 5 it is always 0.05.
            float at = screen.getWidth() * (x - (x - 0.05f) * i / 5);
            screen.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, action, at, screen.getHeight() / 2, 0));
        }
    }

    /** Whether the side menu shows once the slides have ended. */
    private boolean menuShown() {
        // Runs the main looper for a second so the slide animations finish before visibility is
        // read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return activity.findViewById(R.id.sd_menu_item_logout).isShown();
    }

    /** 成交页签：选中不拉出菜单，内容中间一划拉出；其他页签中间一划翻页，右边缘一划拉出 */
    @Test
    public void aSwipeOpensTheMenuAnywhereOnTheDealsTabAndFromTheEdgeOnTheOthers() throws Exception {
        page(4);
        assertFalse(menuShown());
        swipe(0.5f);
        assertTrue(menuShown());
        // The more button closes the menu the swipe opened.
        activity.findViewById(R.id.more_ibt).performClick();   // 更多 shuts it
        assertFalse(menuShown());

        page(1);
        assertFalse(menuShown());
        swipe(0.6f);
        assertFalse(menuShown());
        // A mid-screen swipe on tab 1 turns the page to tab 2 instead of opening the menu.
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.market_fragment_viewpager)).getCurrentItem());
        // Starting at 0.98 of the width, near the right edge, opens the menu.
        swipe(0.98f);
        assertTrue(menuShown());
    }
}
