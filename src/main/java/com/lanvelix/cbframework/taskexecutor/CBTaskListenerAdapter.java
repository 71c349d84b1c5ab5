/*
 * Listener whose callbacks all do nothing, so a subclass overrides only the events it needs;
 * passed as-is it adds no behavior.
 */
package com.lanvelix.cbframework.taskexecutor;

/**
 * 任务事件监听的空实现
 */
public class CBTaskListenerAdapter implements CBTaskListener {

    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onSuccess(Object data) {
    }

    @Override
    public void onComplete(int resultCode, Object data) {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onTimeout() {
    }

    @Override
    public void onError(Exception e) {
    }
}
