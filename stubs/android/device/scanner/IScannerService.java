/*
 * Declares a binder interface for a scanner service with six decode calls, plus a Stub and Proxy
 * pair that carry them across a binder. The Proxy writes the interface token and at most one int
 * argument, transacts, rethrows any remote exception, then reads an int reply. Stub.onTransact
 * answers the interface query, hands codes outside the six to Binder, checks the token, and writes
 * a no-exception marker before the result. For aDecodeGetResult it fills a fresh DecodeResult,
 * which the proxy reads back into the caller's object. asInterface returns the local object when
 * the binder is in this process, otherwise a Proxy.
 */
package device.scanner;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stand-in for the vendor device SDK's device.scanner.IScannerService (not the vendor's code): the
 * binder interface of the device's "ScannerService", with only the calls the app makes. Stub and
 * its proxy marshal them as an AIDL interface does.
 */
public interface IScannerService extends IInterface {
    int aDecodeAPIInit() throws RemoteException;

    int aDecodeSetDecodeEnable(int enable) throws RemoteException;

    int aDecodeSetBeepEnable(int enable) throws RemoteException;

    int aDecodeSetResultType(int type) throws RemoteException;

    int aDecodeSetTriggerMode(int mode) throws RemoteException;

    void aDecodeGetResult(DecodeResult result) throws RemoteException;

    abstract class Stub extends Binder implements IScannerService {
        private static final String DESCRIPTOR = "device.scanner.IScannerService";
        static final int TRANSACTION_aDecodeAPIInit = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_aDecodeSetDecodeEnable = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_aDecodeSetBeepEnable = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_aDecodeSetResultType = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_aDecodeSetTriggerMode = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_aDecodeGetResult = IBinder.FIRST_CALL_TRANSACTION + 5;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** Null for a null binder (no scanner service on this device). */
        public static IScannerService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IScannerService) {
                return (IScannerService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < TRANSACTION_aDecodeAPIInit || code > TRANSACTION_aDecodeGetResult) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            int result;
            switch (code) {
                case TRANSACTION_aDecodeAPIInit: result = aDecodeAPIInit(); break;
                case TRANSACTION_aDecodeSetDecodeEnable: result = aDecodeSetDecodeEnable(data.readInt()); break;
                case TRANSACTION_aDecodeSetBeepEnable: result = aDecodeSetBeepEnable(data.readInt()); break;
                case TRANSACTION_aDecodeSetResultType: result = aDecodeSetResultType(data.readInt()); break;
                case TRANSACTION_aDecodeSetTriggerMode: result = aDecodeSetTriggerMode(data.readInt()); break;
                default: {
                    DecodeResult decodeResult = new DecodeResult();
                    aDecodeGetResult(decodeResult);
                    reply.writeNoException();
                    decodeResult.writeToParcel(reply, 0);
                    return true;
                }
            }
            reply.writeNoException();
            reply.writeInt(result);
            return true;
        }

        private static class Proxy implements IScannerService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private int call(int code, Integer argument) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (argument != null) {
                        data.writeInt(argument);
                    }
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override public int aDecodeAPIInit() throws RemoteException { return call(TRANSACTION_aDecodeAPIInit, null); }
            @Override public int aDecodeSetDecodeEnable(int enable) throws RemoteException { return call(TRANSACTION_aDecodeSetDecodeEnable, enable); }
            @Override public int aDecodeSetBeepEnable(int enable) throws RemoteException { return call(TRANSACTION_aDecodeSetBeepEnable, enable); }
            @Override public int aDecodeSetResultType(int type) throws RemoteException { return call(TRANSACTION_aDecodeSetResultType, type); }
            @Override public int aDecodeSetTriggerMode(int mode) throws RemoteException { return call(TRANSACTION_aDecodeSetTriggerMode, mode); }

            @Override
            public void aDecodeGetResult(DecodeResult result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_aDecodeGetResult, data, reply, 0);
                    reply.readException();
                    result.readFromParcel(reply);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
