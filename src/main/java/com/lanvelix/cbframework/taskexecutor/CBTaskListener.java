package com.lanvelix.cbframework.taskexecutor;

/**
 * 任务事件监听
 */
public interface CBTaskListener {

    /** 任务开始执行 */
    void onStart();

    /**
     * 任务进度
     *
     * @param progress 进度
     */
    void onProgress(int progress);

    /**
     * 任务返回结果(可多次,直到完成)
     *
     * @param data 结果
     */
    void onSuccess(Object data);

    /**
     * 任务结束
     *
     * @param resultCode 0 成功, 1 出错, -200 取消, -100 超时
     * @param data 成功时的结果,其余为null
     */
    void onComplete(int resultCode, Object data);

    /** 任务被取消 */
    void onCancel();

    /** 任务超时 */
    void onTimeout();

    /**
     * 任务出错
     *
     * @param e 异常,可能为null
     */
    void onError(Exception e);
}
