/*
 * Runs the startup sequence on its own thread: handshake, then manifest update, then a resource
 * check on another thread.
 */
package com.lanvelix.cbframework;

import com.lanvelix.cbframework.log.CBLogger;
import com.lanvelix.cbframework.security.CBSessionManager;
import com.lanvelix.cbframework.templatemanager.CBResourceManager;

/**
 * 握手线程
 */
class HandshakeThread extends Thread {

    @Override
    public void run() {
        CBLogger.d("通信握手|开始");
        // 执行握手
        CBSessionManager.handshake();
        CBLogger.d("通信握手|结束");

        // Starts only after handshake() returns, so the manifest update always follows it.
        CBLogger.d("更新清单|开始");
        // 更新清单
        CBResourceManager.updateResourceManifest();
        CBLogger.d("更新清单|结束");

        // 开启线程检测资源文件，不影响主流程
        new ResourceCheckThread(this).start();
    }
}
