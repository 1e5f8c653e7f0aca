/*
 * Binder callback contract for device and data events, with an abstract stub that unpacks incoming
 * transactions and forwards them to onDeviceEvent or onDataEvent.
 */
package pelvatia.kdc.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface EzVspCallback
        extends IInterface
{
    public abstract void onDeviceEvent(KDCDevice device, int what)
            throws RemoteException;

    public abstract void onDataEvent(byte[] data, int length)
            throws RemoteException;

    /**
     * Subclasses implement the two event methods; the constructor registers this object under the
     * descriptor, so queryLocalInterface finds it in-process.
     */
    public static abstract class EzVspCallbackStub
            extends Binder
            implements EzVspCallback
    {
        public EzVspCallbackStub()
        {
            attachInterface(this, "pelvatia.kdc.sdk.IEzVSPCallback");
        }

        public IBinder asBinder()
        {
            return this;
        }

        public boolean onTransact(int id, Parcel data, Parcel reply, int flags)
                throws RemoteException
        {
            switch (id)
            {
                case 1:
                    data.enforceInterface("pelvatia.kdc.sdk.IEzVSPCallback");

                    // Arguments are evaluated left to right, so the presence flag, the optional
                    // KDCDevice and then the event int are read in the sender's write order.
                    onDeviceEvent(data.readInt() != 0 ? KDCDevice.CREATOR.createFromParcel(data) : null, data.readInt());
                    reply.writeNoException();

                    return true;
                case 2:
                    data.enforceInterface("pelvatia.kdc.sdk.IEzVSPCallback");

                    onDataEvent(data.createByteArray(), data.readInt());
                    reply.writeNoException();

                    return true;
                // This is IBinder.INTERFACE_TRANSACTION; it answers descriptor queries.
                case 1598968902:
                    reply.writeString("pelvatia.kdc.sdk.IEzVSPCallback");

                    return true;
            }

            // Other codes fall through to Binder's default handling.
            return super.onTransact(id, data, reply, flags);
        }

    }
}
