/*
 * Runs the TZP side-menu query pages against a LiveServer after logging in as 7001 in TZP mode.
 * Each test first places orders on the trade screen's order pages through orderPage and order. It
 * then opens query pages through menu and waits with waitFor until their lists or fields show the
 * expected wares, money or dates. Date-range checks drive the pages' DatePickerDialogs through
 * pick. The fields live and activity are set again for each test and released in stop.
 */
package com.quarilia.mit_atrade.trapattern.trade;

import static com.quarilia.mit_atrade.LiveServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.LiveServer;
import com.quarilia.mit_atrade.funds.FundsDetailFragment;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.AtyFragmentTransactionMore;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** TZP 侧边菜单的查询页（7001 登录后）：资金与库存、申购/配号/中签、历史成交与委托的日期区间 */
@RunWith(RobolectricTestRunner.class)
public class TzpQueryPagesTest {

    private LiveServer live;
    private TzpAtyFragmentTransaction activity;

    /**
     * Runs before each test, so each test gets its own server and logged-in trade activity.
     */
    @Before
    public void login() throws Exception {
        live = new LiveServer();
        activity = (TzpAtyFragmentTransaction) live.loginAndOpen(TradeMode.TZP, "7001", "111111");
    }

    @After
    public void stop() throws Exception {
        live.stop();
    }

    /** Opens a page of the side menu as the user does: the more button, then the menu's item. */
    private Fragment menu(int item) throws Exception {
        // Opens a page as the user does. The more button, then the menu item, ask for
        // AtyFragmentTransactionMore; its intent is taken from the shadow's started activities and
        // built through live.open. Each call therefore creates a fresh activity and fragment.
        activity.findViewById(R.id.more_ibt).performClick();
        activity.findViewById(item).performClick();
        AtyFragmentTransactionMore more = live.open(Robolectric.buildActivity(AtyFragmentTransactionMore.class,
                shadowOf(activity).getNextStartedActivity()));
        return more.getSupportFragmentManager().findFragmentById(R.id.base_more_container);
    }

    /** An order page of the trade screen once the chosen ware's details have come in. */
    private TradeApplyFragment orderPage(int position) throws Exception {
        ((ViewPager) activity.findViewById(R.id.market_fragment_viewpager)).setCurrentItem(position);
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so this
        // finds the page the pager has just shown.
        final TradeApplyFragment page = (TradeApplyFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.market_fragment_viewpager + ":" + position);
        // Orders need the ware's limits. Waiting for LIMITUP keeps order from typing into a page
        // whose ware details are still loading.
        waitFor(() -> page.selectedWare != null && page.selectedWare.get("LIMITUP") != null);
        return page;
    }

    private static void order(TradeApplyFragment page, String price, String num) throws Exception {
        if (price != null) {
            ((EditText) page.getView().findViewById(R.id.trade_edit_price_input)).setText(price);
        }
        ((EditText) page.getView().findViewById(R.id.trade_edit_num_input)).setText(num);
        page.getView().findViewById(R.id.trade_btn_order).performClick();
        LiveServer.press(R.id.positiveButton);
        waitFor(() -> LiveServer.latestMessage() != null && LiveServer.latestMessage().contains("已提交"));
    }

    /**
     * Query lists are PullToRefreshListViews; the rows sit in their inner ListView.
     */
    private static ListView rows(View page, int id) {
        return (ListView) ((PullToRefreshListView) page.findViewById(id)).getRefreshableView();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Concatenates the WAREID of each data row, skipping the header positions the adapter also
     * counts. "PE01WN01" therefore means two rows in that order, and "" means no rows.
     */
    private static String wares(ListView list) {
        StringBuilder wares = new StringBuilder();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            wares.append(((Map) list.getAdapter().getItem(i)).get("WAREID"));
        }
        return wares.toString();
    }

    @Test
    public void aWaitingBuyFreezesItsMoneyInTheFundsAndTheStore() throws Exception {
        TradeApplyFragment buy = orderPage(1);
        order(buy, (String) buy.selectedWare.get("LIMITDOWN"), "10");   // 288.00 x 10 + 0.1% fee

        final ListView funds = (ListView) menu(R.id.sd_menu_item_funds_detail_query).getView().findViewById(R.id.jq_trade_funds_listview);
        // The funds list has 10 rows. Row 4 holds the frozen money and row 5 the available money,
        // which the store page must show too.
        waitFor(() -> funds.getAdapter().getCount() == 10);
        assertEquals("冻结资金", ((FundsDetailFragment.FundsRow) funds.getAdapter().getItem(4)).title);
        assertEquals("2882.88", ((FundsDetailFragment.FundsRow) funds.getAdapter().getItem(4)).value);
        final String available = ((FundsDetailFragment.FundsRow) funds.getAdapter().getItem(5)).value;

        final View store = menu(R.id.sd_menu_item_tzp_store_query).getView();
        waitFor(() -> available.equals(text(store, R.id.tzp_store_tv_enablemoney)));
        waitFor(() -> "PE01".equals(wares(rows(store, R.id.tzp_store_listview))));
    }

    @Test
    public void anApplicationIsListedDistributedPassedAndStoredSortable() throws Exception {
        final TradeApplyFragment apply = orderPage(0);
        // Spinner position 1 is WN01. The wait then also needs its LIMITUP, since the selection
        // loads new details.
        apply.wareSpinner.setSelection(1);   // WN01
        waitFor(() -> "WN01".equals(apply.selectedWare.get("WAREID")) && apply.selectedWare.get("LIMITUP") != null);
        order(apply, null, "5");

        ListView subscribed = rows(menu(R.id.sd_menu_item_tzp_subscribe_query).getView(), R.id.tzp_subscribe_listview);
        waitFor(() -> "WN01".equals(wares(subscribed)));

        // 库存（下拉刷新至配售后）：PE01 100、WN01 5，按可卖数量排序
        StoreFragment storeFragment = (StoreFragment) menu(R.id.sd_menu_item_tzp_store_query);
        View store = storeFragment.getView();
        ListView stored = rows(store, R.id.tzp_store_listview);
        // Pulls down again on each check until two 4-letter ids, 8 characters, are listed, which
        // happens only after the allotment stores WN01.
        waitFor(() -> {
            new PullRefreshListener(storeFragment).onPullDownToRefresh();
            return wares(stored).length() == 8;
        });
        // Title button two sorts by sellable quantity. PE01 (100) before WN01 (5) on the first
        // click, and the reverse on the second, shows that each click flips the order.
        store.findViewById(R.id.tzp_store_title_bt_two).performClick();
        waitFor(() -> "PE01WN01".equals(wares(stored)));
        store.findViewById(R.id.tzp_store_title_bt_two).performClick();
        waitFor(() -> "WN01PE01".equals(wares(stored)));

        View distribution = menu(R.id.sd_menu_item_tzp_distribution).getView();
        ListView distributed = rows(distribution, R.id.tzp_distribution_listview);
        waitFor(() -> "WN01".equals(wares(distributed)));
        juneOf2016(distribution, distributed);
        View pass = menu(R.id.sd_menu_item_tzp_passed_query).getView();
        ListView passed = rows(pass, R.id.tzp_passed_listview);
        waitFor(() -> "WN01".equals(wares(passed)));
        // Builds the first data row's view to read its cells. Price 88 is the issue price and 5
        // the applied quantity.
        View row = passed.getAdapter().getView(passed.getHeaderViewsCount(), null, passed);
        assertEquals("88", text(row, R.id.tv_price));   // 发行价 88.00
        assertEquals("5", text(row, R.id.tv_num));
        juneOf2016(pass, passed);
    }

    /** Picks 2016/06/01-2016/06/30, a month without allotments: the page's list empties. */
    private static void juneOf2016(View page, ListView list) throws Exception {
        // DatePicker months start at 0, so 5 is June. The end date is picked again on each check
        // because the page asks for new dates only when its first query is no longer running.
        pick(page, R.id.tzp_date_picker_tv_start, 2016, 5, 1);
        waitFor(() -> {
            pick(page, R.id.tzp_date_picker_tv_end, 2016, 5, 30);
            return wares(list).isEmpty();
        });
    }

    /** Picks a start or end date on the page's picker, as the user does. */
    private static void pick(View page, int field, int year, int month, int day) {
        // Clicking the date field opens the picker; the latest dialog is that picker.
        page.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The page asks again for the new dates unless its first query is still running: the user picks again. */
    @Test
    public void historyDealsAndOrdersListTheRecordsOfTheirDates() throws Exception {
        HisDealFragment dealPage = (HisDealFragment) menu(R.id.sd_menu_item_tzp_his_deal);
        View deals = dealPage.getView();
        ListView dealRows = rows(deals, R.id.tzp_his_deal_listview);
        // The start date is repeated until the query for 2016/06/01 has run and lists PE01.
        waitFor(() -> {
            pick(deals, R.id.tzp_date_picker_tv_start, 2016, 5, 1);
            return "PE01".equals(wares(dealRows));
        });
        // The listed deal's FDATE matches the picked start date.
        assertEquals("20160601", ((Map) dealRows.getAdapter().getItem(1)).get("FDATE"));
        // 上拉加载(第二页没有记录)之后再选日期:列表换成新日期的记录;历史委托同样
        new HisDealRefreshListener(dealPage).onPullUpToRefresh();
        waitFor(() -> dealPage.page == 1);
        waitFor(() -> {
            pick(deals, R.id.tzp_date_picker_tv_start, 2016, 5, 2);
            return wares(dealRows).isEmpty();
        });

        HisOrderFragment orderPage = (HisOrderFragment) menu(R.id.sd_menu_item_tzp_his_order);
        View orders = orderPage.getView();
        ListView orderRows = rows(orders, R.id.tzp_his_order_listview);
        waitFor(() -> {
            pick(orders, R.id.tzp_date_picker_tv_start, 2016, 5, 1);
            return "PE01".equals(wares(orderRows));
        });
        // The history orders page repeats the same sequence: load 2016/06/01, pull up, then a
        // later start date empties the list.
        new RefreshListener(orderPage).onPullUpToRefresh();
        waitFor(() -> orderPage.page == 1);
        waitFor(() -> {
            pick(orders, R.id.tzp_date_picker_tv_start, 2016, 5, 2);
            return wares(orderRows).isEmpty();
        });
    }
}
