package com.quarilia.mit_atrade.trapattern.conditionorder.trade;

import static com.quarilia.mit_atrade.trapattern.conditionorder.trade.XgServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.funds.FundPayFragment;
import com.quarilia.mit_atrade.funds.FundsGainFragment;
import com.quarilia.mit_atrade.trapattern.common.model.PatternConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** 资金：资金密码验证通过后才带着银行信息显示入金/出金子页 */
@RunWith(RobolectricTestRunner.class)
public class FundsFragmentTest {

    private static final String BANK = "\"BANKID\":\"B01\",\"BANKNAME\":\"工商银行\",\"BANKTYPE\":\"1\",\"CUSTBANKACCTNO\":\"6222001\","
            + "\"IFRATE\":\"0\",\"MONEYTYPE\":\"0\",\"TRADERNO\":\"T1\"";

    private XgServer server;
    private FundsFragment fragment;
    private Dialog passwordDialog;

    @Before
    public void open() throws Exception {
        server = XgServer.nfxg();
        fragment = XgServer.show(new FundsFragment());
        passwordDialog = ShadowDialog.getLatestDialog();
    }

    @After
    public void close() {
        server.stop();
    }

    private void enterPassword(String password) {
        ((EditText) passwordDialog.findViewById(R.id.xg_funds_dialog_edit_pwd)).setText(password);
        passwordDialog.findViewById(R.id.positiveButton).performClick();
    }

    private Fragment child() {
        fragment.getChildFragmentManager().executePendingTransactions();
        return fragment.getChildFragmentManager().findFragmentById(R.id.xg_funds_fragment_container);
    }

    private String bankShown() {
        return ((TextView) child().getView().findViewById(R.id.xg_funds_tv_bank_name)).getText().toString();
    }

    @Test
    public void acceptedPasswordShowsThePayTabWithTheBankAndGainOnSwitch() throws Exception {
        server.replies.put("MTFUNDS1001", "{\"STATE\":\"0\"," + BANK
                + ",\"VERSION\":\"1\",\"INPWDTYPE\":\"1\",\"OUTPWDTYPE\":\"2\",\"QUERYPWDTYPE\":\"0\"}");
        assertTrue(passwordDialog.isShowing());

        enterPassword("123456");
        waitFor(() -> !passwordDialog.isShowing());

        assertEquals("123456", server.got("MTFUNDS1001").get("CUSTMONEYPWD"));
        assertEquals(FundPayFragment.class, child().getClass());
        assertEquals("工商银行", bankShown());
        PatternConfig account = ATradeApp.config.getDefaultPattern();
        assertEquals("B01", account.getLayout());
        assertEquals("1", account.getBorder());
        assertEquals("2", account.getMargin());

        ((RadioButton) fragment.getView().findViewById(R.id.xg_funds_bt_gain)).setChecked(true);
        assertEquals(FundsGainFragment.class, child().getClass());
        assertEquals("工商银行", bankShown());
    }

    @Test
    public void withoutVersionTheThreePasswordTypesAreQueriedFirst() throws Exception {
        server.replies.put("MTFUNDS1001", "{\"STATE\":\"0\"," + BANK + ",\"VERSION\":\"0\"}");
        server.replies.put("MTFUNDS1002", "{\"STATE\":\"0\",\"NEEDFLAG\":\"Y\",\"PASSTYPE\":\"3\"}");

        enterPassword("123456");
        waitFor(() -> !passwordDialog.isShowing());

        assertEquals("B01", server.got("MTFUNDS1002").get("BANKID"));
        PatternConfig account = ATradeApp.config.getDefaultPattern();
        assertEquals("3", account.getBorder());
        assertEquals("3", account.getMargin());
        assertEquals("3", account.getOffset());
        assertEquals("工商银行", bankShown());
    }

    @Test
    public void rejectedPasswordKeepsTheDialogAndShowsNoBank() throws Exception {
        server.replies.put("MTFUNDS1001", "{\"STATE\":\"1\",\"MSG\":\"资金密码错误\"}");

        enterPassword("000000");
        waitFor(() -> server.got("MTFUNDS1001") != null);
        waitFor(() -> "".equals(((EditText) passwordDialog.findViewById(R.id.xg_funds_dialog_edit_pwd)).getText().toString()));

        assertTrue(passwordDialog.isShowing());
        assertFalse("工商银行".equals(bankShown()));
    }
}
