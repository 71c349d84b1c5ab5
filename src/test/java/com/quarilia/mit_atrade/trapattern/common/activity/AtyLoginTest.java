/*
 * Checks trade login against a LiveServer, started before and stopped after each test. One test
 * logs in to all five trade modes with accounts from the server's data and checks which trade
 * activity each one opens, and that the account is remembered for the next login screen. The other
 * tests cover a wrong password, a locally rejected check code, a server that cannot be reached,
 * and a password change through the side menu. ATradeApp.config holds the per-mode session and
 * alias the assertions read, and ATradeApp.appTitle is the server base address, which one test
 * points at a dead port.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import static com.quarilia.mit_atrade.LiveServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.LiveServer;
import com.quarilia.mit_atrade.trapattern.AtyFragmentTransactionMore;
import com.quarilia.mit_atrade.trapattern.common.model.PatternConfig;
import com.quarilia.mit_atrade.trapattern.conditionorder.trade.XGAtyFragmentTransaction;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;
import com.quarilia.mit_atrade.trapattern.otc.trade.OtcAtyFragmentTransaction;
import com.quarilia.mit_atrade.trapattern.quote.trade.AtyFragmentTransaction;
import com.quarilia.mit_atrade.trapattern.sale.trade.SaleAtyFragmentTransaction;
import com.quarilia.mit_atrade.trapattern.trade.TzpAtyFragmentTransaction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 交易登录：服务器的验证码、账号密码（数据文件中的账号），成功后进入当前模式的交易页 */
@RunWith(RobolectricTestRunner.class)
public class AtyLoginTest {

    private LiveServer server;

    @Before
    public void start() throws Exception {
        server = new LiveServer();
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    /** 五种模式各用数据文件中的账号登录，打开各自的交易页；账号被记住，下次登录页预先填好 */
    @Test
    public void everyModeLogsInToItsTradeScreenAndTheAccountIsRemembered() throws Exception {
        // Each row holds the mode, the account and the trade activity class it must open, all
        // logged in with password 111111.
        Object[][] logins = {{TradeMode.JQ, "8001", AtyFragmentTransaction.class},
                {TradeMode.OTC, "6001", OtcAtyFragmentTransaction.class},
                {TradeMode.TZP, "7001", TzpAtyFragmentTransaction.class},
                {TradeMode.NFXG, "9001", XGAtyFragmentTransaction.class},
                {TradeMode.SALE, "5001", SaleAtyFragmentTransaction.class}};
        for (Object[] login : logins) {
            TradeMode mode = (TradeMode) login[0];
            // Logs in and opens the trade screen, so login[2] is compared with the class of the
            // activity actually created.
            Activity trade = server.loginAndOpen(mode, (String) login[1], "111111");
            assertEquals(login[2], trade.getClass());
            assertEquals(login[1], ATradeApp.config.findPattern(mode).getAlias());
            // A fresh login screen must show the last account of the same mode already filled in.
            AtyLogin again = server.open(Robolectric.buildActivity(AtyLogin.class));
            assertEquals(login[1], again.accountInput.getText().toString());
        }
        PatternConfig otc = ATradeApp.config.findPattern(TradeMode.OTC);
        // For OTC, the display name read at login is checked separately from the alias.
        assertEquals("6001", otc.displayName); // OTC 交易读的交易员号
    }

    /** 密码错误：显示服务器的提示，不建立会话，换一个新的验证码；验证码输错时在手机上拦下，不发登录请求 */
    @Test
    public void wrongPasswordShowsTheServersMessageAndWrongCheckCodeSendsNothing() throws Exception {
        AtyLogin login = server.login(TradeMode.JQ, "8001", "000000");
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // No session value is stored when the server rejects the login.
        assertNull(ATradeApp.config.findPattern(TradeMode.JQ).getTheme());
        // After a failure a new check code is fetched; the wait ends once it is also shown on the
        // code button.
        waitFor(() -> login.checkCode != null && login.checkCode.equals(login.checkCodeButton.getText().toString()));

        // Snapshots the request count so the next check can prove the wrong code sent nothing.
        int requests = server.server.requests.size();
        login.accountInput.setText("8001");
        login.passwordInput.setText("111111");
        // "0" does not match checkCode, so the login button is expected to stop before any
        // request.
        login.checkCodeInput.setText("0");
        login.findViewById(R.id.trade_btn_login).performClick();
        assertEquals("验证码输入无效！", ShadowToast.getTextOfLatestToast());
        assertEquals(requests, server.server.requests.size());
    }

    /** 登录请求失败（服务器不可达，结果为空 Map）：提示失败而不抛异常，不建立会话 */
    @Test
    public void failedLoginRequestShowsAnErrorInsteadOfCrashing() throws Exception {
        AtyLogin login = server.open(Robolectric.buildActivity(AtyLogin.class));
        // Nothing listens on port 1 of the loopback address, so the login request fails and yields
        // an empty result.
        ATradeApp.appTitle = "http://127.0.0.1:1";
        // Setting checkCode directly means the local check passes without fetching a code from the
        // now unreachable server.
        login.checkCode = "4321";
        login.accountInput.setText("8001");
        login.passwordInput.setText("111111");
        login.checkCodeInput.setText("4321");

        login.findViewById(R.id.trade_btn_login).performClick();
        waitFor(() -> ShadowToast.showedToast("登录系统失败，请重试"));
        // No alias is stored when the request fails.
        assertNull(ATradeApp.config.findPattern(TradeMode.JQ).getAlias());
    }

    /** 侧滑菜单“修改密码”：改后回到登录页，新密码能登录，旧密码不能 */
    @Test
    public void changedPasswordIsTheOneTheNextLoginTakes() throws Exception {
        Activity trade = server.loginAndOpen(TradeMode.JQ, "8001", "111111");
        trade.findViewById(R.id.sd_menu_item_change_pwd).performClick();
        AtyFragmentTransactionMore more = server.open(Robolectric.buildActivity(AtyFragmentTransactionMore.class,
                shadowOf(trade).getNextStartedActivity()));
        ((EditText) more.findViewById(R.id.trade_funds_change_pwd_edit_current)).setText("111111");
        ((EditText) more.findViewById(R.id.trade_funds_change_pwd_edit_new)).setText("123456");
        ((EditText) more.findViewById(R.id.trade_funds_change_pwd_edit_repeat)).setText("123456");
        // After a successful change the settings screen finishes itself and starts the login
        // activity.
        more.findViewById(R.id.trade_funds_change_pwd_btn_submit).performClick();
        waitFor(() -> more.isFinishing());
        Intent next = shadowOf(more).getNextStartedActivity();
        assertEquals(AtyLogin.class.getName(), next.getComponent().getClassName());

        // The old password must now fail with the server's error message, and the new one must
        // open the trade screen.
        server.login(TradeMode.JQ, "8001", "111111");
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.loginAndOpen(TradeMode.JQ, "8001", "123456") instanceof AtyFragmentTransaction);
    }
}
