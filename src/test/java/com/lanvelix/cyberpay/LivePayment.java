package com.lanvelix.cyberpay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvelix.cbframework.R;
import com.lanvelix.cbframework.security.CBSessionManager;
import com.lanvelix.cbframework.server.FrameworkServer;
import com.lanvelix.cyberpay.assist.main.CyberPay;
import com.lanvelix.cyberpay.assist.model.CheckVercodeInfo;
import com.lanvelix.cyberpay.assist.ui.CyberPayCardActivity;
import com.lanvelix.cyberpay.assist.ui.CyberPayMainActivity;
import com.quarilia.mit_atrade.LiveServer;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * Test fixture: the payment stand-in (FrameworkServer on the port server_base names), a CyberPay on it with a listener
 * collecting onPayEnd, and the taps of a user on the pay screens. {@link #stop()} in {@code @After}.
 */
public final class LivePayment {

    public static final String MERID = "M100001";

    public final FrameworkServer server;
    public final List<String> results = new ArrayList<String>();
    private final CyberPay cyberPay;
    private final Activity shop = Robolectric.buildActivity(Activity.class).setup().get();

    public LivePayment() throws Exception {
        server = new FrameworkServer(18082, FrameworkServer.DATA);
        // 每个测试如同新进程：框架的静态会话不随 Robolectric 的新应用重置，置为无会话，CyberPay 才初始化框架并握手
        CBSessionManager.initialization();
        cyberPay = new CyberPay(RuntimeEnvironment.getApplication());
        cyberPay.registerCallback(results::add);
    }

    public void stop() {
        server.stop();
    }

    /** Pays an order of the stand-in: the main screen, once it shows the order (or a message). */
    public CyberPayMainActivity pay(String orderNo) throws Exception {
        cyberPay.pay(shop, "{\"MERID\":\"" + MERID + "\",\"ORDERNO\":\"" + orderNo + "\"}");
        CyberPayMainActivity main = next(shop, CyberPayMainActivity.class);
        LiveServer.waitFor(() -> message() != null || !text(main, R.id.id_txt_order_orderno).isEmpty());
        return main;
    }

    /** Enters a card number (none: the one filled in) and taps "Next": the card screen. */
    public static CyberPayCardActivity card(CyberPayMainActivity main, String cardNo) throws Exception {
        if (cardNo != null) {
            ((EditText) main.findViewById(R.id.id_edt_bankcard_no)).setText(cardNo);
        }
        main.findViewById(R.id.id_btn_footer_green).performClick();
        return next(main, CyberPayCardActivity.class);
    }

    /** Gets the SMS code to the mobile shown or typed, enters it and the card password, and submits. */
    public void submit(CyberPayCardActivity card, String mobile) throws Exception {
        EditText phone = (EditText) card.findViewById(R.id.id_edt_card_phone);
        if (phone.isEnabled()) {
            phone.setText(mobile);
        }
        card.findViewById(R.id.id_common_check_vercode_btn_get_code).performClick();
        LiveServer.waitFor(() -> !CheckVercodeInfo.getInstance().getVercodeID().isEmpty() || message() != null);
        System.out.println("  短信验证码 " + server.payment.lastSms(mobile) + " 发至 " + mobile);
        // 离开去看短信,再回到银行卡页
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(card);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(card);
        ((EditText) card.findViewById(R.id.id_edt_card_validno)).setText(server.payment.lastSms(mobile));
        keyboard(card.findViewById(R.id.id_edt_card_password), "123456");
        card.findViewById(R.id.id_btn_footer_green).performClick();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The message of the pay dialog showing, or null. */
    public static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null || !dialog.isShowing() ? null
                : (TextView) dialog.findViewById(R.id.id_common_dialog_msg);
        return message == null ? null : message.getText().toString();
    }

    /** Waits for a pay dialog, returns its message and taps its OK button. */
    public static String answer() throws Exception {
        LiveServer.waitFor(() -> message() != null);
        String message = message();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_common_dialog_btn_ok).performClick();
        return message;
    }

    /** The screen the activity starts next, built; fails with the dialog's message if a dialog came instead. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
        Intent[] intent = new Intent[1];
        LiveServer.waitFor(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null || message() != null);
        assertEquals(message(), screen.getName(), intent[0] == null ? null : intent[0].getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent[0]).setup().get();
    }

    /** Taps the field and types the digits on the security keyboard it shows, then its "完成" key. */
    public static void keyboard(View field, String digits) {
        field.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        for (char key : (digits + "完").toCharArray()) {
            press((ViewGroup) popup.getContentView(), String.valueOf(key));
        }
    }

    private static boolean press(ViewGroup keys, String label) {
        for (int i = 0; i < keys.getChildCount(); i++) {
            View key = keys.getChildAt(i);
            if (key instanceof Button && ((Button) key).getText().toString().startsWith(label)) {
                return key.performClick();
            }
            if (key instanceof ViewGroup && press((ViewGroup) key, label)) {
                return true;
            }
        }
        return false;
    }

    public static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
