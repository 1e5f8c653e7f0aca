package pelvatia.kdc.sdk;

import android.os.IBinder;
import android.os.RemoteException;

import java.io.IOException;

/**
 * Transport contract. write's slow flag chooses byte-paced sending, and stop's flag marks a
 * reconnect as pending.
 */
interface KdcConnection
{
	boolean isAvailable();
	void bindService(String serviceName, IBinder iBinder);
	void reset();
	boolean write(byte[] out, boolean slow) throws IOException, InterruptedException, RemoteException;
	boolean writeBytes(byte[] out) throws IOException, InterruptedException, RemoteException;
	boolean connect(KDCDevice device);
	void stop(boolean reconnectPending);
	void start();
	void close();
	boolean isConnected();

	KDCDevice getDevice();

	KDCDeviceInfo getDeviceInfo();
	void setDeviceInfo(KDCDeviceInfo deviceInfo);
}
