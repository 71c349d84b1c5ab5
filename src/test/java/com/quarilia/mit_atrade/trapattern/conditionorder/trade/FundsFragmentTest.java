/*
 * Logs in as 9001, turns the trade pager to position 4 and keeps the dialog shown last, which is
 * the funds password dialog. One test enters 222222 and checks the bank page, the account settings
 * and today's transfers. The other enters 000000 and checks the server's refusal. The funds page
 * swaps child pages inside xg_funds_fragment_container, and child() flushes pending transactions
 * before each lookup.
 */
package com.quarilia.mit_atrade.trapattern.conditionorder.trade;

import static com.quarilia.mit_atrade.LiveServer.waitFor;
import static com.quarilia.mit_atrade.trapattern.conditionorder.trade.XGAtyFragmentTransactionTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.LiveServer;
import com.quarilia.mit_atrade.funds.FundPayFragment;
import com.quarilia.mit_atrade.funds.FundsTodayDetailFragment;
import com.quarilia.mit_atrade.trapattern.common.model.PatternConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 资金（交易界面第 5 页）：资金密码 222222 通过后显示签约银行与当日转账明细；错误密码显示服务器的提示 */
@RunWith(RobolectricTestRunner.class)
public class FundsFragmentTest {

    private LiveServer live;
    private FundsFragment fragment;
    private Dialog passwordDialog;

    @Before
    public void open() throws Exception {
        live = new LiveServer();
        XGAtyFragmentTransaction trade = XGAtyFragmentTransactionTest.trade(live);
        ((ViewPager) trade.findViewById(R.id.market_fragment_viewpager)).setCurrentItem(4);
        fragment = (FundsFragment) XGAtyFragmentTransactionTest.page(trade, 4);
        // Taken straight after the page opens, while no later dialog has appeared.
        passwordDialog = ShadowDialog.getLatestDialog();
    }

    @After
    public void close() throws Exception {
        live.stop();
    }

    private void enterPassword(String password) {
        ((EditText) passwordDialog.findViewById(R.id.xg_funds_dialog_edit_pwd)).setText(password);
        // Submits whatever the password field holds.
        passwordDialog.findViewById(R.id.positiveButton).performClick();
    }

    private Fragment child() {
        // Without this, a tab switch just made would not yet be visible to the lookup below.
        fragment.getChildFragmentManager().executePendingTransactions();
        return fragment.getChildFragmentManager().findFragmentById(R.id.xg_funds_fragment_container);
    }

    @Test
    public void acceptedPasswordShowsTheBankAndTodaysTransfers() throws Exception {
        assertTrue(passwordDialog.isShowing());
        enterPassword("222222");
        // The dialog closes only once the password has been accepted.
        waitFor(() -> !passwordDialog.isShowing());

        // After acceptance, the bank transfer page is the first child shown.
        assertEquals(FundPayFragment.class, child().getClass());
        assertEquals("中国工商银行", text(child().getView(), R.id.xg_funds_tv_bank_name));
        PatternConfig account = ATradeApp.config.getDefaultPattern();
        // After login, the default pattern carries these display settings.
        assertEquals("01", account.getLayout());
        assertEquals("3", account.getBorder());
        assertEquals("1", account.getMargin());
        assertEquals("0", account.getOffset());

        ((RadioButton) fragment.getView().findViewById(R.id.xg_funds_bt_detail)).setChecked(true);
        assertEquals(FundsTodayDetailFragment.class, child().getClass());
        ListView transfers = (ListView) child().getView().findViewById(R.id.trade_funds_today_detail_lv);
        // 数据文件中 9001 的两笔当日转账：转入、转出各 20000
        waitFor(() -> transfers.getAdapter() != null && transfers.getAdapter().getCount() == 2);
        assertEquals("20000", text(transfers.getAdapter().getView(0, null, transfers), R.id.trade_funds_today_tv_changemoney));
    }

    @Test
    public void rejectedPasswordShowsTheServersMessageAndKeepsTheDialog() throws Exception {
        enterPassword("000000");
        // The refusal text comes from the server and is shown as a toast.
        waitFor(() -> "资金密码错误".equals(ShadowToast.getTextOfLatestToast()));

        // After a refusal the field is cleared and the dialog stays open for another try.
        assertEquals("", ((EditText) passwordDialog.findViewById(R.id.xg_funds_dialog_edit_pwd)).getText().toString());
        assertTrue(passwordDialog.isShowing());
    }
}
