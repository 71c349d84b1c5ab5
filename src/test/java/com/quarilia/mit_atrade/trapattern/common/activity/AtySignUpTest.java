/*
 * Drives quick sign-up from end to end against a LiveServer. The sign-up button stays hidden on
 * the first login screen and shows once ATradeApp.pattern is NFXG. The terms link opens the
 * agreement page, and an empty form is refused. A filled form yields a popup carrying a new
 * account number and password, and these are then used to log in. The server is created inside the
 * test rather than in a @Before method, and the @After method stops it.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import static com.quarilia.mit_atrade.LiveServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.LiveServer;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 快速开户（南方稀贵登录页的“开户”）：选证件类型和结算银行，提交后弹出新开的账号和密码，用它登录 */
@RunWith(RobolectricTestRunner.class)
public class AtySignUpTest {

    /**
     * Assigned by the test method itself; stop() reads it afterwards.
     */
    private LiveServer server;

    @After
    public void stop() throws Exception {
        server.stop();
    }

    /**
     * Looked up afresh on each call, so every read sees the popup shown most recently rather than
     * one held earlier.
     */
    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** 点选择框，等服务器的选项到了，选第一项 */
    private static void chooseFirst(AtySignUp signUp, int fieldId) throws Exception {
        // Clicking the field shows a popup listing the server's options. If its adapter is still
        // empty, the popup is dismissed and false is returned, so a further call from waitFor
        // clicks again.
        waitFor(() -> {
            signUp.findViewById(fieldId).performClick();
            ListView list = (ListView) latestPopup().getContentView().findViewById(R.id.lview_problem_list);
            if (list.getAdapter().getCount() == 0) {
                latestPopup().dismiss();
                return false;
            }
            // Taps row 0 with position 0 and id 0, as a user would. For the certificate field that
            // row is 身份证, as the next assertion shows.
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            return true;
        });
    }

    private static void type(AtySignUp signUp, int id, String text) {
        ((EditText) signUp.findViewById(id)).setText(text);
    }

    @Test
    public void signUpOpensAnAccountThatLogsIn() throws Exception {
        server = new LiveServer();
        AtyLogin login = server.open(Robolectric.buildActivity(AtyLogin.class));
        // This first screen was built before the pattern changed, so the button is still hidden.
        assertEquals(View.GONE, login.findViewById(R.id.trade_btn_sign_up).getVisibility());
        // The field is static, so the new mode reaches only activities built after this line; the
        // login screen is therefore built again.
        ATradeApp.pattern = TradeMode.NFXG;
        login = server.open(Robolectric.buildActivity(AtyLogin.class));
        login.findViewById(R.id.trade_btn_sign_up).performClick();
        // Robolectric starts no activity by itself, so the intent the login screen fired is
        // replayed to build AtySignUp.
        AtySignUp signUp = server.open(Robolectric.buildActivity(AtySignUp.class, shadowOf(login).getNextStartedActivity()));
        signUp.findViewById(R.id.tv_sign_up_term).performClick();
        AtySignUpTerms terms = server.open(Robolectric.buildActivity(AtySignUpTerms.class,
                shadowOf(signUp).getNextStartedActivity()));
        // The agreement URL is ATradeApp.appTitle with a fixed page path appended.
        assertEquals(ATradeApp.appTitle + "/xieyi/Agreement_shouji.html",
                shadowOf((WebView) terms.findViewById(R.id.show_news_webView)).getLastLoadedUrl());

        signUp.findViewById(R.id.trade_btn_sign_up).performClick();
        // Pressing submit with nothing filled gives only this toast; the same button is pressed
        // again below once every field holds a value.
        assertEquals("输入信息不完整，请检查后重试！", ShadowToast.getTextOfLatestToast());
        type(signUp, R.id.edit_mobile_number, "13800138000");
        type(signUp, R.id.edit_user_name, "周九");
        chooseFirst(signUp, R.id.tv_certificate_type);
        assertEquals("身份证", signUp.certificateTypeView.getText().toString());
        type(signUp, R.id.edit_certificate_val, "11010519491231002X");
        chooseFirst(signUp, R.id.tv_bank_type);
        type(signUp, R.id.tv_bank_val, "6222020200112233445");
        // The check-code button shows its code as text once it has loaded. The same text is then
        // typed into the code field, so the check passes.
        waitFor(() -> signUp.checkCodeButton.getText().length() > 0);
        type(signUp, R.id.trade_edit_login_check_code, signUp.checkCodeButton.getText().toString());
        signUp.findViewById(R.id.trade_btn_sign_up).performClick();

        // Only the result popup has tv_tip; the option popups opened earlier hold a list instead.
        waitFor(() -> latestPopup().getContentView().findViewById(R.id.tv_tip) != null);
        String tip = ((TextView) latestPopup().getContentView().findViewById(R.id.tv_tip)).getText().toString();
        // Group 1 is the account and group 2 the password; for example, "登录账号为：123，密码：456" gives
        // 123 and 456.
        Matcher opened = Pattern.compile("登录账号为：(\\d+)，密码：(\\d+)").matcher(tip);
        assertTrue(tip, opened.find());
        latestPopup().getContentView().findViewById(R.id.btn_tw_ok).performClick();
        // Pressing OK on the result popup finishes the sign-up screen.
        assertTrue(signUp.isFinishing());

        // 新账号首次登录需绑定手机（服务器答 102），会话已建立
        server.login(TradeMode.NFXG, opened.group(1), opened.group(2));
        // The NFXG pattern's alias now equals the new account number, so the session belongs to
        // that account.
        assertEquals(opened.group(1), ATradeApp.config.findPattern(TradeMode.NFXG).getAlias());
    }
}
