/*
 * Runs on the scheduler thread once the delay elapses and calls timeout(), ignored if the task
 * already ended.
 */
package com.lanvelix.cbframework.taskexecutor;

/**
 * 任务到时未完成时标记超时
 */
final class TaskTimeoutRunnable implements Runnable {

    private final CBTask task;

    TaskTimeoutRunnable(CBTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.timeout();
    }
}
