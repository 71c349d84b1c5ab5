/*
 * Binder callback through which the payment service returns a result string via payEnd(). It
 * follows ICyberPay's layout: Stub receives the transaction and calls payEnd(), Proxy packs the
 * string and makes a blocking call, and asInterface chooses between them.
 */
package com.lanvelix.cyberpay.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 支付结果回调（AIDL 接口 ICyberPayRegister 的 Java 形式）
 */
public interface ICyberPayRegister extends IInterface {

	void payEnd(String retData) throws RemoteException;

	public static abstract class Stub extends Binder implements ICyberPayRegister {
		private static final String DESCRIPTOR = "com.lanvelix.cyberpay.aidl.ICyberPayRegister";
		/**
		 * The only code; it must match the value the calling side uses.
		 */
		static final int TRANSACTION_payEnd = IBinder.FIRST_CALL_TRANSACTION;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static ICyberPayRegister asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			// Same-process callbacks skip Parcel marshalling.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof ICyberPayRegister) {
				return (ICyberPayRegister) iin;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_payEnd:
				data.enforceInterface(DESCRIPTOR);
				payEnd(data.readString());
				reply.writeNoException();
				return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements ICyberPayRegister {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			@Override
			public void payEnd(String retData) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(retData);
					// Flags 0 makes the caller wait until payEnd() has returned on the receiving
					// side.
					mRemote.transact(TRANSACTION_payEnd, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
