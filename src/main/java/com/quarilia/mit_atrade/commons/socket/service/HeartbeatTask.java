/*
 * Runs on the service's handler every 3000 ms. When nothing has been sent for at least 3000 ms, it
 * sends an empty line. If that send fails, it stops the reader, closes the socket and starts a new
 * ConnectThread. It always reposts itself, so the loop continues until onUnbind removes it.
 */
package com.quarilia.mit_atrade.commons.socket.service;

import java.io.IOException;
import java.net.Socket;

/**
 * 该类为<strong>心跳包</strong>(心跳包，有规律跳动的数据PING/PONG包)
 */
final class HeartbeatTask implements Runnable {

	/**
	 * 所属的后台服务实例
	 */
	final BackService service;
	
	/**
	 * 构造函数，初始化BackService
	 */
	HeartbeatTask(BackService service) {
		this.service = service;
	}
	
	/**
	 * 定时发送心跳包，发送失败时重新连接
	 */
	@Override
	public final void run() {

		/**
		 * 发送心跳包
		 */
		if ((System.currentTimeMillis() - service.lastSendTime) >= 3000) {
			if (!service.sendMessage("")) {
				service.heartbeatHandler.removeCallbacks(service.heartbeatRunnable);
				if (service.readThread != null) {
					service.readThread.shutdown();
				}

				if (service.socketRef != null) {
					try {
						Socket socket = (Socket) service.socketRef.get();
						if ((socket != null) && !socket.isClosed()) {
							socket.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				/**
				 *开启一个新连接的SOCKET的线程
				 */
				service.new ConnectThread().start();
			}
		}

		/**
		 * 发送心跳包的间隔时间
		 */
		service.heartbeatHandler.postDelayed(this, 3000);
	}
}
