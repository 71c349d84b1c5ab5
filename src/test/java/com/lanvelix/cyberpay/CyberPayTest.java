/*
 * Pays orders through CyberPay.pay against a FrameworkServer. The paid path runs from the result
 * screen with status "01" to a saved card prefilled and masked on the next order, and a repeat of
 * a paid order gives "02". Four card-number errors must each end in a dialog without opening the
 * card screen. A new LivePayment per test starts the server and a fresh CyberPay; @After stops the
 * server.
 */
package com.lanvelix.cyberpay;

import static com.lanvelix.cyberpay.LivePayment.answer;
import static com.lanvelix.cyberpay.LivePayment.next;
import static com.lanvelix.cyberpay.LivePayment.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.EditText;

import com.lanvelix.cbframework.R;
import com.lanvelix.cyberpay.assist.ui.CyberPayCardActivity;
import com.lanvelix.cyberpay.assist.ui.CyberPayMainActivity;
import com.lanvelix.cyberpay.assist.ui.CyberPayResultActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Pays through CyberPay.pay against the payment stand-in (the unpaid answer: CyberPayExampleTest). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CyberPayTest {

    private LivePayment payment;

    @Before
    public void start() throws Exception {
        payment = new LivePayment();
    }

    @After
    public void stop() {
        payment.stop();
    }

    /** 测试自己同意扣款后：支付结果页、状态01；保存的常用卡在下一笔支付中预先填入；已支付的订单不能再付 */
    @Test
    public void paidOrderShowsTheResultAndItsCardFillsTheNextPay() throws Exception {
        // The server is told beforehand to accept this order, so the submit succeeds.
        payment.server.payment.acceptPayment("P201606010001");
        CyberPayMainActivity main = payment.pay("P201606010001");
        ((EditText) main.findViewById(R.id.id_edt_bankcard_no)).setText("6225");
        main.findViewById(R.id.id_clear_cardno).performClick();
        CyberPayCardActivity card = LivePayment.card(main, "6222020200001234567");
        payment.submit(card, "13800138000");

        // On success the result screen follows, and both earlier screens finish.
        CyberPayResultActivity result = next(card, CyberPayResultActivity.class);
        assertTrue(main.isFinishing() && card.isFinishing());
        assertEquals("蓝维商城", text(result, R.id.id_txt_ru_order_mername));
        assertEquals("P201606010001", text(result, R.id.id_txt_ru_order_orderno));
        assertEquals("支付金额：128.00元", text(result, R.id.id_txt_ru_order_paymoney));
        // Leaving the result screen reports "01".
        result.findViewById(R.id.bu_payback).performClick();
        assertEquals(Arrays.asList("01"), payment.results);

        main = payment.pay("P201606010002");
        // The card paid with before is prefilled, shown as the bank's name plus its last four
        // digits.
        assertEquals("蓝维银行借记卡4567", text(main, R.id.id_edt_bankcard_no));
        card = LivePayment.card(main, null);
        assertEquals("6222 **** **** 4567", text(card, R.id.id_txt_card_no));
        EditText phone = (EditText) card.findViewById(R.id.id_edt_card_phone);
        // The saved phone is masked and disabled, so submit() would not retype it.
        assertEquals("138****8000", phone.getText().toString());
        assertFalse(phone.isEnabled());

        // Paying the already-paid order ends in a dialog and adds "02" after the earlier "01".
        payment.pay("P201606010001");
        assertEquals("此订单已支付成功，请不要重复支付。", answer());
        assertEquals(Arrays.asList("01", "02"), payment.results);
    }

    /** 卡号以0开头、不存在的卡、未开通银联无卡支付的卡、订单金额超出卡的单笔限额：都不进入银行卡页 */
    @Test
    public void cardChecksKeepTheCardScreenClosed() throws Exception {
        // All four checks run on the same main screen of order P201606010002.
        CyberPayMainActivity main = payment.pay("P201606010002");
        EditText cardNo = (EditText) main.findViewById(R.id.id_edt_bankcard_no);

        // A card number starting with 0 is rejected.
        cardNo.setText("0622020200001234567");
        main.findViewById(R.id.id_btn_footer_green).performClick();
        assertEquals("银行卡号有误，请重新输入", answer());
        // A number no card has gets PECP002.
        cardNo.setText("6222000000000000000");
        main.findViewById(R.id.id_btn_footer_green).performClick();
        assertEquals("卡号有误，请核对后重新输入(PECP002)", answer());
        // A card without UnionPay card-not-present payment enabled is refused.
        cardNo.setText("6217000010000000003");
        main.findViewById(R.id.id_btn_footer_green).performClick();
        assertEquals("此银行卡需要开通银联无卡支付才能进行支付。请您去发卡行柜台或网银进行开通。", answer());
        // The order amount exceeds this card's single-payment limit.
        cardNo.setText("6225880100002345");
        main.findViewById(R.id.id_btn_footer_green).performClick();
        assertEquals("订单金额超出此银行卡的支付限额，请更换银行卡。", answer());

        // None of the four taps started an activity: every check ended in a dialog.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
