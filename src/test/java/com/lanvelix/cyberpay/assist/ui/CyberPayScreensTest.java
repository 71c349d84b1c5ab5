package com.lanvelix.cyberpay.assist.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lanvelix.cbframework.CBFramework;
import com.lanvelix.cbframework.CBFrameworkListener;
import com.lanvelix.cbframework.R;
import com.lanvelix.cbframework.securitykeyboard.impl.CBDefaultSecurityKeyboard;
import com.lanvelix.cyberpay.assist.common.Parameters;
import com.lanvelix.cyberpay.assist.common.manager.PayActivityManager;
import com.lanvelix.cyberpay.assist.main.CyberPayListener;
import com.lanvelix.cyberpay.assist.model.CardInfo;
import com.lanvelix.cyberpay.assist.model.OrderInfo;
import com.lanvelix.cyberpay.assist.model.SystemCardInfo;
import com.lanvelix.cyberpay.assist.model.SystemParametersInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The pay screens as the SDK joins them, with no payment server: the handshake fails (no network). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CyberPayScreensTest {

    private final List<String> results = new ArrayList<String>();

    @Before
    public void setUp() {
        CBFramework.setSecurityKeyboard(CBDefaultSecurityKeyboard.INSTANCE);
        Parameters.mCyberPayListener = new CyberPayListener() {
            @Override
            public void onPayEnd(String retData) {
                results.add(retData);
            }
        };
        Parameters.PayCardSecurity = "";
        OrderInfo.getInstance().clearOrder();
    }

    @After
    public void tearDown() {
        Parameters.mCyberPayListener = null;
        PayActivityManager.getInstance().finishAllActivity();
    }

    /** Builds a pay screen and waits until the handshake it starts has failed and its event was handled. */
    private <T extends Activity> T start(Class<T> cls, Intent intent) throws InterruptedException {
        final boolean[] failed = { false };
        CBFramework.addListener(new CBFrameworkListener.SessionEventListener() {
            @Override
            public void onSessionEvent(int what, Object data) {
                if (what == 3005) {
                    failed[0] = true;
                    CBFramework.removeListener(this);
                }
            }
        });
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        for (int i = 0; i < 500 && !failed[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("handshake failure event", failed[0]);
        return activity;
    }

    private static String dialogMessage(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.id_common_dialog_msg)).getText().toString();
    }

    @Test
    public void unreachableServerEndsThePayWithStatus02() throws Exception {
        CyberPayMainActivity main = start(CyberPayMainActivity.class,
                new Intent().putExtra("data", "{\"MERID\":\"M001\",\"ORDERNO\":\"O001\"}"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("无法连接到服务器，请检查网络再试...", dialogMessage(dialog));

        dialog.findViewById(R.id.id_common_dialog_btn_ok).performClick();

        assertEquals(Arrays.asList("02"), results);
        assertTrue(main.isFinishing());
    }

    @Test
    public void cardChecksDecideWhetherTheCardScreenOpens() throws Exception {
        CyberPayMainActivity main = start(CyberPayMainActivity.class, new Intent().putExtra("data", "{}"));
        ShadowDialog.getLatestDialog().dismiss();
        OrderInfo.getInstance().setOrderRiskLevel("1");
        SystemCardInfo limits = new SystemCardInfo();
        limits.setRiskLevel("1");
        limits.setCardType("01");
        limits.setSingleLmtamt("500");
        limits.setDayLmtamt("1000");
        limits.setIsOverride("1");
        SystemParametersInfo.getInstance().setSystem_ResultList(new ArrayList(Arrays.asList(limits)));
        CardInfo card = new CardInfo();
        card.setACCNO("6222020200001234");
        card.setUpFLAG("1");
        card.setBankType("02");
        card.setCARDTYPE("1");

        // not open for card-not-present payments
        card.setUpFLAG("0");
        OrderInfo.getInstance().setOrderMoney("100");
        main.handler.sendMessage(main.handler.obtainMessage(202, card));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("此银行卡需要开通银联无卡支付才能进行支付。请您去发卡行柜台或网银进行开通。",
                dialogMessage(ShadowDialog.getLatestDialog()));
        assertNull(shadowOf(main).getNextStartedActivity());
        ShadowDialog.getLatestDialog().dismiss();

        // over the single limit of its card type at the order's risk level
        card.setUpFLAG("1");
        OrderInfo.getInstance().setOrderMoney("800");
        main.handler.sendMessage(main.handler.obtainMessage(202, card));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.cyberpay_pay_limitquery_cardmoney_dialog),
                dialogMessage(ShadowDialog.getLatestDialog()));
        assertNull(shadowOf(main).getNextStartedActivity());
        ShadowDialog.getLatestDialog().dismiss();

        // within the limits: on to the card screen with the card
        OrderInfo.getInstance().setOrderMoney("100");
        main.handler.sendMessage(main.handler.obtainMessage(202, card));
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CyberPayCardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("6222020200001234", ((CardInfo) next.getSerializableExtra("card")).getACCNO());
    }

    @Test
    public void resultScreenReportsPaidToTheListener() throws Exception {
        OrderInfo.getInstance().setOrderMerShortName("测试商户");
        OrderInfo.getInstance().setOrderMoney("12.5");
        CyberPayResultActivity result = start(CyberPayResultActivity.class, new Intent());
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals("测试商户", ((TextView) result.findViewById(R.id.id_txt_ru_order_mername)).getText().toString());
        assertEquals("支付金额：12.50元", ((TextView) result.findViewById(R.id.id_txt_ru_order_paymoney)).getText().toString());

        result.findViewById(R.id.bu_payback).performClick();

        assertEquals(Arrays.asList("01"), results);
        assertTrue(result.isFinishing());
    }
}
