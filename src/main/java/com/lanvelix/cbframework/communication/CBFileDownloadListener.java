package com.lanvelix.cbframework.communication;

/**
 * 文件下载监听
 */
public interface CBFileDownloadListener {

    /**
     * 下载进度(文件长度已知时)
     *
     * @param totalLength 文件总长度
     * @param dataLength 已下载长度
     */
    void onData(long totalLength, long dataLength);

    /** 下载完成,文件已保存 */
    void onFinish();
}
