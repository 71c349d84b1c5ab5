/*
 * Exercises the funds screens end to end against a LiveServer that is created before and stopped
 * after each test. It covers a refreshing funds detail fragment, the funds password change, and
 * deposit, withdrawal and the day's transfer list. Each page is reached as a user would reach it:
 * log in to the JQ trade screen as 8001, tap a side-menu item, then build
 * AtyFragmentTransactionMore from the intent that tap started. Server state carries across the
 * steps of one test, so a changed password or a deposit affects later replies, and checks that
 * need a reply go through waitFor.
 */
package com.quarilia.mit_atrade.funds;

import static com.quarilia.mit_atrade.LiveServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.LiveServer;
import com.quarilia.mit_atrade.trapattern.AtyFragmentTransactionMore;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;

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

/** 资金：资金明细定时刷新；修改资金密码；入金、出金、当日出入金明细，都由 JQ 交易页的侧滑菜单打开，对 MisServer */
@RunWith(RobolectricTestRunner.class)
public class FundsScreensTest {

    private LiveServer live;

    @Before
    public void open() throws Exception {
        live = new LiveServer();
    }

    @After
    public void close() throws Exception {
        live.stop();
    }

    /** The side menu's item, as a tap on it opens it: AtyFragmentTransactionMore with that item's page. */
    private AtyFragmentTransactionMore menuPage(int item) throws Exception {
        // Logs in and opens a new JQ trade activity on each call, so every menu page starts from
        // its own trade screen.
        Activity trade = live.loginAndOpen(TradeMode.JQ, "8001", "111111");
        trade.findViewById(item).performClick();
        // Under Robolectric the tap only records an intent, so the page is built from that intent
        // through live.open.
        return live.open(Robolectric.buildActivity(AtyFragmentTransactionMore.class, shadowOf(trade).getNextStartedActivity()));
    }

    private static void type(View view, int id, String text) {
        ((EditText) view.findViewById(id)).setText(text);
    }

    /** 8001 of the data file: 1000000, plus the transfer profit (4005 - 3990) x 4, less the fees 19.95 and 8.01 */
    @Test
    public void fundsDetailIsQueriedAgainEveryRefreshIntervalUntilPaused() throws Exception {
        // This test only logs in; the fragment is shown on its own, without the trade screen.
        live.login(TradeMode.JQ, "8001", "111111");
        FundsDetailFragment funds = live.show(new FundsDetailFragment());
        final ListView list = (ListView) funds.getView().findViewById(R.id.jq_trade_funds_listview);
        // 13 rows make up the full list, with row 0 holding the account and row 6 the funds. The
        // funds figure works out as 1000000 + (4005 − 3990) × 4 = 1000060, less 19.95 + 8.01 =
        // 27.96, giving 1000032.04.
        waitFor(() -> list.getAdapter().getCount() == 13);
        assertEquals("8001", ((FundsDetailFragment.FundsRow) list.getAdapter().getItem(0)).value);
        assertEquals("1000032.04", ((FundsDetailFragment.FundsRow) list.getAdapter().getItem(6)).value);

        // The requests made so far are counted, so that advancing the main looper by one
        // refreshInterval must add exactly one MTJQ1012 query.
        final int asked = live.server.requests.size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(funds.refreshInterval));
        waitFor(() -> live.server.requests.size() == asked + 1);
        assertTrue(live.server.requests.get(asked).contains("ADAPTER=MTJQ1012"));

        // After onPause, two further intervals pass and a short real sleep gives any late request
        // time to reach the server; the count must stay at one extra.
        funds.onPause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2 * funds.refreshInterval));
        Thread.sleep(200);
        assertEquals(asked + 1, live.server.requests.size());
    }

    /** 修改资金密码（侧滑菜单项只在 marketCode E84 时显示）：6 位数字的规则在手机上拦下；改后旧密码不再被服务器接受 */
    @Test
    public void fundsPasswordChangeTakesEffectOnTheServer() throws Exception {
        View form = menuPage(R.id.sd_menu_item_change_funds_pwd).findViewById(R.id.base_more_container);
        // 222222 is the account's funds password, and the transfer pages below use it too.
        type(form, R.id.trade_funds_change_pwd_edit_current, "222222");
        // A four-digit new password breaks the six-digit rule, so the toast comes from the phone
        // without a request.
        type(form, R.id.trade_funds_change_pwd_edit_new, "3333");
        type(form, R.id.trade_funds_change_pwd_edit_repeat, "3333");
        form.findViewById(R.id.trade_funds_change_pwd_btn_submit).performClick();
        assertEquals("密码长度限制在6位，且为数字！", ShadowToast.getTextOfLatestToast());

        type(form, R.id.trade_funds_change_pwd_edit_new, "333333");
        type(form, R.id.trade_funds_change_pwd_edit_repeat, "333333");
        form.findViewById(R.id.trade_funds_change_pwd_btn_submit).performClick();
        waitFor(() -> "修改资金密码成功".equals(ShadowToast.getTextOfLatestToast()));

        // The old password 222222 is tried again; the error reply proves the server now holds
        // 333333.
        type(form, R.id.trade_funds_change_pwd_edit_current, "222222");
        type(form, R.id.trade_funds_change_pwd_edit_new, "444444");
        type(form, R.id.trade_funds_change_pwd_edit_repeat, "444444");
        form.findViewById(R.id.trade_funds_change_pwd_btn_submit).performClick();
        waitFor(() -> "资金密码错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** 入金、出金由侧滑菜单打开（标题为菜单项名），先验资金密码（离开时清除）；签约银行 中国农业银行，两个方向都只要资金密码 */
    private ActivityController<AtyFragmentTransactionMore> transferPage(Activity trade, int item, String title)
            throws Exception {
        // The tap starts AtyFragmentTransactionMore, and setup brings it to resumed, by which
        // point the funds password dialog read next is showing.
        trade.findViewById(item).performClick();
        ActivityController<AtyFragmentTransactionMore> page = Robolectric.buildActivity(
                AtyFragmentTransactionMore.class, shadowOf(trade).getNextStartedActivity()).setup();
        assertEquals(title, ((TextView) page.get().findViewById(R.id.trade_tv_title)).getText().toString());
        final Dialog password = ShadowDialog.getLatestDialog();
        // The dialog's fields are found through its window's decor view, since they are not part
        // of the activity's views.
        type(password.getWindow().getDecorView(), R.id.xg_funds_dialog_edit_pwd, "222222");
        // Waiting for the dialog to close covers the server round trip before the bank name is
        // read from the page.
        LiveServer.press(R.id.positiveButton);
        waitFor(() -> !password.isShowing());
        assertEquals("中国农业银行", ((TextView) page.get().findViewById(R.id.xg_funds_tv_bank_name)).getText().toString());
        return page;
    }

    /**
     * Fills in the amount and the funds password in the page's window and submits; the same helper
     * serves both deposit and withdrawal.
     */
    private static void transfer(Activity page, String money) {
        type(page.getWindow().getDecorView(), R.id.xg_funds_edit_money, money);
        type(page.getWindow().getDecorView(), R.id.xg_funds_edit_pwd, "222222");
        page.findViewById(R.id.xg_funds_btn_submit).performClick();
    }

    /** 入金 10000 记入当日出入金明细（新的在前）、可用资金随之增加；空金额由本页提示；超过可用资金的出金由服务器拒绝 */
    @Test
    public void payMovesMoneyInAndAGainBeyondTheAvailableIsRefused() throws Exception {
        Activity trade = live.loginAndOpen(TradeMode.JQ, "8001", "111111");
        ActivityController<AtyFragmentTransactionMore> pay = transferPage(trade, R.id.sd_menu_item_pay, "入金");
        // An empty amount is refused on the page itself, before any request is sent.
        transfer(pay.get(), "");
        assertEquals("请输入转账金额", ShadowToast.getTextOfLatestToast());
        transfer(pay.get(), "10000");
        waitFor(() -> "入金成功：10000".equals(ShadowToast.getTextOfLatestToast()));
        // The deposit page is taken through its full teardown before the withdrawal page opens, so
        // the latest dialog read in transferPage is the new page's password prompt.
        pay.pause().stop().destroy();

        ActivityController<AtyFragmentTransactionMore> gain = transferPage(trade, R.id.sd_menu_item_gain, "出金");
        // The refusal works out as 1000032.04 + 10000 = 1010032.04, less 10% of 6 × 3990 = 23940,
        // which is 2394, leaving 1007638.04 available, below the 2000000 asked for.
        transfer(gain.get(), "2000000");
        // 资金 1000032.04 + 10000，持仓 6 x 3990 占保证金 10%
        waitFor(() -> "转出金额超过可用资金1007638.04".equals(ShadowToast.getTextOfLatestToast()));
        gain.pause().stop().destroy();

        // The day's detail page is opened like the others. Its list should hold three transfers,
        // with the new deposit first.
        trade.findViewById(R.id.sd_menu_item_today_detail).performClick();
        Activity page = live.open(
                Robolectric.buildActivity(AtyFragmentTransactionMore.class, shadowOf(trade).getNextStartedActivity()));
        final ListView list = (ListView) page.findViewById(R.id.trade_funds_today_detail_lv);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        View first = list.getAdapter().getView(0, null, list);
        // Row 0 is read by calling getView on the adapter directly, with no layout pass on the
        // list.
        assertEquals("转入", ((TextView) first.findViewById(R.id.trade_funds_today_tv_tradetype)).getText().toString());
        assertEquals("10000", ((TextView) first.findViewById(R.id.trade_funds_today_tv_changemoney)).getText().toString());
    }
}
