package com.quarilia.mit_atrade.trapattern.common.activity;

import static com.quarilia.mit_atrade.trapattern.conditionorder.trade.XgServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.trapattern.conditionorder.trade.XgServer;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 快速开户（南方稀贵登录页的“开户”）：选证件类型和结算银行，提交后弹出新开的账号和密码 */
@RunWith(RobolectricTestRunner.class)
public class AtySignUpTest {

    private XgServer server;

    @After
    public void stop() {
        server.stop();
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** 点选择框，等服务器的选项到了，选第一项 */
    private static void chooseFirst(AtySignUp signUp, int fieldId) throws Exception {
        waitFor(() -> {
            signUp.findViewById(fieldId).performClick();
            ListView list = (ListView) latestPopup().getContentView().findViewById(R.id.lview_problem_list);
            if (list.getAdapter().getCount() == 0) {
                latestPopup().dismiss();
                return false;
            }
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            return true;
        });
    }

    private static void type(AtySignUp signUp, int id, String text) {
        ((EditText) signUp.findViewById(id)).setText(text);
    }

    @Test
    public void signUpSubmitsTheFormAndShowsTheNewAccount() throws Exception {
        server = new XgServer();
        server.replies.put("MT1004", "{\"STATE\":\"0\",\"CONTENT\":\"5678\"}");
        server.replies.put("OPENACCOUNT001", "{\"STATE\":\"0\",\"DATAS\":[{\"ID\":\"1\",\"NAME\":\"身份证\"}]}");
        server.replies.put("OPENACCOUNT002", "{\"STATE\":\"0\",\"DATAS\":[{\"ID\":\"B1\",\"NAME\":\"工商银行\"}]}");
        server.replies.put("OPENACCOUNT003", "{\"STATE\":\"0\"}");
        server.replies.put("OPENACCOUNT004", "{\"STATE\":\"0\"}");
        server.replies.put("OPENACCOUNT005", "{\"STATE\":\"0\",\"TRADEID\":\"X100\",\"TRADEPWD\":\"654321\"}");
        assertEquals(View.GONE, AtyLoginTest.openLogin(TradeMode.JQ).findViewById(R.id.trade_btn_sign_up).getVisibility());
        AtyLogin login = AtyLoginTest.openLogin(TradeMode.NFXG);
        assertEquals(View.VISIBLE, login.findViewById(R.id.trade_btn_sign_up).getVisibility());
        login.findViewById(R.id.trade_btn_sign_up).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        AtySignUp signUp = XgServer.open(Robolectric.buildActivity(AtySignUp.class, next));

        type(signUp, R.id.edit_mobile_number, "13800138000");
        type(signUp, R.id.edit_user_name, "张三");
        chooseFirst(signUp, R.id.tv_certificate_type);
        type(signUp, R.id.edit_certificate_val, "11010519491231002X");
        chooseFirst(signUp, R.id.tv_bank_type);
        type(signUp, R.id.tv_bank_val, "6222020200112233445");
        waitFor(() -> "5678".equals(signUp.checkCodeButton.getText().toString()));
        type(signUp, R.id.trade_edit_login_check_code, "5678");
        signUp.findViewById(R.id.trade_btn_sign_up).performClick();

        Map<String, String> sent = server.await("OPENACCOUNT005");
        assertEquals("TK1", sent.get("TOKEN"));
        assertEquals("1", sent.get("CERTIFICATETYPE"));
        assertEquals("B1", sent.get("BANKNAME"));
        assertEquals("0", sent.get("TYPE"));
        waitFor(() -> latestPopup().getContentView().findViewById(R.id.tv_tip) != null);
        String tip = ((TextView) latestPopup().getContentView().findViewById(R.id.tv_tip)).getText().toString();
        assertTrue(tip, tip.contains("X100") && tip.contains("654321"));
        latestPopup().getContentView().findViewById(R.id.btn_tw_ok).performClick();
        assertTrue(signUp.isFinishing());
    }
}
