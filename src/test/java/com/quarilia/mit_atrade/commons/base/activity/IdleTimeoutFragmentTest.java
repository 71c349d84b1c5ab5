package com.quarilia.mit_atrade.commons.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.trapattern.quote.trade.AtyFragmentTransaction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 进入交易页时记下超时分钟数(R.string.timeout)与进入时间，空闲计时(IdleTimeoutFragment)读的就是它们 */
@RunWith(RobolectricTestRunner.class)
public class IdleTimeoutFragmentTest {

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
        ATradeApp.config.setTimeoutMinutes(0);
        long before = System.currentTimeMillis();

        ATradeApp.startTradeActivity(login);

        assertEquals(10, ATradeApp.config.getTimeoutMinutes());
        assertTrue(ATradeApp.config.getPageLoadTime() >= before);
        assertEquals(AtyFragmentTransaction.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }
}
