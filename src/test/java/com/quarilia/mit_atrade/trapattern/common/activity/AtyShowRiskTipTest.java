package com.quarilia.mit_atrade.trapattern.common.activity;

import static com.quarilia.mit_atrade.trapattern.conditionorder.trade.XgServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.util.prefs.SharedPrefs;
import com.quarilia.mit_atrade.trapattern.conditionorder.trade.XgServer;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;
import com.quarilia.mit_atrade.trapattern.trade.TzpAtyFragmentTransaction;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 登录后的风险提示：RISKFLAG B 只在该账号首次登录时出现，确定后进入当前模式的交易页 */
@RunWith(RobolectricTestRunner.class)
public class AtyShowRiskTipTest {

    private XgServer server;

    @After
    public void stop() {
        server.stop();
    }

    private static Intent login(String account) throws Exception {
        AtyLogin login = AtyLoginTest.openLogin(TradeMode.TZP);
        AtyLoginTest.fill(login, account, "5678");
        login.findViewById(R.id.trade_btn_login).performClick();
        waitFor(() -> login.isFinishing());
        return shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void riskTipShowsOnTheFirstLoginOnlyAndOkOpensTrading() throws Exception {
        server = new XgServer();
        server.replies.put("MT1004", "{\"STATE\":\"0\",\"CONTENT\":\"5678\"}");
        server.replies.put("MT1002", "{\"STATE\":\"0\",\"PWDINDEX\":\"IDX1\"}");
        SharedPrefs.putString(RuntimeEnvironment.getApplication(), "RISKFLAG", "B"); // 欢迎页注册设备时保存
        Intent next = login("7001");
        assertEquals(AtyShowRiskTip.class.getName(), next.getComponent().getClassName());

        AtyShowRiskTip tip = XgServer.open(Robolectric.buildActivity(AtyShowRiskTip.class, next));
        tip.findViewById(R.id.btn_ok).performClick();
        assertEquals(TzpAtyFragmentTransaction.class.getName(),
                shadowOf(tip).getNextStartedActivity().getComponent().getClassName());

        assertEquals(TzpAtyFragmentTransaction.class.getName(), login("7001").getComponent().getClassName());
    }
}
