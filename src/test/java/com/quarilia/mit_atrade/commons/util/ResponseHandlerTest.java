/*
 * Calls ResponseHandler.handle with result maps that hold only STATE and MSG, on a bare
 * Robolectric activity, and checks what each state leads to. The possible outcomes are a toast of
 * MSG, the network_except string, a call of the callback with the state as an int, or a dialog
 * that ends the session and starts AtyLogin. The last argument only matters for states with no
 * rule of their own: with no callback, it decides whether MSG is toasted or dropped.
 */
package com.quarilia.mit_atrade.commons.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.trapattern.common.activity.AtyLogin;
import com.quarilia.mit_atrade.trapattern.common.model.PatternConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** 业务结果按 STATE 处理：102/11114 提示 MSG，108 异地登录退出到登录页，11111 网络异常，其余交回调或提示 */
@RunWith(RobolectricTestRunner.class)
public class ResponseHandlerTest {

    /**
     * The map is raw, as handle takes it. STATE is given as a string, and the callback later
     * receives it as an int, so "9" arrives as 9.
     */
    private static Map result(String state, String msg) {
        Map map = new HashMap();
        map.put("STATE", state);
        map.put("MSG", msg);
        return map;
    }

    /**
     * A bare activity is enough here, because the handler only needs it to toast, show a dialog
     * and start an intent.
     */
    private static Activity screen() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void messageStatesAndNetworkErrorAreToasted() {
        Activity activity = screen();
        new ResponseHandler().handle(null, activity, result("102", "请绑定手机"), true);
        assertEquals("请绑定手机", ShadowToast.getTextOfLatestToast());
        // 11114 toasts its MSG even though the last argument is false, which the unmatched state 9
        // below does not.
        new ResponseHandler().handle(null, activity, result("11114", "交易时间未到"), false);
        assertEquals("交易时间未到", ShadowToast.getTextOfLatestToast());
        // For 11111 the MSG "x" is ignored, and the toast shows the network_except resource
        // instead.
        new ResponseHandler().handle(null, activity, result("11111", "x"), true);
        assertEquals(activity.getString(R.string.network_except), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherStatesGoToTheCallbackOrAreShownOnlyWhenAsked() {
        Activity activity = screen();
        final Object[] got = new Object[2];
        // With a callback given, state 9 goes to onResult, and the array carries the values out of
        // the anonymous class.
        new ResponseHandler().handle(new ResponseHandler.ResultCallback() {
            @Override
            public void onResult(int state, String msg) {
                got[0] = state;
                got[1] = msg;
            }
        }, activity, result("9", "余额不足"), true);
        assertEquals(9, got[0]);
        assertEquals("余额不足", got[1]);

        // The toasts are reset so that a null latest toast proves the next call showed nothing.
        ShadowToast.reset();
        new ResponseHandler().handle(null, activity, result("9", "余额不足"), false);
        assertNull(ShadowToast.getTextOfLatestToast());
        new ResponseHandler().handle(null, activity, result("9", "余额不足"), true);
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loggedInElsewhereEndsTheSessionAndOpensLogin() {
        Activity activity = screen();
        // The default pattern's session gets an alias and a theme so that the test can see the 108
        // state clear them.
        PatternConfig session = ATradeApp.config.getDefaultPattern();
        session.setAlias("8001");
        session.setTheme("pwdindex");

        new ResponseHandler().handle(null, activity, result("108", "账号已在其他设备登录"), true);
        // For 108, MSG appears in the dialog's message view rather than as a toast.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("账号已在其他设备登录", ((TextView) dialog.findViewById(R.id.message)).getText().toString());

        // The dialog is confirmed, and the main looper is idled so that work posted by the click
        // runs before the checks.
        dialog.findViewById(R.id.positiveButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(!dialog.isShowing());
        // After confirming, both session fields are null and the next started intent targets
        // AtyLogin.
        assertNull(session.getAlias());
        assertNull(session.getTheme());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AtyLogin.class.getName(), next.getComponent().getClassName());
    }
}
