/*
 * Walks the payment flow through screens a user would see, printing each screen's contents to the
 * console. It opens an order on a local FrameworkServer through LivePayment, shows the order and
 * the card limit dialog, and searches supported banks. It then submits a card the server declines
 * and backs out, expecting onPayEnd "03". A second test calls PayClient.startPay without the
 * payment app installed and expects the callback "04". The finally block stops the server even
 * when an assertion fails.
 */
package com.lanvelix.cyberpay;

import static com.lanvelix.cyberpay.LivePayment.answer;
import static com.lanvelix.cyberpay.LivePayment.back;
import static com.lanvelix.cyberpay.LivePayment.next;
import static com.lanvelix.cyberpay.LivePayment.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvelix.cbframework.R;
import com.lanvelix.cyberpay.aidl.ICyberPayRegister;
import com.lanvelix.cyberpay.assist.model.SupportBanksInfo;
import com.lanvelix.cyberpay.assist.ui.CyberPayCardActivity;
import com.lanvelix.cyberpay.assist.ui.CyberPayMainActivity;
import com.lanvelix.cyberpay.assist.ui.CyberPaySupportBanksActivity;
import com.lanvelix.cyberpay.assist.ui.view.QueryLimitMoneyDialog;
import com.lanvelix.cyberpay.util.PayClient;
import com.quarilia.mit_atrade.LiveServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The payment SDK's example, {@code mvn -B -q test -Dtest=CyberPayExampleTest}: new CyberPay(app), a listener, and
 * pay(context, {MERID, ORDERNO}) of an order of the payment stand-in (FrameworkServer, payment-data.properties), printing
 * what the screens show up to the stand-in's unpaid answer and the status onPayEnd returns; then the AIDL client
 * PayClient, with the payment app not installed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CyberPayExampleTest {

    @Test
    public void payOfAnOrderEndsUnpaid() throws Exception {
        LivePayment payment = new LivePayment();
        try {
            // pay() returns once the main screen shows the order number or a dialog message.
            CyberPayMainActivity main = payment.pay("P201606010001");
            // Printed lines are for someone reading the run; only the assertions decide the
            // result.
            System.out.println("CyberPayMainActivity: " + text(main, R.id.id_txt_order_mername) + " 订单 "
                    + text(main, R.id.id_txt_order_orderno) + " " + text(main, R.id.id_txt_order_time) + " "
                    + text(main, R.id.id_txt_order_document) + " " + text(main, R.id.id_txt_order_paymoney));
            assertEquals("支付金额：128.00元", text(main, R.id.id_txt_order_paymoney));
            EditText cardNo = (EditText) main.findViewById(R.id.id_edt_bankcard_no);
            cardNo.setText("6222020200001234567");
            System.out.println("  银行卡号 " + cardNo.getText());

            // The limit dialog appears asynchronously, so the next line polls until the latest
            // dialog is a QueryLimitMoneyDialog.
            main.findViewById(R.id.txt_limitmoney).performClick();
            LiveServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof QueryLimitMoneyDialog);
            Dialog limits = ShadowDialog.getLatestDialog();
            // The limit text spans several lines, so newlines are turned into spaces for printing.
            String limit = ((TextView) limits.findViewById(R.id.txt_limit_cardmoney)).getText().toString();
            System.out.println("QueryLimitMoneyDialog: "
                    + ((TextView) limits.findViewById(R.id.txt_limit_cardnumber)).getText() + " " + limit.replace('\n', ' '));
            // The full limit text is the failure message, so a mismatch shows what was displayed.
            assertTrue(limit, limit.contains("单笔限额：5000.00元"));
            limits.findViewById(R.id.ok).performClick();

            main.findViewById(R.id.txt_supportbanklist).performClick();
            // next() fails with the dialog's message if a dialog appears instead of the bank list.
            CyberPaySupportBanksActivity banks = next(main, CyberPaySupportBanksActivity.class);
            ((EditText) banks.findViewById(R.id.edt_searchbank_name)).setText("招商");
            ListView list = (ListView) banks.findViewById(R.id.list_supportbanks);
            List<String> found = new ArrayList<String>();
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                found.add(((SupportBanksInfo) list.getAdapter().getItem(i)).getName());
            }
            System.out.println("CyberPaySupportBanksActivity: 搜索「招商」 " + found);
            // The search term "招商" leaves exactly one bank.
            assertEquals(Arrays.asList("招商银行"), found);
            back(banks);

            // Passing null keeps the card number typed earlier and just taps Next.
            CyberPayCardActivity card = LivePayment.card(main, null);
            System.out.println("CyberPayCardActivity: " + text(card, R.id.txt_bankname) + " " + text(card, R.id.id_txt_card_no));
            // Enters the phone number, fetches the SMS code, types the password on the security
            // keyboard and submits.
            payment.submit(card, "13800138000");
            String unpaid = answer();
            System.out.println("  确认支付: " + unpaid);
            // The server declines this card with code PECP005, and the order stays unpaid.
            assertEquals("扣款未成功，订单未支付(PECP005)", unpaid);
            back(card);
            back(main);
            // Pressing back on both screens ends the payment, and onPayEnd reports "03" exactly
            // once.
            System.out.println("返回键: onPayEnd " + payment.results);
            assertEquals(Arrays.asList("03"), payment.results);
            assertTrue(card.isFinishing() && main.isFinishing());
        } finally {
            payment.stop();
        }
    }

    @Test
    public void payClientWithoutThePayAppEndsWith04() throws Exception {
        List<String> results = new ArrayList<String>();
        // A resumed activity serves as PayClient's context.
        PayClient client = new PayClient(Robolectric.buildActivity(Activity.class).setup().get());
        client.registerCallBack(new ICyberPayRegister.Stub() {
            @Override
            public void payEnd(String status) {
                results.add(status);
            }
        });

        // startPay returns false and the callback has already received "04" by the time it
        // returns.
        assertFalse(client.startPay("{\"MERID\":\"M100001\",\"ORDERNO\":\"P201606010001\"}"));
        System.out.println("PayClient (com.lanvelix.cyberpay.ui not installed): payEnd " + results);
        assertEquals(Arrays.asList("04"), results);
    }
}
