/*
 * Binder interface with a single call, sendMessage. asInterface returns the local object when the
 * binder lives in the same process, and otherwise a Proxy that writes the string into a Parcel
 * under transaction code 1. onTransact on the service side reads the string, calls sendMessage and
 * writes the boolean back as an int. Proxy and onTransact must agree on the code, the interface
 * token and the order of reads and writes.
 */
package com.quarilia.mit_atrade.commons.socket.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 后台Socket服务的远程调用接口
 */
public interface IBackService extends IInterface {

	// 服务端提供的供客户端调用的方法，调用指定的服务
	boolean sendMessage(String str) throws RemoteException;

	// android中提供的Binder接口实现类
	abstract class Stub extends Binder implements IBackService {

		// Binder接口的内存中标志
		private static final String DESCRIPTOR = "com.quarilia.mit_atrade.commons.socket.service.IBackService";

		// Binder类的构造方法
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static IBackService asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
			if ((iin != null) && (iin instanceof IBackService)) {
				return ((IBackService) iin);
			}
			return new Stub.Proxy(binder);
		}

		// 返回Binder对象
		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			// This code must match the value Proxy passes to transact; enforceInterface rejects a
			// parcel whose token is not DESCRIPTOR.
			case 1: // 调用接口方法
				data.enforceInterface(DESCRIPTOR);
				String _arg0 = data.readString();
				boolean _result = sendMessage(_arg0);
				reply.writeNoException();
				reply.writeInt((_result ? 1 : 0));
				return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		// 代理接口
		private static final class Proxy implements IBackService {
			private IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public final IBinder asBinder() {
				return this.remote;
			}

			@Override
			public final boolean sendMessage(String str) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				boolean result;
				try {
					data.writeInterfaceToken(Stub.DESCRIPTOR);
					data.writeString(str);
					remote.transact(1, data, reply, 0);
					reply.readException();
					// Any nonzero int reads as true; onTransact writes only 1 or 0.
					result = (0 != reply.readInt());
				} finally {
					// Both parcels go back to the pool even when transact or readException throws.
					reply.recycle();
					data.recycle();
				}
				return result;
			}
		}
	}
}
