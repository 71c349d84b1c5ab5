package com.quarilia.mit_atrade.trapattern.common.activity;

import static com.quarilia.mit_atrade.trapattern.conditionorder.trade.XgServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.util.prefs.SharedPrefs;
import com.quarilia.mit_atrade.trapattern.conditionorder.trade.XgServer;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;
import com.quarilia.mit_atrade.trapattern.quote.trade.AtyFragmentTransaction;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 设备绑定：登录返回 102 时提示绑定，安全验证页取短信验证码后绑定当前设备 */
@RunWith(RobolectricTestRunner.class)
public class AtyBindMobileTest {

    private XgServer server;
    private AtyBindMobile bind;

    @After
    public void stop() {
        if (bind != null) {
            bind.codeSent = false; // 倒计时线程结束
        }
        server.stop();
    }

    @Test
    public void loginAnsweredBindDeviceGoesThroughSmsBindingToTrading() throws Exception {
        server = new XgServer();
        server.replies.put("MT1004", "{\"STATE\":\"0\",\"CONTENT\":\"5678\"}");
        server.replies.put("MT1002", "{\"STATE\":\"102\",\"MSG\":\"请绑定设备\",\"PWDINDEX\":\"IDX1\"}");
        server.replies.put("MT1009", "{\"STATE\":\"0\",\"SMSCODE\":\"246810\"}");
        server.replies.put("MT1010", "{\"STATE\":\"0\",\"MSG\":\"绑定成功\"}");
        AtyLogin login = AtyLoginTest.openLogin(TradeMode.JQ);
        SharedPrefs.putString(login, "mUqid", "U1"); // 欢迎页保存的设备标识
        AtyLoginTest.fill(login, "8001", "5678");
        login.findViewById(R.id.trade_btn_login).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton) != null);

        XgServer.press(R.id.positiveButton);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(AtyBindMobile.class.getName(), next.getComponent().getClassName());
        bind = XgServer.open(Robolectric.buildActivity(AtyBindMobile.class, next));
        assertEquals("8001", ((EditText) bind.findViewById(R.id.edit_trade_id)).getText().toString());

        ((EditText) bind.findViewById(R.id.edit_mobile_number)).setText("13800138000");
        bind.findViewById(R.id.btn_bind_mobile).performClick();
        Map<String, String> sms = server.await("MT1009");
        assertEquals("8001", sms.get("TRADERID"));
        assertEquals("111111", sms.get("TRADEPWD"));
        assertEquals("13800138000", sms.get("MOBILE"));
        assertEquals("U1", sms.get("UQID"));
        waitFor(() -> "246810".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) bind.findViewById(R.id.edit_verify_code)).setText("246810");
        bind.findViewById(R.id.btn_bind_mobile).performClick();
        assertEquals("246810", server.await("MT1010").get("SMSCODE"));
        waitFor(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(AtyFragmentTransaction.class.getName(),
                shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
    }
}
