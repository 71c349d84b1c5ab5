/*
 * Checks that a payment started through the CyberPay entry point ends cleanly when no payment
 * server answers. The test registers a result callback, starts the pay from a plain host activity
 * and follows it to the main pay screen. It then expects the network error message, exactly one
 * "02" status and the pay screen finishing.
 */
package com.lanvelix.cyberpay.assist.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.lanvelix.cbframework.security.CBSessionManager;
import com.lanvelix.cyberpay.LivePayment;
import com.lanvelix.cyberpay.assist.main.CyberPay;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The pay screens as the SDK joins them, with no payment server: the handshake fails (no network). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CyberPayScreensTest {

    @Test
    public void unreachableServerEndsThePayWithStatus02() throws Exception {
        CBSessionManager.initialization();
        List<String> results = new ArrayList<String>();
        CyberPay cyberPay = new CyberPay(RuntimeEnvironment.getApplication());
        // Each status the callback receives is appended here, so the list holds every call in
        // order and not only the last one.
        cyberPay.registerCallback(results::add);
        Activity shop = Robolectric.buildActivity(Activity.class).setup().get();
        // The order is sent as a JSON string with a merchant id and an order number, as the host
        // app would pass it.
        cyberPay.pay(shop, "{\"MERID\":\"M100001\",\"ORDERNO\":\"P201606010001\"}");
        // main is the pay screen that the pay started from the shop activity; its finishing state
        // is checked below.
        CyberPayMainActivity main = LivePayment.next(shop, CyberPayMainActivity.class);

        assertEquals("无法连接到服务器，请检查网络再试...", LivePayment.answer());
        // A list equal to ["02"] proves that exactly one result arrived, not merely that "02" was
        // among them.
        assertEquals(Arrays.asList("02"), results);
        assertTrue(main.isFinishing());
    }
}
