/*
 * Checks CBTask's listener callbacks for three outcomes: a result from doTask, a timeout, and an
 * exception. Each task is run by execute with a listener, a timeout and the name "default". The
 * recorder's latch releases on onComplete, after which the recorded order is compared as one
 * string.
 */
package com.lanvelix.cbframework.taskexecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CBTaskTest {

    /** 按顺序记录任务事件 */
    static final class Recorder implements CBTaskListener {
        final List<String> events = new CopyOnWriteArrayList<String>();
        /**
         * Released by onComplete, the last callback in every expected sequence.
         */
        final CountDownLatch completed = new CountDownLatch(1);

        public void onStart() { events.add("start"); }
        public void onProgress(int progress) { events.add("progress " + progress); }
        public void onSuccess(Object data) { events.add("success " + data); }
        public void onCancel() { events.add("cancel"); }
        public void onTimeout() { events.add("timeout"); }
        public void onError(Exception e) { events.add("error " + e.getMessage()); }

        public void onComplete(int resultCode, Object data) {
            events.add("complete " + resultCode + " " + data);
            completed.countDown();
        }
    }

    static final class ResultTask extends CBTask {
        @Override
        public Object doTask() {
            return "done";
        }
    }

    /** 不返回结果、等别人调用success()的任务 */
    static final class PendingTask extends CBTask {
        @Override
        public Object doTask() {
            // A null result leaves the task open, so only the timeout can end it here.
            return null;
        }
    }

    static final class FailingTask extends CBTask {
        @Override
        public Object doTask() {
            throw new IllegalStateException("boom");
        }
    }

    @Test
    public void resultOfDoTaskIsReportedAsSuccess() throws Exception {
        Recorder recorder = new Recorder();
        // A timeout of 5000 leaves the task ample time; the test waits at most 5 seconds.
        new ResultTask().execute(recorder, 5000, "default");

        assertTrue(recorder.completed.await(5, TimeUnit.SECONDS));
        // A returned value produces onSuccess and then onComplete with code 0 and the same data.
        assertEquals("[start, success done, complete 0 done]", recorder.events.toString());
    }

    /** 到时未完成的任务超时结束,之后的结果被忽略 */
    @Test
    public void unfinishedTaskTimesOutAndLateResultIsIgnored() throws Exception {
        Recorder recorder = new Recorder();
        PendingTask task = new PendingTask();
        // A timeout of only 100 forces the timeout path well inside the 5-second wait.
        task.execute(recorder, 100, "default");

        assertTrue(recorder.completed.await(5, TimeUnit.SECONDS));
        // Reported after completion; the next assertion shows it added no callback.
        task.success("late");
        // A timeout gives onTimeout and then onComplete with code -100 and null data.
        assertEquals("[start, timeout, complete -100 null]", recorder.events.toString());
    }

    /** doTask抛出异常时报告出错,onComplete不带数据 */
    @Test
    public void exceptionInDoTaskIsReportedAsError() throws Exception {
        Recorder recorder = new Recorder();
        new FailingTask().execute(recorder, 5000, "default");

        assertTrue(recorder.completed.await(5, TimeUnit.SECONDS));
        // The exception's message reaches onError; onComplete gets code 1 and null data.
        assertEquals("[start, error boom, complete 1 null]", recorder.events.toString());
    }
}
