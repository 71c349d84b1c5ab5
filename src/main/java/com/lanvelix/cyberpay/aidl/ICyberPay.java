/*
 * Binder interface for a payment service: a client registers an ICyberPayRegister callback, sends
 * pay data as a string and unregisters the callback. Stub is the service-side base, whose
 * onTransact checks the interface token, unpacks arguments and dispatches to the abstract methods.
 * Proxy is the client side, packing each method's arguments into a Parcel and making a blocking
 * transact() call. asInterface chooses between the local object and a Proxy.
 */
package com.lanvelix.cyberpay.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 支付服务（AIDL 接口 ICyberPay 的 Java 形式），由 com.lanvelix.cyberpay.ui 提供
 */
public interface ICyberPay extends IInterface {

	void registerCallBack(ICyberPayRegister callBack) throws RemoteException;

	void unregisterCallBack(ICyberPayRegister callBack) throws RemoteException;

	void pay(String payData) throws RemoteException;

	public static abstract class Stub extends Binder implements ICyberPay {
		/**
		 * Token written first by every Proxy call and checked by enforceInterface in onTransact;
		 * both sides must use the same string.
		 */
		private static final String DESCRIPTOR = "com.lanvelix.cyberpay.aidl.ICyberPay";
		/**
		 * Codes are positional from FIRST_CALL_TRANSACTION; client and service must agree on every
		 * value.
		 */
		static final int TRANSACTION_registerCallBack = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_unregisterCallBack = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_pay = IBinder.FIRST_CALL_TRANSACTION + 2;

		public Stub() {
			// Registers this object under DESCRIPTOR so queryLocalInterface finds it in the same
			// process.
			attachInterface(this, DESCRIPTOR);
		}

		public static ICyberPay asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			// In-process callers get the object itself with no Parcel round trip; a binder from
			// another process is wrapped in a Proxy.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof ICyberPay) {
				return (ICyberPay) iin;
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
				// Answers the descriptor query with this interface's name.
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_registerCallBack:
				// enforceInterface throws SecurityException when the token differs.
				data.enforceInterface(DESCRIPTOR);
				// A null binder becomes a null callback through asInterface.
				registerCallBack(ICyberPayRegister.Stub.asInterface(data.readStrongBinder()));
				// Tells the Proxy's readException that the call succeeded.
				reply.writeNoException();
				return true;
			case TRANSACTION_unregisterCallBack:
				data.enforceInterface(DESCRIPTOR);
				unregisterCallBack(ICyberPayRegister.Stub.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				return true;
			case TRANSACTION_pay:
				data.enforceInterface(DESCRIPTOR);
				pay(data.readString());
				reply.writeNoException();
				return true;
			}
			// Unknown codes fall back to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements ICyberPay {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			@Override
			public void registerCallBack(ICyberPayRegister callBack) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					// Arguments are written in exactly the order onTransact reads them.
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeStrongBinder(callBack != null ? callBack.asBinder() : null);
					// Flags 0 makes a two-way call that blocks until the service replies;
					// readException then rethrows any exception the service wrote.
					mRemote.transact(TRANSACTION_registerCallBack, data, reply, 0);
					reply.readException();
				} finally {
					// Both parcels are recycled even when transact or readException throws.
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void unregisterCallBack(ICyberPayRegister callBack) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeStrongBinder(callBack != null ? callBack.asBinder() : null);
					mRemote.transact(TRANSACTION_unregisterCallBack, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void pay(String payData) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(payData);
					mRemote.transact(TRANSACTION_pay, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
