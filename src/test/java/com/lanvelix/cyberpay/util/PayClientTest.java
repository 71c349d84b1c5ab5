/*
 * Checks that PayClient reaches the pay app's ICyberPay service, hands it the order JSON unchanged
 * and relays the service's answer to a registered ICyberPayRegister callback. The test first
 * installs a package for the pay app and maps a bind intent (ICyberPay's interface name as action,
 * that package) to an in-process stub service. Only then does it create the client, register the
 * callback and start the pay. Results may arrive through posted main-looper work, so the test
 * pumps the looper until a status appears or about five seconds pass.
 */
package com.lanvelix.cyberpay.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.lanvelix.cyberpay.aidl.ICyberPay;
import com.lanvelix.cyberpay.aidl.ICyberPayRegister;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayClientTest {

    /**
     * Records the status the client passes on; volatile so the polling loop below sees a write
     * made on another thread.
     */
    static class Result extends ICyberPayRegister.Stub {
        volatile String status;

        @Override
        public void payEnd(String retData) {
            status = retData;
        }
    }

    /** The pay app's service: takes the callback and the order, and answers paid. */
    static class PayService extends ICyberPay.Stub {
        /**
         * Stays null until registerCallBack runs; pay relies on it being set before it is called.
         */
        ICyberPayRegister callBack;
        volatile String payData;

        @Override
        public void registerCallBack(ICyberPayRegister callBack) {
            this.callBack = callBack;
        }

        @Override
        public void unregisterCallBack(ICyberPayRegister callBack) {
            this.callBack = null;
        }

        @Override
        public void pay(String payData) throws android.os.RemoteException {
            this.payData = payData;
            // Answers paid synchronously inside the pay call, so the status can arrive as soon as
            // the order is delivered.
            callBack.payEnd("01");
        }
    }

    @Test
    public void payDataGoesToThePayServiceAndItsResultComesBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo payApp = new PackageInfo();
        payApp.packageName = "com.lanvelix.cyberpay.ui";
        payApp.applicationInfo = new ApplicationInfo();
        payApp.applicationInfo.packageName = payApp.packageName;
        // The pay app must exist in the package manager before the client is built, or a lookup of
        // that package would find nothing.
        shadowOf(app.getPackageManager()).installPackage(payApp);
        PayService service = new PayService();
        // A bindService with an intent equal to this one, same action and same package, is handed
        // the stub service under this component name.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(ICyberPay.class.getName()).setPackage("com.lanvelix.cyberpay.ui"),
                new ComponentName("com.lanvelix.cyberpay.ui", "PayService"), service);
        PayClient client = new PayClient(Robolectric.buildActivity(Activity.class).setup().get());
        Result result = new Result();
        client.registerCallBack(result);

        // startPay returning true only shows that the pay was set going; the result comes back
        // asynchronously.
        assertTrue(client.startPay("{\"ORDERNO\":\"O001\"}"));
        // Up to 500 rounds of 10 ms, about five seconds; each round runs whatever
        // service-connection and callback work was posted to the main looper.
        for (int i = 0; i < 500 && result.status == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        // The service must receive the exact string given to startPay, byte for byte.
        assertEquals("{\"ORDERNO\":\"O001\"}", service.payData);
        assertEquals("01", result.status);
    }
}
