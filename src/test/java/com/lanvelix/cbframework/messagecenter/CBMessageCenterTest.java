/*
 * Exercises CBMessageCenter's dispatch modes. The default mode queues events to the main looper,
 * MODE_INTHREADPOOL delivers on another thread, and MODE_CURRENTTHREAD delivers before the call
 * returns. It also checks that the top activity set through CBTopActivityManager gets the event.
 * @Before resets the listeners through initialization. @After clears the top activity with
 * onActivityPause, so one test's activity does not leak into the next.
 */
package com.lanvelix.cbframework.messagecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lanvelix.cbframework.CBFrameworkListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CBMessageCenterTest {

    /** 记录收到的会话事件 */
    static final class Recorder implements CBFrameworkListener.SessionEventListener {
        /**
         * Each entry holds the action type, the payload and the delivering thread, so tests can
         * check all three.
         */
        final List<Object[]> events = new CopyOnWriteArrayList<Object[]>();
        /**
         * Counted down on the first event, letting the pool-mode test block until delivery.
         */
        final CountDownLatch received = new CountDownLatch(1);

        @Override
        public void onSessionEvent(int actionType, Object msgObject) {
            events.add(new Object[] {actionType, msgObject, Thread.currentThread()});
            received.countDown();
        }
    }

    /**
     * Can be registered as a listener and set as the top activity at once, which the last test
     * needs.
     */
    public static class ListeningActivity extends Activity implements CBFrameworkListener.SessionEventListener {
        final List<Integer> events = new CopyOnWriteArrayList<Integer>();

        @Override
        public void onSessionEvent(int actionType, Object msgObject) {
            events.add(actionType);
        }
    }

    @Before
    public void clearListeners() {
        CBMessageCenter.initialization();
    }

    @After
    public void clearTop() {
        CBTopActivityManager.onActivityPause();
    }

    /** 默认方式:事件经主线程的MessageCenterHandler分发给已注册的监听 */
    @Test
    public void frameworkEventReachesListenerOnMainThread() {
        Recorder recorder = new Recorder();
        CBMessageCenter.addListener(recorder);
        Object business = new Object();

        CBMessageCenter.riseFrameworkEvent(CBMessageCenter.EVENT_HANDSHAKESUCCESS, business);
        // Nothing is delivered yet: the default mode only queues the event on the main looper.
        assertEquals(0, recorder.events.size());
        // Running the queued main-looper messages performs the dispatch.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, recorder.events.size());
        // EVENT_HANDSHAKESUCCESS has the value 3004, and the payload object passes through
        // unchanged.
        assertEquals(3004, recorder.events.get(0)[0]);
        assertEquals(business, recorder.events.get(0)[1]);
        // Delivery ran on the main looper's thread.
        assertEquals(Looper.getMainLooper().getThread(), recorder.events.get(0)[2]);
    }

    /** 线程池方式:事件作为CBTask经CBTaskExecuteService在其它线程分发 */
    @Test
    public void poolModeEventIsDispatchedByTaskExecutor() throws Exception {
        Recorder recorder = new Recorder();
        CBMessageCenter.addListener(recorder);

        CBMessageCenter.riseFrameworkEvent(CBMessageCenter.EVENT_HANDSHAKEFAILED, null,
                CBMessageCenter.MODE_INTHREADPOOL);

        // Waits up to 5 seconds; a false await means the event never arrived.
        assertTrue(recorder.received.await(5, TimeUnit.SECONDS));
        // EVENT_HANDSHAKEFAILED is 3005. A null payload is allowed.
        assertEquals(3005, recorder.events.get(0)[0]);
        // Delivered off the main thread, so no looper idling was needed here.
        assertTrue(recorder.events.get(0)[2] != Looper.getMainLooper().getThread());
    }

    /** 前台界面(CBTopActivityManager)收到事件,且同时注册为监听时只收到一次 */
    @Test
    public void topActivityReceivesEventOnce() {
        // setup() takes the activity through its lifecycle, so it is a real resumed activity.
        ListeningActivity activity = Robolectric.buildActivity(ListeningActivity.class).setup().get();
        CBMessageCenter.addListener(activity);
        // The same object is now both a registered listener and the top activity.
        CBTopActivityManager.onActivityResume(activity);

        CBMessageCenter.riseFrameworkEvent(CBMessageCenter.EVENT_LOGINSUCCESS, null,
                CBMessageCenter.MODE_CURRENTTHREAD);

        // One event, not two: being both listener and top activity does not double the delivery.
        // It was counted without idling, so MODE_CURRENTTHREAD delivered before returning. 3008 is
        // EVENT_LOGINSUCCESS.
        assertEquals(1, activity.events.size());
        assertEquals(Integer.valueOf(3008), activity.events.get(0));
    }
}
