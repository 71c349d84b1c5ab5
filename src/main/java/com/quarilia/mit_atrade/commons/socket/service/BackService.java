/*
 * Runs a background socket client. onCreate starts a ConnectThread, which reads the address as
 * host:port, opens the socket, starts a ReadThread and schedules the heartbeat. The ReadThread
 * splits the stream into length-prefixed frames and passes each decoded string to handleData.
 * handleData parses a JSON array, keeps entries that match the platform mode or the subscribed
 * ware code, and sends them as a local broadcast. sendMessage writes one line and stamps
 * lastSendTime, which HeartbeatTask reads to decide when to ping and when to reconnect; socketRef,
 * readThread and lastSendTime are shared by these threads and the handler.
 */
package com.quarilia.mit_atrade.commons.socket.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.commons.util.collection.MapUtils;
import com.quarilia.mit_atrade.commons.util.text.StringUtils;
import com.quarilia.mit_atrade.commons.util.json.JsonUtils;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.trapattern.common.model.MapWrapper;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 该类为<strong>后台Socket服务类</strong>(Android基础后台服务组件)；<br />
 * 在单独的线程中连接服务器、读取推送数据，并通过本地广播分发给界面；
 * 同时定时发送心跳包，发送失败时重新建立连接。
 */
public class BackService extends Service {
	
	/**
	 * 日志记录 - TAG（类名）
	 */
	private static final String TAG = LogUtils.getTag(BackService.class);
	
	/**
	 * HOST地址（格式为 host:port）
	 */
	private static String address = ATradeApp.appSubtitle;

	/**
	 * 当前订阅的商品代码（由客户端通过Binder发送）
	 */
	public static String wareId = "";
	
	/**
	 * Socket读取数据的线程
	 */
	ReadThread readThread;
	
	/**
	 * 本地广播管理器实例
	 */
	private LocalBroadcastManager broadcastManager;
	/**
	 * 用于定时发送心跳包及断线重连
	 */
	Handler heartbeatHandler = new Handler();
	/**
	 * 发送时间，其值等于距离1970年1月1日0点0分0秒的差异毫秒值
	 */
	long lastSendTime = 0L;
	
	/**
	 * SOCKET连接
	 */
	WeakReference socketRef;

	/**
	 * 心跳包定时任务
	 */
	Runnable heartbeatRunnable = new HeartbeatTask(this);
	
	/**
	 * 到客户端的远程调用binder对象
	 */
	private IBackService.Stub binder = new SocketBinder(this);
	
	/**
	 * Socket通信·发送<br />
	 * 通过当前Socket的输出流发送一行信息。
	 * 
	 * @param str 发送的信息
	 * @return true - 发送成功，false - 发送失败
	 */
	public final boolean sendMessage(String str) {
		// Returns false when no connection has been made yet, or when the weakly held socket is
		// gone; HeartbeatTask treats false as a dead link and reconnects.
		if ((socketRef != null) && (socketRef.get() != null)) {
			Socket socket = (Socket) socketRef.get();
			if (socket != null) {
				try {
					if (socket.isClosed() || socket.isOutputShutdown()) {
						return false;
					}
					OutputStream outputStream = socket.getOutputStream();
					// Every message goes out as one CRLF-terminated line, encoded with the
					// platform default charset, so the empty heartbeat string sends just "\r\n".
					outputStream.write((str + "\r\n").getBytes());
					outputStream.flush();
					// Set only after a successful flush; HeartbeatTask skips its ping while fewer
					// than 3000 ms have passed since this time.
					lastSendTime = System.currentTimeMillis();
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			}
			return false;
		}
		return false;
	}
	
	/**
	 * 定制IBinder
	 */
	@Override
	public IBinder onBind(Intent intent) {
		// The returned SocketBinder also stores every sent string as wareId, which changes how
		// handleData filters incoming entries.
		return (IBinder) binder;
	}

	/**
	 * 创建服务，并在系统运行时执行
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		// Connecting runs on its own thread because the Socket constructor blocks and Android
		// rejects network I/O on the main thread.
		LogUtils.logInfo(TAG, "1、创建=====>onCreate");
		
		/**
		 * 创建“连接平台，打开Socket数据流”线程
		 */
		new   ConnectThread().start();

		/**
		 * 创建本地广播对象
		 */
		broadcastManager = LocalBroadcastManager.getInstance(this);
	}

	/**
	 * 服务销毁时的调用
	 */
	@Override
	public void onDestroy() {
		LogUtils.logInfo(TAG, "1、=====>onDestroy");
		super.onDestroy();
	}

	/**
	 * 服务启动时的调用
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtils.logInfo(TAG, "1、=====>onStartCommand");
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 解除绑定时被回调
	 */
	@Override
	public boolean onUnbind(Intent paramIntent) {
		LogUtils.logInfo(TAG, "1、=====>onUnbind");
		// HeartbeatTask reposts itself on every run, so removing it here is what ends the ping and
		// reconnect loop.
		if (heartbeatHandler != null) {
			/**
			 * 移除已经放入队列的Runnable对象心跳包
			 */
			heartbeatHandler.removeCallbacks(heartbeatRunnable);
		}
		// shutdown clears the running flag and closes the socket, so a read blocked in ReadThread
		// fails and the thread ends.
		if (readThread != null) {
			/**
			 * 停止读取socke流的数据线程，再断开socke链接
			 */
			readThread.shutdown();
			readThread = null;
		}
		if (broadcastManager != null) {
			// handleData checks this field before broadcasting message lists, so lists are no
			// longer sent after unbinding.
			broadcastManager = null;
		}
		return super.onUnbind(paramIntent);
	}
	
	/**
	 * Socket管道建立链接平台，打开Socket数据流
	 */
	final class ConnectThread extends Thread {
		// 打开Socket数据流
		@Override
		public final void run() {
			super.run();
			try {
				// The host is everything before the last colon and the port is everything after
				// it, e.g. "h:9000" gives host "h" and port 9000.
				if (address != null) {
					// 地址解析
					String host = address.substring(0, address.lastIndexOf(":"));
					int port = Integer.parseInt(address.substring(host.length() + 1,address.length()));
					// Socket连接
					Socket socket = new Socket(host, port);
					// sendMessage and HeartbeatTask reach the current socket through this
					// reference.
					socketRef = new WeakReference(socket);
					// 注册Socket数据流读取线程
					readThread = new ReadThread(socket);
					readThread.start();
					// 发送心跳包的间隔时间（重连时先移除已排队的心跳，保持只有一个心跳循环）
					heartbeatHandler.removeCallbacks(heartbeatRunnable);
					// HeartbeatTask reposts itself each time, so this single post starts a loop
					// that ticks every 3000 ms.
					heartbeatHandler.postDelayed(heartbeatRunnable, 3000);
				} else {
					LogUtils.logError(TAG, "未获得服务器地址....HOST为："+ address);
				}
			} catch (UnknownHostException e) {
				e.printStackTrace();
				// Even when the connection fails, the heartbeat is still scheduled; its send then
				// fails, which starts a new ConnectThread, so connecting is retried about every
				// 3000 ms.
				heartbeatHandler.removeCallbacks(heartbeatRunnable);
				heartbeatHandler.postDelayed(heartbeatRunnable, 3000);
			} catch (IOException e) {
				e.printStackTrace();
				heartbeatHandler.removeCallbacks(heartbeatRunnable);
				heartbeatHandler.postDelayed(heartbeatRunnable, 3000);
			}
		}
	}
	
	/**
	 * 处理Socket读取数据
	 * @param data
	 */
	private final void handleData(String data) {
		// An empty frame is passed on to listeners as a heartbeat broadcast, not as message data.
		if (StringUtils.isEmpty(data)) {
			/**
			 * 数据为空时发送心跳广播
			 */
			Intent intent = new Intent("com.quarilia.heart_beat_ACTION");
			broadcastManager.sendBroadcast(intent);
			LogUtils.logInfo(TAG,"2、读到数据为空========>" + data);
			return;
		} 
		// 固定长度为31的数据是Socket连接成功返回状态
		else if (data.length() == 31) {
			LogUtils.logError(TAG, "2、Socket连接成功返回状态=====>" + data);
			return;
		}
		
		Intent intent = new Intent("com.quarilia.message_ACTION");
		/**
		 * 存放处理之后的结构化数据
		 */
		List<MapWrapper> wrappers = new ArrayList<MapWrapper>();
		// If a JSONException occurs partway through, the entries already collected are kept, and
		// the list, even if empty, is still broadcast.
		try {
			/**
			 * 数据格式为JSONARRAY格式
			 */
			JSONArray jsons = new JSONArray(data);
			/**
			 * 遍历每一个JSON数据，解析成MAP数据
			 */
			for (int i = 0; i < jsons.length(); i++) {
				MapWrapper wrapper = new MapWrapper();
				Object object = jsons.get(i);
				Map<String, Object> map = JsonUtils.toMap(object.toString());
				// Entries with no MODE key are skipped before any filtering.
				if (MapUtils.isEmpty(map) || !map.containsKey("MODE")) {
					LogUtils.logInfo(TAG, "2、非约定格式=======>" + map.toString());
					continue;
				}
				
				/**
				 * 未订阅具体商品时按平台模式过滤，否则按商品代码过滤
				 */
				if (BackService.wareId != null && "".equals(wareId)) {
					// 平台模式
					String pattern = ATradeApp.pattern.toString();
					/**
					 * JQ、OTC模式下只处理对应模式的数据
					 */
					if ( ("JQ".equals(pattern) || "OTC".equals(pattern)) && !pattern.equals(map.get("MODE"))) {
						// Used only while no ware code is subscribed: under pattern JQ an entry
						// with MODE "OTC" is dropped, while any other pattern lets every mode
						// through.
						continue;
					}
				} else if (!map.containsKey("WAREID") || !BackService.wareId.equals(map.get("WAREID"))) {
					/**
					 * 只处理WAREID与当前订阅的一致的情况
					 */
					continue;
				}
				
				/**
				 * 将Map数据填充到MAPWRAPPER中
				 */
				wrapper.setValues(map);
				// Reached only by entries that passed the filter; once wareId is set to a code,
				// only entries whose WAREID equals that code get here.
				wrappers.add(wrapper);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		/**
		 *存放广播ACTION的列表数据最后存入广播中
		 */
		intent.putExtra("message", (Serializable)wrappers);
		// After onUnbind clears the manager, the parsed list is only logged, not sent.
		if (broadcastManager != null) {
			broadcastManager.sendBroadcast(intent);
		} else {
			LogUtils.logInfo(TAG, "2、已经关闭=======>"+ broadcastManager);
		}
	}

	/**
	 * 读取Socket服务端返回数据流
	 */
	final class ReadThread extends Thread {
		/**
		 * Cleared by shutdown from another thread and checked at the start of each frame.
		 */
		private boolean running = true;
		private WeakReference socketRef;

		public ReadThread(Socket socket) {
			this.socketRef = new WeakReference(socket);
			LogUtils.logInfo(TAG, "1、创建“读取socke服务端返回数据流”线程=====>Socket");
		}

		/**
		 * Closing the socket makes a pending read throw IOException, which the catch in run
		 * handles, ending the thread.
		 */
		public final void shutdown() {
			running = false;
			if (socketRef != null) {
				try {
					Socket socket = (Socket) socketRef.get();
					if ((socket != null) && !socket.isClosed()) {
						socket.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public final void run() {
			super.run();
			// The socket is fetched once; if it is already gone, the thread ends at once.
			Socket socket = (Socket) socketRef.get();
			if (socket != null) {
				try {
					// 设置读取流
					InputStream inputStream = socket.getInputStream();
					// 设置读取缓存流
					byte[] totalBuffer = new byte[1024 * 10];
					// 当前流Socket对象未关闭且未InputShutown状态，读取流
					while (running && !socket.isClosed() && !socket.isInputShutdown()) {
						// 本次读取过程中使用的读取状态
						boolean reading = running;
						// 首次读取前五个字节数据
						int num = inputStream.read(totalBuffer, 0, 5);
						// A result of -1 means the peer closed the stream; the EOFException falls
						// into the IOException catch and the thread ends.
						if (num < 0) {
							throw new EOFException();
						}
						// Short reads are repeated until all five header bytes are in, e.g. 2
						// bytes and then 3.
						while (num < 5) {
							int headCount = inputStream.read(totalBuffer, num, 5 - num);
							if (headCount < 0) {
								throw new EOFException();
							}
							num += headCount;
						}
						if (num == 5) {
							// 存放开头五个字节
							byte[] buffer = new byte[5];
							// totalBuffer, 起始偏移0，长度5，存入buffer, 起始偏移0
							System.arraycopy(totalBuffer, 0, buffer, 0, 5);
							// 获取开头五个字符（首字符+数据长度）
							String str = new String(buffer, "utf-8");
							// 解析首字符之后的数据长度
							int length = NumberUtils.parseInteger(str.substring(1));
							// The header is one character the code ignores, followed by a decimal
							// length: "X0012" gives 12, so 12 body bytes follow. A length of zero
							// or less, or above the 10240-byte buffer, is only logged.
							if (reading && (length > 0) && (length <= totalBuffer.length)) {
								/**
								 * 读取长度为length的数据，不足时继续读取剩余部分
								 */
								num = inputStream.read(totalBuffer, 0, length);
								if (num < 0) {
									throw new EOFException();
								}
								// Reads are repeated until exactly length bytes are in the buffer,
								// e.g. 8 and then 4 for a length of 12.
								if (num != length) {
									do {
										LogUtils.logInfo(TAG,"1、二次读取长度Socket状态：" + reading);
										if (!reading) {
											break;
										}
										// 再次读取长度然后相加，直到返回读入缓冲区的总字节数
										int count = inputStream.read(totalBuffer, num, length - num);
										if (count < 0) {
											throw new EOFException();
										}
										num += count;
									} while (num != length);
								} // 存储buffer读取的事务数据
								// Exactly length bytes are copied, so leftover bytes from an
								// earlier, longer frame in totalBuffer are not included.
								buffer = new byte[length];
								System.arraycopy(totalBuffer, 0, buffer, 0,length);
								// 按UTF-8解码数据
								String data = new String(buffer, "utf-8");
								// 处理接收到的数据
								BackService.this.handleData(data);
								// 读取数据末尾多出的一个字节
								if(reading)inputStream.read();
							} else {
								LogUtils.logError(TAG, "1、socket已关闭,读取开头五个字符串非法==此时会漏掉这些数据=====>" + str);
							}
						} else {
							LogUtils.logError(TAG, "1、socket已关闭========>" + num);
						}
					} 
				} catch (IOException e) {
					// Reached on end of stream or after shutdown closes the socket; the reader
					// thread then ends.
					LogUtils.logError(TAG, "######Socket关闭：######"+ e.getMessage());
					e.printStackTrace();
				}
			}
		}
	}
}
