package com.lanvelix.cbframework.messagecenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanvelix.cbframework.CBFrameworkListener;
import com.lanvelix.cbframework.taskexecutor.CBTaskExecuteService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.dom4j.Element;

/**
 * 消息中心
 * 
 * 消息中心用于:<br>
 * 1 框架消息、用户自定义消息的分发。 2 消息分发时线程的调度 ,消息处理器的声明
 * 
 * <br>
 * 公共方法示例:
 * 
 * 添加监听 {@link #addListener(CBFrameworkListener)}<br>
 * 移除监听 {@link #removeListener(CBFrameworkListener)}<br>
 * 触发框架事件 {@link #riseFrameworkEvent(int)}<br>
 * 触发用户自定义事件 {@link #riseCustomEvent(int)}<br>
 */
public enum CBMessageCenter
{
	/**
	 * Single enum constant. The listener list lives on it, and the static methods all go through
	 * it.
	 */
	INSTANCE;

	/**
	 * 数据准备事件
	 * 
	 * 本地数据准备完毕后触发的事件，需要使用{@link CBFrameworkListener.InitResultListener#onDataPrepareResult(boolean)}
	 * 在监听中实现进行处理。
	 */
	public static final int EVENT_DATAPREPARE = 1001;

	/**
	 * 服务握手事件
	 * 
	 * 服务器握手完毕后触发的事件，需要使用
	 * {@link CBFrameworkListener.InitResultListener#onHandshakeResult(boolean)} 在监听中实现进行处理。
	 */
	public static final int EVENT_HANDSHAKE = 1002;

	/**
	 * 菜单更新事件
	 * 
	 * 需要使用
	 * {@link CBFrameworkListener.InitResultListener#onMeunUpdateResult(boolean)} 在监听中实现进行处理。
	 */
	public static final int EVENT_MENUUPDATE = 1003;

	/**
	 * 资源清单检查事件
	 * 
	 * 资源清单检查完毕后触发的事件，需要使用
	 * {@link CBFrameworkListener.InitResultListener#onManifestCheckResult(boolean)}
	 * 在监听中实现进行处理。
	 */
	public static final int EVENT_RESOURCECHECK = 1004;

	/**
	 * 资源清单更新事件
	 * 
	 * 资源清单更新后触发的事件
	 */
	public static final int EVENT_RESOURCEMANIFESTUPDATE = 1005;

	/**
	 * 网络状态改变事件
	 * 
	 * 网络状态改变后触发的事件，需要使用
	 * {@link CBFrameworkListener.NetEventListener#onNetStateChange(int)} 在监听中实现进行处理。
	 */
	public static final int EVENT_NETSTATECHANGE = 2001;

	/**
	 * 会话被重置事件
	 */
	public static final int EVENT_SESSIONRESET = 3001;

	/**
	 * 需要进行握手事件
	 * 
	 * 因为未完成服务器握手，需要进行握手时触发的事件
	 */
	public static final int EVENT_HANDSHAKEREQUIRED = 3002;

	/**
	 * 服务器开始握手事件
	 * 
	 * 开始服务器握手时触发的事件
	 */
	public static final int EVENT_HANDSHAKESTART = 3003;

	/**
	 * 服务器完成握手事件
	 * 
	 * 完成服务器握手时触发的事件
	 */
	public static final int EVENT_HANDSHAKESUCCESS = 3004;

	/**
	 * 握手失败事件
	 * 
	 * 握手失败时触发的事件
	 */
	public static final int EVENT_HANDSHAKEFAILED = 3005;

	/**
	 * 需要登录事件
	 * 
	 * 由于需要进行用户登录而触发的事件
	 */
	public static final int EVENT_LOGINREQUIRED = 3006;

	/**
	 * 开始登录事件
	 */
	public static final int EVENT_LOGINSTART = 3007;

	/**
	 * 登录成功事件
	 */
	public static final int EVENT_LOGINSUCCESS = 3008;

	/**
	 * 登录取消
	 */
	public static final int EVENT_LOGINCANCELED = 3009;
	/**
	 * 登录失败事件
	 */
	public static final int EVENT_LOGINFAILED = 3010;

	/**
	 * 开始登出事件
	 */
	public static final int EVENT_LOGOUTSTART = 3011;
	/**
	 * 登出成功事件
	 */
	public static final int EVENT_LOGOUTSUCCESS = 3012;
	/**
	 * 登出失败事件
	 */
	public static final int EVENT_LOGOUTFAILED = 3013;

	/**
	 * 用户取消登出事件
	 */
	public static final int EVENT_LOGOUTCANCELED = 3014;

	/**
	 * 会话过时事件
	 */
	public static final int EVENT_SESSIONTIMEOUT = 3500;

	/**
	 * 菜单初始化事件
	 * 
	 * 菜单初始化完毕后触发的事件，需要使用
	 * {@link CBFrameworkListener.MenuEventListener#onMenuReady(org.dom4j.Element)}
	 * 在监听中实现进行处理。
	 */
	public static final int EVENT_MENUREADY = 5001;

	/**
	 * 菜单数据变化事件
	 * 
	 * 菜单数据发生变化后触发的事件，需要使用
	 * {@link CBFrameworkListener.MenuEventListener#onMenuDataChange(java.util.List)}
	 * 在监听中实现进行处理。
	 */
	public static final int EVENT_MENUDATACHANGE = 5002;

	/**
	 * 菜单操作事件
	 * 
	 * 用户点击菜单后触发的事件，需要使用
	 * {@link CBFrameworkListener.MenuEventListener#onMenuAction(int, org.dom4j.Element)}
	 * 在监听中实现进行处理。
	 */
	public static final int EVENT_MENUACTION = 5003;

	/**
	 * 事件处理模式:当前线程
	 * 
	 * 特点:<br>
	 * 1 事件在当前线程进行分发 。 2 事件分发是同步的。 3 处理方法中不能大量耗时的操作。
	 * 
	 * 
	 */
	public static final int MODE_CURRENTTHREAD = 1;

	/**
	 * 事件处理模式:线程池
	 * 
	 * 特点:<br>
	 * 1 事件在线程池中进行分发 。 2 事件分发是异步的。<br>
	 * 3 处理方法中可以有长时间运行的操作，包括网络操作，读写文件等 。
	 * 
	 * 
	 */
	public static final int MODE_INTHREADPOOL = 2;

	/**
	 * 事件处理模式:主线程
	 * 
	 * 特点:<br>
	 * 1 事件在主线程进行分发 。 2 事件分发是异步的。 3 处理方法中可以直接进行界面操作。
	 * 
	 * 
	 */
	public static final int MODE_MAINTHREAD = 0;

	/**
	 * 事件处理器，运行在主线程
	 */
	static Handler handler = new MessageCenterHandler(Looper.getMainLooper());

	/**
	 * Copy-on-write lets listeners add or remove themselves during dispatch without a
	 * ConcurrentModificationException. An ongoing dispatch keeps iterating its earlier snapshot.
	 */
	private List<CBFrameworkListener> listeners = new CopyOnWriteArrayList<CBFrameworkListener>();

	CBMessageCenter() {
		
	}
	/**
	 * 消息中心的初始化
	 * 
	 * 清空所有注册监听
	 * 
	 */
	public static void initialization()
	{
		// Drops every registered listener, including any added before this call.
		INSTANCE.listeners.clear();
	}

	/**
	 * 增加监听
	 * 
	 * @param listener
	 *            实现CBFrameworkListener接口的监听对象
	 */
	public static void addListener(CBFrameworkListener listener)
	{
		// Registering the same listener twice has no effect, so it is notified once per event.
		if (!INSTANCE.listeners.contains(listener))
		{
			INSTANCE.listeners.add(listener);
		}
	}

	/**
	 * 移除监听
	 * 
	 * @param listener
	 *            实现CBFrameworkListener接口的监听对象
	 */
	public static void removeListener(CBFrameworkListener listener)
	{
		INSTANCE.listeners.remove(listener);
	}

	/**
	 * 触发自定义事件
	 * 
	 * @param eventId
	 *            事件ID
	 */
	public static void riseCustomEvent(int eventId)
	{
		// The overloads without a mode pass 0, which is MODE_MAINTHREAD, so by default delivery is
		// queued to the main thread and is asynchronous. A missing arg1 becomes -1.
		riseCustomEvent(eventId, -1, null, null, 0);
	}

	/**
	 * 触发自定义事件
	 * 
	 * @param eventId
	 *            事件ID
	 * @param arg1
	 *            参数1，int类型
	 */
	public static void riseCustomEvent(int eventId, int arg1)
	{
		riseCustomEvent(eventId, arg1, null, null, 0);
	}

	/**
	 * 触发自定义事件
	 * 
	 * @param eventId
	 *            事件ID
	 * @param data
	 *            事件携带的数据
	 */
	public static void riseCustomEvent(int eventId, Bundle data)
	{
		riseCustomEvent(eventId, -1, null, data, 0);
	}

	/**
	 * 触发自定义事件
	 * 
	 * @param eventId
	 *            事件ID
	 * @param data
	 *            事件携带的数据
	 * @param mode
	 *            事件处理方式 {@link #MODE_CURRENTTHREAD} {@link #MODE_INTHREADPOOL}
	 *            {@link #MODE_MAINTHREAD}
	 * @see CBMessageCenter.MODE_CURRENTTHREAD
	 * @see CBMessageCenter.MODE_INTHREADPOOL
	 * @see CBMessageCenter.MODE_MAINTHREAD
	 */
	public static void riseCustomEvent(int eventId, Bundle data, int mode)
	{
		riseCustomEvent(eventId, -1, null, data, mode);
	}

	/**
	 * 触发自定义事件
	 * 
	 * @param eventId
	 *            事件ID
	 * @param obj
	 *            事件携带的对象参数
	 */
	public static void riseCustomEvent(int eventId, Object obj)
	{
		riseCustomEvent(eventId, -1, obj, null, 0);
	}

	/**
	 * 触发自定义事件
	 * 
	 * @param eventId
	 *            事件ID
	 * @param obj
	 *            事件携带的对象参数
	 * @param mode
	 *            事件处理方式 {@link #MODE_CURRENTTHREAD} {@link #MODE_INTHREADPOOL}
	 *            {@link #MODE_MAINTHREAD}
	 * @see CBMessageCenter.MODE_CURRENTTHREAD
	 * @see CBMessageCenter.MODE_INTHREADPOOL
	 * @see CBMessageCenter.MODE_MAINTHREAD
	 */
	public static void riseCustomEvent(int eventId, Object obj, int mode)
	{
		riseCustomEvent(eventId, -1, obj, null, mode);
	}

	/**
	 * 触发自定义事件
	 * 
	 * @param eventId
	 *            事件ID
	 * @param arg1
	 *            参数1 int
	 * @param obj
	 *            事件携带的对象参数
	 */
	public static void riseCustomEvent(int eventId, int arg1, Object obj)
	{
		riseCustomEvent(eventId, arg1, obj, null, 0);
	}

	/**
	 * 触发自定义事件
	 * 
	 * @param eventId
	 *            事件ID
	 * @param arg1
	 *            参数1 int
	 * @param data
	 *            事件携带的数据
	 */
	public static void riseCustomEvent(int eventId, int arg1, Bundle data)
	{
		riseCustomEvent(eventId, arg1, null, data, 0);
	}

	/**
	 * 触发自定义事件
	 * 
	 * @param eventId
	 *            事件ID
	 * @param arg1
	 *            参数1 int
	 * @param mode
	 *            事件处理方式 {@link #MODE_CURRENTTHREAD} {@link #MODE_INTHREADPOOL}
	 *            {@link #MODE_MAINTHREAD}
	 * @see CBMessageCenter.MODE_CURRENTTHREAD
	 * @see CBMessageCenter.MODE_INTHREADPOOL
	 * @see CBMessageCenter.MODE_MAINTHREAD
	 */
	public static void riseCustomEvent(int eventId, int arg1, int mode)
	{
		riseCustomEvent(eventId, arg1, null, null, mode);
	}

	/**
	 * 触发自定义事件
	 * 
	 * @param eventId
	 *            事件ID
	 * @param arg1
	 *            参数1 int
	 * @param data
	 *            事件携带的数据
	 * @param obj
	 *            事件携带的对象参数
	 * @param mode
	 *            事件处理方式 {@link #MODE_CURRENTTHREAD} {@link #MODE_INTHREADPOOL}
	 *            {@link #MODE_MAINTHREAD}
	 * @see CBMessageCenter.MODE_CURRENTTHREAD
	 * @see CBMessageCenter.MODE_INTHREADPOOL
	 * @see CBMessageCenter.MODE_MAINTHREAD
	 */
	public static void riseCustomEvent(int eventId, int arg1, Object obj,
			Bundle data, int mode)
	{
		// The what value 100000 tags custom events and 1000 tags framework events. The event id
		// always travels in arg1.
		riseEvent(100000, eventId, arg1, obj, data, mode);
	}

	/**
	 * 触发框架事件
	 * 
	 * @param eventId
	 *            事件ID
	 */
	public static void riseFrameworkEvent(int eventId)
	{
		// Framework overloads default to arg1 -1 and mode 0. For the init-result events, arg2 == 0
		// means success, so riseFrameworkEvent(EVENT_HANDSHAKE) with no arg1 reports
		// onHandshakeResult(false).
		riseFrameworkEvent(eventId, -1, null, null, 0);
	}

	/**
	 * 触发框架事件
	 * 
	 * @param eventId
	 *            事件ID
	 * @param arg1
	 *            参数1，int类型
	 */
	public static void riseFrameworkEvent(int eventId, int arg1)
	{
		riseFrameworkEvent(eventId, arg1, null, null, 0);
	}

	/**
	 * 触发框架事件
	 * 
	 * @param eventId
	 *            事件ID
	 * @param data
	 *            事件携带的数据
	 */
	public static void riseFrameworkEvent(int eventId, Bundle data)
	{
		riseFrameworkEvent(eventId, -1, null, data, 0);
	}

	/**
	 * 触发框架事件
	 * 
	 * @param eventId
	 *            事件ID
	 * @param data
	 *            事件携带的数据
	 * @param mode
	 *            事件处理方式 {@link #MODE_CURRENTTHREAD} {@link #MODE_INTHREADPOOL}
	 *            {@link #MODE_MAINTHREAD}
	 * @see CBMessageCenter.MODE_CURRENTTHREAD
	 * @see CBMessageCenter.MODE_INTHREADPOOL
	 * @see CBMessageCenter.MODE_MAINTHREAD
	 */
	public static void riseFrameworkEvent(int eventId, Bundle data, int mode)
	{
		riseFrameworkEvent(eventId, -1, null, data, mode);
	}

	/**
	 * 触发框架事件
	 * 
	 * @param eventId
	 *            事件ID
	 * @param obj
	 *            事件携带的对象参数
	 */
	public static void riseFrameworkEvent(int eventId, Object obj)
	{
		riseFrameworkEvent(eventId, -1, obj, null, 0);
	}

	/**
	 * 触发框架事件
	 * 
	 * @param eventId
	 *            事件ID
	 * @param obj
	 *            事件携带的对象参数
	 * @param mode
	 *            事件处理方式 {@link #MODE_CURRENTTHREAD} {@link #MODE_INTHREADPOOL}
	 *            {@link #MODE_MAINTHREAD}
	 * @see CBMessageCenter.MODE_CURRENTTHREAD
	 * @see CBMessageCenter.MODE_INTHREADPOOL
	 * @see CBMessageCenter.MODE_MAINTHREAD
	 */
	public static void riseFrameworkEvent(int eventId, Object obj, int mode)
	{
		riseFrameworkEvent(eventId, -1, obj, null, mode);
	}

	/**
	 * 触发框架事件
	 * 
	 * @param eventId
	 *            事件ID
	 * @param arg1
	 *            参数1 int
	 * @param obj
	 *            事件携带的对象参数
	 */
	public static void riseFrameworkEvent(int eventId, int arg1, Object obj)
	{
		riseFrameworkEvent(eventId, arg1, obj, null, 0);
	}

	/**
	 * 触发框架事件
	 * 
	 * @param eventId
	 *            事件ID
	 * @param arg1
	 *            参数1 int
	 * @param data
	 *            事件携带的数据
	 */
	public static void riseFrameworkEvent(int eventId, int arg1, Bundle data)
	{
		riseFrameworkEvent(eventId, arg1, null, data, 0);
	}

	/**
	 * 触发框架事件
	 * 
	 * @param eventId
	 *            事件ID
	 * @param arg1
	 *            参数1 int
	 * @param mode
	 *            事件处理方式 {@link #MODE_CURRENTTHREAD} {@link #MODE_INTHREADPOOL}
	 *            {@link #MODE_MAINTHREAD}
	 * @see CBMessageCenter.MODE_CURRENTTHREAD
	 * @see CBMessageCenter.MODE_INTHREADPOOL
	 * @see CBMessageCenter.MODE_MAINTHREAD
	 */
	public static void riseFrameworkEvent(int eventId, int arg1, int mode)
	{
		riseFrameworkEvent(eventId, arg1, null, null, mode);
	}

	/**
	 * 触发框架事件
	 * 
	 * @param eventId
	 *            事件ID
	 * @param arg1
	 *            参数1 int
	 * @param data
	 *            事件携带的数据
	 * @param obj
	 *            事件携带的对象参数
	 * @param mode
	 *            事件处理方式 {@link #MODE_CURRENTTHREAD} {@link #MODE_INTHREADPOOL}
	 *            {@link #MODE_MAINTHREAD}
	 * @see CBMessageCenter.MODE_CURRENTTHREAD
	 * @see CBMessageCenter.MODE_INTHREADPOOL
	 * @see CBMessageCenter.MODE_MAINTHREAD
	 */
	public static void riseFrameworkEvent(int eventId, int arg1, Object obj,
			Bundle data, int mode)
	{
		riseEvent(1000, eventId, arg1, obj,
				data, mode);
	}

	/**
	 * Message layout: what is the category, arg1 is the event id, arg2 is the caller's arg1, obj
	 * and data are passed through.
	 */
	public static void riseEvent(int what, int eventId, int arg1, Object obj,
			Bundle data, int mode)
	{
		Message message = Message.obtain();
		message.what = what;
		message.arg1 = eventId;
		message.arg2 = arg1;
		message.setData(data);
		message.obj = obj;
		// Only the main-thread mode passes the message through the Looper's queue. The other two
		// modes call handleMessage on it directly.
		dispatchByMode(message, mode);
	}

	/**
	 * An unknown mode drops the message without any notice. MODE_CURRENTTHREAD bypasses the queue
	 * and runs handling synchronously on the caller's thread, so a slow listener blocks the
	 * caller.
	 */
	private static void dispatchByMode(Message message, int mode)
	{
		switch (mode)
		{
		case MODE_CURRENTTHREAD:
			handler.handleMessage(message);
			break;
		case MODE_INTHREADPOOL:
			CBTaskExecuteService.excute(new MessageHandlerTask(message));
			break;
		case MODE_MAINTHREAD:
			handler.sendMessage(message);
			break;
		default:
			break;
		}
	}

	/**
	 * Order is the top object first, then the receivers it exposes, then registered listeners.
	 * receiverList keeps a registered listener that was already reached through the top object
	 * from being notified a second time.
	 */
	final void dispatchFrameworkEvent(Message message)
	{
		List<Object> receiverList = new ArrayList<Object>();
		Object topObject = CBTopActivityManager.getTopObject();
		// A null top object fails both instanceof checks, so only registered listeners are
		// notified.
		if (topObject instanceof CBFrameworkListener)
		{
			notifyListener(topObject, message);
			receiverList.add(topObject);
		}
		if (topObject instanceof CBEventDispatcher)
		{
			// Receivers are passed on without a type check. notifyListener ignores any that do not
			// implement the matching listener interface.
			for (Object receiver : ((CBEventDispatcher) topObject)
					.getEventReceivers())
			{
				notifyListener(receiver, message);
				receiverList.add(receiver);
			}
		}
		for (CBFrameworkListener listener : INSTANCE.listeners)
		{
			if (!receiverList.contains(listener))
			{
				notifyListener(listener, message);
			}
		}
		receiverList.clear();
	}

	/**
	 * Same order and de-duplication as framework events, but only CustomEventListener instances
	 * are notified or recorded.
	 */
	final void dispatchCustomEvent(Message message)
	{
		List<Object> receiverList = new ArrayList<Object>();
		Object topObject = CBTopActivityManager.getTopObject();
		if (topObject instanceof CBFrameworkListener.CustomEventListener)
		{
			notifyCustomEvent(
					(CBFrameworkListener.CustomEventListener) topObject,
					message);
			receiverList.add(topObject);
		}
		if (topObject instanceof CBEventDispatcher)
		{
			for (Object receiver : ((CBEventDispatcher) topObject)
					.getEventReceivers())
			{
				if (receiver instanceof CBFrameworkListener.CustomEventListener)
				{
					notifyCustomEvent(
							(CBFrameworkListener.CustomEventListener) receiver,
							message);
					receiverList.add(receiver);
				}
			}
		}
		for (CBFrameworkListener listener : listeners)
		{
			if (listener instanceof CBFrameworkListener.CustomEventListener
					&& !receiverList.contains(listener))
			{
				notifyCustomEvent(
						(CBFrameworkListener.CustomEventListener) listener,
						message);
			}
		}
		receiverList.clear();
	}

	private void notifyListener(Object receiver, Message message)
	{
		// arg1 holds the event id. Ids not listed here are ignored, and a receiver of the wrong
		// listener type is skipped.
		switch (message.arg1)
		{
		case EVENT_HANDSHAKE:
		case EVENT_DATAPREPARE:
		case EVENT_MENUUPDATE:
		case EVENT_RESOURCECHECK:
			if (receiver instanceof CBFrameworkListener.InitResultListener)
			{
				CBFrameworkListener.InitResultListener resultListener = (CBFrameworkListener.InitResultListener) receiver;
				// Any arg2 other than 0, including the default -1, is reported as failure.
				boolean result = message.arg2 == 0;
				switch (message.arg1)
				{
				case EVENT_HANDSHAKE:
					resultListener.onHandshakeResult(result);
					break;
				case EVENT_DATAPREPARE:
					resultListener.onDataPrepareResult(result);
					break;
				case EVENT_RESOURCECHECK:
					resultListener.onManifestCheckResult(result);
					break;
				case EVENT_MENUUPDATE:
					resultListener.onMeunUpdateResult(result);
					break;
				default:
					break;
				}
			}
			break;
		case EVENT_NETSTATECHANGE:
			if (receiver instanceof CBFrameworkListener.NetEventListener)
			{
				CBFrameworkListener.NetEventListener netListener = (CBFrameworkListener.NetEventListener) receiver;
				switch (message.arg1)
				{
				case EVENT_NETSTATECHANGE:
					// arg2 carries the new network state unchanged.
					netListener.onNetStateChange(message.arg2);
					break;
				default:
					break;
				}
			}
			break;
		case EVENT_SESSIONRESET:
		case EVENT_HANDSHAKEREQUIRED:
		case EVENT_HANDSHAKEFAILED:
		case EVENT_HANDSHAKESTART:
		case EVENT_HANDSHAKESUCCESS:
		case EVENT_LOGINSUCCESS:
		case EVENT_LOGINFAILED:
		case EVENT_LOGINREQUIRED:
		case EVENT_SESSIONTIMEOUT:
		case EVENT_LOGINCANCELED:
		case EVENT_LOGOUTCANCELED:
		case EVENT_LOGINSTART:
		case EVENT_LOGOUTSTART:
		case EVENT_LOGOUTFAILED:
		case EVENT_LOGOUTSUCCESS:
			if (receiver instanceof CBFrameworkListener.SessionEventListener)
			{
				CBFrameworkListener.SessionEventListener sessionListener = (CBFrameworkListener.SessionEventListener) receiver;
				// One callback serves every session event. The listener tells them apart by id,
				// and obj is passed as-is, possibly null.
				sessionListener.onSessionEvent(message.arg1, message.obj);
			}
			break;
		case EVENT_MENUREADY:
		case EVENT_MENUDATACHANGE:
		case EVENT_MENUACTION:
			if (receiver instanceof CBFrameworkListener.MenuEventListener)
			{
				CBFrameworkListener.MenuEventListener menuListener = (CBFrameworkListener.MenuEventListener) receiver;
				switch (message.arg1)
				{
				case EVENT_MENUREADY:
					// Menu payloads are checked by type. A null or mismatched obj means the
					// listener is not called at all.
					if (message.obj instanceof Element)
					{
						menuListener.onMenuReady((Element) message.obj);
					}
					break;
				case EVENT_MENUDATACHANGE:
					// A root-level change from MenuChangeClearTask carries no list, so this
					// callback is skipped for it.
					if (message.obj instanceof List)
					{
						// Only the List itself is checked. Its elements are cast to Element
						// without a check.
						menuListener.onMenuDataChange((List<Element>) message.obj);
					}
					break;
				case EVENT_MENUACTION:
					if (message.obj instanceof Element)
					{
						menuListener.onMenuAction(message.arg2,
								(Element) message.obj);
					}
					break;
				default:
					break;
				}
			}

			break;
		default:
			break;
		}
	}

	private void notifyCustomEvent(
			CBFrameworkListener.CustomEventListener eventListener,
			Message message)
	{
		// Custom listeners get the raw fields: event id, the caller's arg1 (-1 if not given), the
		// Bundle and obj.
		eventListener.onCustomEvent(message.arg1, message.arg2,
				message.getData(), message.obj);
	}
}
