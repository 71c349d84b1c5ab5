package com.quarilia.mit_atrade.commons.socket.service;

import android.os.RemoteException;

/**
 * 该类为<strong>SOCKET驱动的服务类</strong>(Android SOCKET驱动的后台服务组件)，<br />
 * 存根类的实现，将Binder返回给客户端，客户端通过它调用后台服务发送信息。
 */
final class SocketBinder extends IBackService.Stub {
	
	/**
	 * 所属的后台服务实例
	 */
	final BackService service;
	
	/**
	 * 构造函数，初始化BackService
	 */
	SocketBinder(BackService service) {
		this.service = service;
	}

	/**
	 * 记录当前订阅的商品代码，并通过后台服务发送信息
	 * @param str 发送的信息
	 * @return true - 发送成功，false - 发送失败
	 */
	@Override
	public final boolean sendMessage(String str) throws RemoteException {
		// Every string sent through the binder also becomes the wareId that handleData filters on,
		// even when the send fails.
		BackService.wareId = str;
		return service.sendMessage(str);
	}
}
