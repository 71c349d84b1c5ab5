/*
 * Executor wrapper; execute is package-private, so only the executor service submits runnables to
 * it.
 */
package com.lanvelix.cbframework.taskexecutor;

import java.util.concurrent.ExecutorService;

/**
 * 任务组:在同一个线程池中执行的任务
 */
public class CBTaskGroup {

    private final ExecutorService executor;

    public CBTaskGroup(ExecutorService executor) {
        this.executor = executor;
    }

    final void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
