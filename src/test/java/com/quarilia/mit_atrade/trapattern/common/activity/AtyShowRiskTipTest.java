/*
 * Checks the risk tip shown after login when the stored RISKFLAG is B, for account 7001 in TZP
 * mode. The first login starts AtyShowRiskTip, whose web view loads an agreement page under
 * ATradeApp.appTitle, and its OK button starts the TZP trade screen. A second login for the same
 * account goes straight to that trade screen, which the server stopped in @After no longer
 * affects.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.LiveServer;
import com.quarilia.mit_atrade.commons.util.prefs.SharedPrefs;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;
import com.quarilia.mit_atrade.trapattern.trade.TzpAtyFragmentTransaction;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 登录后的风险提示：RISKFLAG B 只在该账号首次登录时出现，显示服务器的协议页，确定后进入当前模式的交易页 */
@RunWith(RobolectricTestRunner.class)
public class AtyShowRiskTipTest {

    private LiveServer server;

    @After
    public void stop() throws Exception {
        server.stop();
    }

    @Test
    public void riskTipShowsOnTheFirstLoginOnlyAndOkOpensTrading() throws Exception {
        server = new LiveServer();
        // Stored before login because the login screen reads this flag to decide whether to show
        // the tip.
        SharedPrefs.putString(RuntimeEnvironment.getApplication(), "RISKFLAG", "B"); // 欢迎页注册设备时保存
        Intent next = shadowOf(server.login(TradeMode.TZP, "7001", "111111")).getNextStartedActivity();
        assertEquals(AtyShowRiskTip.class.getName(), next.getComponent().getClassName());

        AtyShowRiskTip tip = server.open(Robolectric.buildActivity(AtyShowRiskTip.class, next));
        // The agreement address is the server base in ATradeApp.appTitle plus a fixed path.
        assertEquals(ATradeApp.appTitle + "/xieyi/Agreement_shouji.html",
                shadowOf((WebView) tip.findViewById(R.id.custom_view)).getLastLoadedUrl());
        tip.findViewById(R.id.btn_ok).performClick();
        assertEquals(TzpAtyFragmentTransaction.class.getName(),
                shadowOf(tip).getNextStartedActivity().getComponent().getClassName());

        // Same account and mode again: the next activity is now the trade screen, not the tip.
        next = shadowOf(server.login(TradeMode.TZP, "7001", "111111")).getNextStartedActivity();
        assertEquals(TzpAtyFragmentTransaction.class.getName(), next.getComponent().getClassName());
    }
}
