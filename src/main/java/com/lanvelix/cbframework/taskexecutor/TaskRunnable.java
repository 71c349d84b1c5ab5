/*
 * Adapts a task to Runnable for the group executor; run() calls perform() on the pool thread.
 */
package com.lanvelix.cbframework.taskexecutor;

/**
 * 在任务组线程中执行任务
 */
final class TaskRunnable implements Runnable {

    private final CBTask task;

    TaskRunnable(CBTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.perform();
    }
}
