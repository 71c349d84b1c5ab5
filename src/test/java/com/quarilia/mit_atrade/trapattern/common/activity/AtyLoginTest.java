package com.quarilia.mit_atrade.trapattern.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.widget.Button;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.util.prefs.SharedPrefs;
import com.quarilia.mit_atrade.trapattern.common.model.PatternConfig;
import com.quarilia.mit_atrade.trapattern.conditionorder.trade.XgServer;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;
import com.quarilia.mit_atrade.trapattern.quote.trade.AtyFragmentTransaction;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AtyLoginTest {

    private final TradeMode savedPattern = ATradeApp.pattern;
    private final String savedTitle = ATradeApp.appTitle;
    private XgServer server;

    @After
    public void restore() {
        ATradeApp.pattern = savedPattern;
        ATradeApp.appTitle = savedTitle;
        if (server != null) {
            server.stop();
        }
    }

    static void idleFor(int millis) throws InterruptedException {
        for (int i = 0; i < millis / 10; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** 打开登录页，等验证码线程的结果处理完 */
    static AtyLogin openLogin(TradeMode mode) throws InterruptedException {
        ATradeApp.pattern = mode;
        AtyLogin login = Robolectric.buildActivity(AtyLogin.class).setup().get();
        for (int i = 0; i < 500 && login.checkCodeThread != null; i++) {
            idleFor(10);
        }
        return login;
    }

    static void fill(AtyLogin login, String account, String code) {
        login.accountInput.setText(account);
        login.passwordInput.setText("111111");
        login.checkCodeInput.setText(code);
    }

    /** 即期登录：服务器发来验证码，输对后登录，保存账号和 PWDINDEX，记住账号，进入交易页 */
    @Test
    public void jqLoginWithTheServersCaptchaOpensTrading() throws Exception {
        server = new XgServer();
        server.replies.put("MT1004", "{\"STATE\":\"0\",\"CONTENT\":\"5678\"}");
        server.replies.put("MT1002", "{\"STATE\":\"0\",\"PWDINDEX\":\"IDX1\"}");
        AtyLogin login = openLogin(TradeMode.JQ);
        assertEquals("5678", ((Button) login.findViewById(R.id.trade_btn_check_code)).getText().toString());
        fill(login, "8001", "5678");

        login.findViewById(R.id.trade_btn_login).performClick();
        Intent next = null;
        for (int i = 0; i < 500 && next == null; i++) {
            idleFor(10);
            next = shadowOf(login).getNextStartedActivity();
        }

        assertEquals(AtyFragmentTransaction.class.getName(), next.getComponent().getClassName());
        assertEquals("8001", server.received.get("MT1002").get("TRADERID"));
        assertEquals("5678", server.received.get("MT1002").get("RANDOMNO"));
        PatternConfig jq = ATradeApp.config.findPattern(TradeMode.JQ);
        assertEquals("8001", jq.getAlias());
        assertEquals("IDX1", jq.getTheme());
        assertEquals(",8001", SharedPrefs.getString2(login, "jq_user_list"));
    }

    /** 验证码在手机端核对：输错不发登录请求 */
    @Test
    public void wrongCaptchaIsRejectedWithoutARequest() throws Exception {
        AtyLogin login = openLogin(TradeMode.JQ);
        login.checkCode = "4321";
        fill(login, "8001", "1234");

        login.findViewById(R.id.trade_btn_login).performClick();

        assertEquals("验证码输入无效！", ShadowToast.getTextOfLatestToast());
        assertFalse(login.progressDialog.isShowing());
    }

    /** 登录请求失败（服务器不可达，结果为空 Map）：提示失败而不抛异常，不建立会话 */
    @Test
    public void failedLoginRequestShowsAnErrorInsteadOfCrashing() throws Exception {
        ATradeApp.appTitle = "http://127.0.0.1:1";
        AtyLogin login = openLogin(TradeMode.JQ);
        login.checkCode = "4321";
        fill(login, "8001", "4321");

        login.findViewById(R.id.trade_btn_login).performClick();
        for (int i = 0; i < 500 && !ShadowToast.showedToast("登录系统失败，请重试"); i++) {
            idleFor(10);
        }

        assertTrue(ShadowToast.showedToast("登录系统失败，请重试"));
        assertNull(ATradeApp.config.findPattern(TradeMode.JQ).getAlias());
    }

    /** OTC 登录成功：保存 OTC 交易要读的交易员号、CUSTID、SCUSTID */
    @Test
    public void otcLoginStoresTheFieldsOtcTradingReads() throws Exception {
        AtyLogin login = openLogin(TradeMode.OTC);
        fill(login, "9001", "");
        Map data = new HashMap();
        data.put("TRADERID", "T9001");
        data.put("PERCUSTID", "C77");
        data.put("PERCUSTNO", "N88");
        ArrayList datas = new ArrayList();
        datas.add(data);
        Map result = new HashMap();
        result.put("STATE", "0");
        result.put("PWDINDEX", "IDX1");
        result.put("DATAS", datas);

        AtyLogin.handleMessage(login, Message.obtain(login.handler, 1, result));

        PatternConfig otc = ATradeApp.config.findPattern(TradeMode.OTC);
        assertEquals("9001", otc.getAlias());
        assertEquals("T9001", otc.displayName);
        assertEquals("C77", otc.shortName);
        assertEquals("N88", otc.iconName);
    }
}
