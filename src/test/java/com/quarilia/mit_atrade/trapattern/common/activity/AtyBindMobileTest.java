/*
 * Runs the mobile-binding flow against a LiveServer for an account that is not yet bound. Login
 * leads to AtyBindMobile, where a first press requests an SMS code, shown as a six-digit toast,
 * and later presses submit a code. A wrong code is rejected, and the right one binds the number
 * and opens the trade screen. A second login then skips binding, which shows the binding was kept
 * by the server.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import static com.quarilia.mit_atrade.LiveServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.LiveServer;
import com.quarilia.mit_atrade.commons.util.prefs.SharedPrefs;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;
import com.quarilia.mit_atrade.trapattern.quote.trade.AtyFragmentTransaction;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 设备绑定：未绑定手机的账号（8002）登录时服务器答 102，安全验证页取短信验证码后绑定，之后登录直接进入交易页 */
@RunWith(RobolectricTestRunner.class)
public class AtyBindMobileTest {

    private LiveServer server;
    private AtyBindMobile bind;

    @After
    public void stop() throws Exception {
        // bind stays null if the test failed before the bind screen opened.
        if (bind != null) {
            // Clearing codeSent lets the countdown loop end before the server goes away.
            bind.codeSent = false; // 倒计时线程结束
        }
        server.stop();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void unboundAccountBindsItsMobileBySmsCodeAndThenLogsInDirectly() throws Exception {
        server = new LiveServer();
        // The login request uses this stored device id, which is normally saved by the welcome
        // screen.
        SharedPrefs.putString(RuntimeEnvironment.getApplication(), "mUqid", "U1"); // 欢迎页保存的设备标识
        AtyLogin login = server.login(TradeMode.JQ, "8002", "111111");
        // Confirms the dialog shown after the login reply; only then does the login screen start
        // the next activity.
        LiveServer.press(R.id.positiveButton);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(AtyBindMobile.class.getName(), next.getComponent().getClassName());
        bind = server.open(Robolectric.buildActivity(AtyBindMobile.class, next));
        assertEquals("8002", ((EditText) bind.findViewById(R.id.edit_trade_id)).getText().toString());

        ((EditText) bind.findViewById(R.id.edit_mobile_number)).setText("13800000002");
        bind.findViewById(R.id.btn_bind_mobile).performClick();
        // The same button first sends the code request; the code comes back as a toast of exactly
        // six digits.
        waitFor(() -> toast() != null && toast().matches("\\d{6}")); // 短信验证码
        String smsCode = toast();
        ((EditText) bind.findViewById(R.id.edit_verify_code)).setText("000000");
        bind.findViewById(R.id.btn_bind_mobile).performClick();
        waitFor(() -> "短信验证码错误".equals(toast()));

        ((EditText) bind.findViewById(R.id.edit_verify_code)).setText(smsCode);
        bind.findViewById(R.id.btn_bind_mobile).performClick();
        waitFor(() -> "绑定成功".equals(toast()));
        assertEquals(AtyFragmentTransaction.class.getName(),
                shadowOf(bind).getNextStartedActivity().getComponent().getClassName());

        // Logging in again goes straight to trading, so the binding stored on the server is used.
        next = shadowOf(server.login(TradeMode.JQ, "8002", "111111")).getNextStartedActivity();
        assertEquals(AtyFragmentTransaction.class.getName(), next.getComponent().getClassName());
    }
}
