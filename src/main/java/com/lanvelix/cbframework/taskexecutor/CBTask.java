/*
 * Unit of work with a one-shot end state and listener fan-out. execute() adds a listener, records
 * the timeout and hands the task to the executor service, which later calls perform() on a group
 * thread. success(), error(), cancel() and timeout() may come from any thread; each must first win
 * the synchronized finish() flag, so at most one end is reported together with onComplete.
 * Listeners sit in a copy-on-write list so they can change while callbacks iterate.
 */
package com.lanvelix.cbframework.taskexecutor;

import com.lanvelix.cbframework.common.CBConstant;
import com.lanvelix.cbframework.log.CBLogger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 任务
 * <p>
 * doTask()在任务组的线程中执行:返回非null时即为成功结果;返回null时由任务自己稍后调用
 * success()/error()结束。任务结束(成功、出错、取消、超时)只发生一次,之后的结果被忽略。
 * </p>
 */
public abstract class CBTask {

    /** 不做任何事、可被取消的任务 */
    public static final CBTask NULL_CANCELABLE_TASK = new NullCancelableTask();

    private final List<CBTaskListener> listeners = new CopyOnWriteArrayList<CBTaskListener>();

    /**
     * Never reset, so a finished task, including the shared NULL_CANCELABLE_TASK, ignores every
     * later end call and perform().
     */
    private boolean finished;

    /** 超时时间(毫秒),0为不超时 */
    int timeout;

    public CBTask() {
    }

    public CBTask(CBTaskListener listener) {
        addTaskListener(listener);
    }

    /**
     * 任务内容
     *
     * @return 结果,null表示结果稍后由success()给出
     */
    public abstract Object doTask();

    /**
     * 执行任务
     *
     * @param listener 监听
     * @param timeout 超时时间(毫秒)
     * @param group 任务组名
     */
    public void execute(CBTaskListener listener, int timeout, String group) {
        addTaskListener(listener);
        // Must be set before handing off, because the service reads it to schedule the timeout.
        this.timeout = timeout;
        CBTaskExecuteService.excute(group, this);
    }

    final void perform() {
        // A task cancelled or timed out while still queued never runs doTask().
        if (isFinished()) {
            return;
        }
        for (CBTaskListener listener : listeners) {
            listener.onStart();
        }
        try {
            Object result = doTask();
            // null leaves the task open for a later success() or error().
            if (result != null) {
                success(result);
            }
        } catch (Exception e) {
            CBLogger.t(e);
            // Any exception from doTask() ends the task as an error, unless it already ended.
            error(e);
        }
    }

    private synchronized boolean isFinished() {
        return finished;
    }

    /** 标记结束,已结束时返回false */
    private synchronized boolean finish() {
        if (finished) {
            return false;
        }
        finished = true;
        return true;
    }

    private void complete(int resultCode, Object data) {
        for (CBTaskListener listener : listeners) {
            listener.onComplete(resultCode, data);
        }
    }

    public void addTaskListener(CBTaskListener listener) {
        // null and equal listeners are skipped, so no listener receives an event twice.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeTaskListener(CBTaskListener listener) {
        listeners.remove(listener);
    }

    public boolean isCancelable() {
        return true;
    }

    /**
     * 任务成功完成
     *
     * @param data 结果
     */
    public void success(Object data) {
        success(data, true);
    }

    /**
     * 任务返回结果
     *
     * @param data 结果
     * @param completed 是否已完成,false时任务继续
     */
    public void success(Object data, boolean completed) {
        // completed true must win finish(); false only checks the flag, so a running task can
        // deliver several partial results with no onComplete. Example: success(a, false),
        // success(b, false), success(c) gives onSuccess a, b, c and one onComplete(STATE_DONE, c).
        if (completed ? !finish() : isFinished()) {
            return;
        }
        for (CBTaskListener listener : listeners) {
            listener.onSuccess(data);
        }
        if (completed) {
            complete(CBConstant.STATE_DONE, data);
        }
    }

    /**
     * 任务出错
     *
     * @param e 异常,可为null
     */
    public void error(Exception e) {
        // Example: after timeout() has fired, a late error() finds finish() false and reports
        // nothing.
        if (!finish()) {
            return;
        }
        for (CBTaskListener listener : listeners) {
            listener.onError(e);
        }
        complete(CBConstant.STATE_FAILED, null);
    }

    /**
     * 取消任务
     */
    public void cancel() {
        if (!finish()) {
            return;
        }
        for (CBTaskListener listener : listeners) {
            listener.onCancel();
        }
        complete(CBConstant.STATE_CANCEL, null);
    }

    /**
     * 任务超时
     */
    public void timeout() {
        // The service's timer calls this even if the task already ended; finish() makes that a
        // no-op.
        if (!finish()) {
            return;
        }
        for (CBTaskListener listener : listeners) {
            listener.onTimeout();
        }
        complete(CBConstant.STATE_TIMEOUT, null);
    }
}
