/*
 * Runs CBResourceManager.checkResource() on its own thread with start and end logging, started
 * last by HandshakeThread so the check does not delay it.
 */
package com.lanvelix.cbframework;

import com.lanvelix.cbframework.log.CBLogger;
import com.lanvelix.cbframework.templatemanager.CBResourceManager;

/**
 * 资源检测线程<br>
 * 资源文件检测（不影响主流程）
 */
class ResourceCheckThread extends Thread {
    final HandshakeThread handshakeThread;

    ResourceCheckThread(HandshakeThread handshakeThread) {
        this.handshakeThread = handshakeThread;
    }

    @Override
    public void run() {
        CBLogger.d("检测文件|开始");
        CBResourceManager.checkResource();
        CBLogger.d("检测文件|结束");
    }
}
