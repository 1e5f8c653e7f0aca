/*
 * Base for USB serial drivers: it gets the UsbManager from the given context and allocates
 * 2048-byte read and write buffers. Subclasses implement open, timed read and write, flushInput
 * and close over the shared connection and endpoint fields.
 */
package pelvatia.kdc.sdk;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbManager;

import java.io.IOException;

@TargetApi(12)
abstract class SerialDriver {
	/**
	 * UsbCdcSerial holds readLock around each read and writeLock around each written chunk, so the
	 * two directions do not block each other.
	 */
	protected final Object readLock = new Object();
	protected final Object writeLock = new Object();
	
	protected UsbManager usbManager;
	protected UsbDevice device;
	protected UsbDeviceConnection connection;
	protected UsbEndpoint readEndpoint;
	protected UsbEndpoint writeEndpoint;
	protected byte[] readBuffer;
	protected byte[] writeBuffer;

	public SerialDriver(Context context) {
		this.usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		this.readBuffer = new byte[2048];       //small buffers
		this.writeBuffer = new byte[2048];      //small buffers
	}

	abstract void close() throws IOException;

	abstract void flushInput() throws IOException;

	abstract boolean open(UsbDevice connectDevice) throws IOException;

	abstract int read(byte[] dest, int timeoutMillis) throws IOException;

	abstract int write(byte[] src, int timeoutMillis) throws IOException;
}
