/*
 * doTask() returns null, so the task ends only when ended from outside.
 */
package com.lanvelix.cbframework.taskexecutor;

/**
 * 不做任何事、可被取消的任务
 */
final class NullCancelableTask extends CBTask {

    @Override
    public Object doTask() {
        return null;
    }
}
