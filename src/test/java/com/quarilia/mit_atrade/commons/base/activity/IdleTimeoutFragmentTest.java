/*
 * Checks the two values the idle timer reads, the timeout in minutes and the time the trade page
 * was entered. One test calls startTradeActivity directly from a plain activity; the other logs in
 * through LiveServer, opens the trade screen, leaves and returns to it, and then back-dates the
 * entry time past the timeout. The timeout is held in the shared static ATradeApp.config, so it is
 * saved before each test and restored after.
 */
package com.quarilia.mit_atrade.commons.base.activity;

import static com.quarilia.mit_atrade.LiveServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.LiveServer;
import com.quarilia.mit_atrade.trapattern.common.activity.AtyLogin;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;
import com.quarilia.mit_atrade.trapattern.quote.trade.AtyFragmentTransaction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** 进入交易页时记下超时分钟数(R.string.timeout)与进入时间，空闲计时(IdleTimeoutFragment)读的就是它们；离开再回到交易页后照样计时 */
@RunWith(RobolectricTestRunner.class)
public class IdleTimeoutFragmentTest {

    /**
     * Saved per test because the config is static and outlives the test instance.
     */
    private int savedTimeout;

    @Before
    public void saveTimeout() {
        savedTimeout = ATradeApp.config.getTimeoutMinutes();
    }

    @After
    public void restoreTimeout() {
        ATradeApp.config.setTimeoutMinutes(savedTimeout);
    }

    @Test
    public void enteringTradeRecordsTheConfiguredTimeout() {
        Activity login = Robolectric.buildActivity(Activity.class).setup().get();
        // Starting from 0 shows that the 10 read back afterwards was written by startTradeActivity
        // itself.
        ATradeApp.config.setTimeoutMinutes(0);
        // Taken before the call, so the recorded load time must be at or after it.
        long before = System.currentTimeMillis();

        ATradeApp.startTradeActivity(login);

        assertEquals(10, ATradeApp.config.getTimeoutMinutes());
        assertTrue(ATradeApp.config.getPageLoadTime() >= before);
        assertEquals(AtyFragmentTransaction.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The login screen finishes once the trade screen is started, so Back does not return to
        // it.
        assertTrue(login.isFinishing());
    }

    @Test
    public void idleTimeoutStillForcesReLoginAfterLeavingAndReturning() throws Exception {
        LiveServer live = new LiveServer();
        try {
            // Logs in as account 8001 in JQ mode and takes the screen the login page started.
            Intent next = shadowOf(live.login(TradeMode.JQ, "8001", "111111")).getNextStartedActivity();
            // The controller is kept so the test can drive the screen's lifecycle by hand below.
            ActivityController<AtyFragmentTransaction> screen = Robolectric.buildActivity(AtyFragmentTransaction.class, next);
            Activity trade = live.open(screen);
            screen.pause().stop();               // 用户离开交易页
            screen.restart().start().resume();   // 又回来
            // Eleven minutes back is past the 10-minute timeout, so the next timer check must see
            // it as expired.
            ATradeApp.config.setPageLoadTime(System.currentTimeMillis() - 11 * 60000L); // 超时为 10 分钟
            // waitFor runs the main looper for up to 1000 rounds of 10 ms until the trade screen
            // starts another screen.
            waitFor(() -> shadowOf(trade).peekNextStartedActivity() != null);
            assertEquals(AtyLogin.class.getName(), shadowOf(trade).getNextStartedActivity().getComponent().getClassName());
            assertEquals("登录超时，请重新登录", ShadowToast.getTextOfLatestToast());
        } finally {
            // In finally, so the screens are closed and the pattern, timeout and title are
            // restored even when an assertion fails.
            live.stop();
        }
    }
}
