package pelvatia.kdc.sdk;

import android.os.IBinder;
import android.os.RemoteException;

import java.io.IOException;

/**
 * Transport contract. writeData's byteByByte flag chooses byte-paced sending (write is writeData
 * with it set), and setSuspended's flag makes the following stop report state 0 instead of 4.
 */
interface KdcConnection
{
	boolean isRemote();

	void setService(String serviceName, IBinder iBinder);

	void cleanup();

	boolean writeData(byte[] out, boolean byteByByte) throws IOException, InterruptedException, RemoteException;

	boolean write(byte[] out) throws IOException, InterruptedException, RemoteException;

	boolean connect(KDCDevice device);

	void setSuspended(boolean suspend);

	void start();

	void release();

	boolean isConnected();

	KDCDevice getDevice();

	KDCDeviceInfo getDeviceInfo();

	void setDeviceInfo(KDCDeviceInfo deviceInfo);
}
