/*
 * Binder client for the scanner service: asInterface turns an IBinder into an EzVspService, either
 * the local object or a proxy that marshals each call into a Parcel transaction. Each proxy method
 * writes the interface token and its arguments, blocks on transact, rethrows any service-side
 * exception through readException, reads the result and recycles both parcels in finally.
 * Callbacks passed to registerCallback or bindCallback travel as live binder references, so the
 * service can call back into EzVspCallback.
 */
package pelvatia.kdc.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface to the service under descriptor "pelvatia.kdc.sdk.IEzVSPService". Transaction
 * codes are getDevice 1, bindCallback 2, registerCallback 3, start 4, setScanEnabled 5,
 * attachDevice 6, isReady 7, sendCommand 8, setDeviceInfo 12 and getDeviceInfo 13. They must match
 * the service side.
 */
public abstract interface EzVspService
        extends IInterface
{
    public abstract boolean attachDevice(KDCDevice device)
            throws RemoteException;

    public abstract void setDeviceInfo(KDCDeviceInfo info)
            throws RemoteException;

    public abstract KDCDeviceInfo getDeviceInfo()
            throws RemoteException;

    public abstract boolean registerCallback(EzVspCallback callback)
            throws RemoteException;

    public abstract boolean bindCallback(String packageName, EzVspCallback callback)
            throws RemoteException;

    public abstract void start()
            throws RemoteException;

    public abstract boolean isReady()
            throws RemoteException;

    public abstract KDCDevice getDevice()
            throws RemoteException;

    public abstract void setScanEnabled(boolean enabled)
            throws RemoteException;

    public abstract boolean sendCommand(byte[] command, boolean isReservedCommand)
            throws RemoteException;

    /**
     * Abstract Binder base whose static asInterface is the client entry point; it implements no
     * EzVspService methods itself.
     */
    public static abstract class EzVspServiceStub
            extends Binder
            implements EzVspService
    {
        /**
         * Returns null for a null binder. When the binder lives in this process and was attached
         * under the same descriptor, the local object is returned directly and calls skip
         * parceling; otherwise a new proxy wraps it, a fresh one per call.
         */
        public static EzVspService asInterface(IBinder binder)
        {
            if (binder == null)
            {

                return null;
            }
            IInterface iin = binder.queryLocalInterface("pelvatia.kdc.sdk.IEzVSPService");

            if (iin != null && (iin instanceof EzVspService))
            {

                return (EzVspService) iin;
            }

            return new EzVspServiceProxy(binder);
        }

        /**
         * The marshalling order in every method must mirror the order in which the service reads,
         * or the service reads the wrong fields.
         */
        private static class EzVspServiceProxy
                implements EzVspService
        {
            /**
             * Remote binder that every transaction goes to; asBinder also returns it.
             */
            private IBinder remote;

            EzVspServiceProxy(IBinder binder)
            {
                remote = binder;
            }

            public IBinder asBinder()
            {
                return remote;
            }

            public boolean registerCallback(EzVspCallback callback)
                    throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try
                {
                    data.writeInterfaceToken("pelvatia.kdc.sdk.IEzVSPService");

                    // A null callback is sent as a null binder rather than being rejected here.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Flags 0 makes this a two-way blocking call; a dead service surfaces as a
                    // RemoteException.
                    remote.transact(3, data, reply, 0);
                    // Rethrows an exception the service wrote into the reply before any result is
                    // read.
                    reply.readException();

                    // Booleans travel as ints: any nonzero reply means true.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public boolean bindCallback(String name, EzVspCallback callback)
                    throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try
                {
                    data.writeInterfaceToken("pelvatia.kdc.sdk.IEzVSPService");

                    // The package name goes before the binder, and the service must read them in
                    // that order.
                    data.writeString(name);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);

                    // Code 2 and code 3 (registerCallback) are separate transactions with
                    // different argument lists.
                    remote.transact(2, data, reply, 0);
                    reply.readException();

                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public boolean isReady()
                    throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try
                {
                    data.writeInterfaceToken("pelvatia.kdc.sdk.IEzVSPService");

                    // Only the token is sent; the ready state comes back as an int flag.
                    remote.transact(7, data, reply, 0);
                    reply.readException();

                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public KDCDevice getDevice()
                    throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try
                {
                    data.writeInterfaceToken("pelvatia.kdc.sdk.IEzVSPService");

                    remote.transact(1, data, reply, 0);
                    reply.readException();

                    // Nullable parcelable convention: a leading int flag, where nonzero means a
                    // KDCDevice follows in the same reply.
                    return reply.readInt() != 0 ? KDCDevice.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void setScanEnabled(boolean enabled)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try
                {
                    data.writeInterfaceToken("pelvatia.kdc.sdk.IEzVSPService");

                    // The boolean is encoded as 1 or 0.
                    data.writeInt(enabled ? 1 : 0);

                    remote.transact(5, data, reply, 0);
                    // The reply carries no value, but readException is still needed to surface
                    // service-side failures.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public KDCDeviceInfo getDeviceInfo()
                    throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try
                {
                    data.writeInterfaceToken("pelvatia.kdc.sdk.IEzVSPService");

                    remote.transact(13, data, reply, 0);
                    reply.readException();

                    // Same presence-flag convention as getDevice, here for KDCDeviceInfo.
                    return reply.readInt() != 0 ? KDCDeviceInfo.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void start()
                    throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try
                {
                    data.writeInterfaceToken("pelvatia.kdc.sdk.IEzVSPService");

                    // No arguments are sent beyond the token.
                    remote.transact(4, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public boolean sendCommand(byte[] command, boolean isReservedCommand)
                    throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try
                {
                    data.writeInterfaceToken("pelvatia.kdc.sdk.IEzVSPService");

                    // The command bytes precede the reserved flag; writeByteArray stores the
                    // length first, so the reading side can tell a null array from an empty one.
                    data.writeByteArray(command);
                    data.writeInt(isReservedCommand ? 1 : 0);

                    remote.transact(8, data, reply, 0);
                    reply.readException();

                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public boolean attachDevice(KDCDevice device)
                    throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try
                {
                    data.writeInterfaceToken("pelvatia.kdc.sdk.IEzVSPService");
                    // Presence flag 1 followed by the device's own fields, or 0 alone for null,
                    // the same convention the callback stub uses when it reads a KDCDevice.
                    if (device != null)
                    {
                        data.writeInt(1);
                        // Flags 0 means it is written as a call argument, not as a return value.
                        device.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    remote.transact(6, data, reply, 0);
                    reply.readException();

                    // The result is read only after readException, so a failing attach throws
                    // instead of returning false.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void setDeviceInfo(KDCDeviceInfo info)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try
                {
                    data.writeInterfaceToken("pelvatia.kdc.sdk.IEzVSPService");
                    // Same null-flag convention as attachDevice, so the service can receive a null
                    // KDCDeviceInfo.
                    if (info != null)
                    {
                        data.writeInt(1);
                        info.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // Returns once the service has processed the call, with nothing beyond a
                    // possible exception.
                    remote.transact(12, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
