/*
 * Drives a USB serial device with bulk transfers. open checks permission, opens the device, claims
 * its last interface, takes endpoint 0 for writing and endpoint 1 for reading, and sends a control
 * request with the line settings. read does one bulk transfer into the shared buffer and copies it
 * out; write splits the source into buffer-sized chunks; flushInput drains pending input with
 * short reads. close releases the interface and clears the connection, so later reads return 0.
 */
package pelvatia.kdc.sdk;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;
import android.os.Build;
import android.util.Log;

import java.io.IOException;

@TargetApi(12)
class UsbCdcSerial extends SerialDriver {
	private final String logTag = "KDCCdcSerial";
	private UsbInterface dataInterface;
	private final boolean isApi17Plus;
	/**
	 * Fixed line settings that open sends: 115200 baud, 8 data bits, stop-bit value 1 and parity
	 * value 0, each mapped by setLineCoding.
	 */
	private int baudRate = 115200;
	private int dataBits = 8;
	private int stopBits = 1;
	private int parity = 0;
	private boolean rtsEnabled = false;
	private boolean dtrEnabled = false;

	UsbCdcSerial(Context context) {
		super(context);
		isApi17Plus = Build.VERSION.SDK_INT >= 17;
	}

	@Override
	public void close() throws IOException {
		// The interface is released before the connection is closed. The fields are cleared even
		// when nothing was open, so close can be called repeatedly.
		UsbDeviceConnection currentConnection = connection;
		if (currentConnection != null) {
			if (dataInterface != null) {
				currentConnection.releaseInterface(dataInterface);
			}
			connection.close();
		}

		device = null;
		connection = null;
		dataInterface = null;
	}

	@Override
	void flushInput() throws IOException {
		// Reads with a 100 ms timeout until a read returns nothing, discarding every byte already
		// queued; a device that keeps sending keeps this looping.
		int readLength;
		byte[] toss = new byte[2048];
		do {
			readLength = this.read(toss, 100);
			if (readLength > 0) {
				KdcLogger.log(LogCategory.KDC_USB_CDC, logTag, "Flushed :" + " " + readLength);
			}

		} while (readLength > 0);
	}

	@Override
	public boolean open(UsbDevice device) throws IOException {
		// Stays true unless a connection is opened and configured. A null device, missing
		// permission or a null connection all return false and clear device.
		boolean wasError = true;

		if (device != null) {
			if (usbManager.hasPermission(device)) {
				this.device = device;
				connection = usbManager.openDevice(device);

				if (null != connection) {
					int count;
					KdcLogger.log(LogCategory.KDC_USB_CDC, logTag, "claiming interfaces, count=" + device.getInterfaceCount());

					count = device.getInterfaceCount();
					// The data interface is taken to be the last one, and its endpoints are
					// assumed to be ordered write then read; the direction logs show whether that
					// holds. Claiming with force true detaches any kernel driver bound to the
					// interface.
					dataInterface = device.getInterface(count-1);
					KdcLogger.log(LogCategory.KDC_USB_CDC, logTag, "Claiming data interface. " + dataInterface);

					if (!connection.claimInterface(dataInterface, true)) {
						throw new IOException("Could not claim data interface.");
					}

					writeEndpoint = dataInterface.getEndpoint(0);
					KdcLogger.log(LogCategory.KDC_USB_CDC, logTag, "Write endpoint direction: " + writeEndpoint.getDirection());
					readEndpoint = dataInterface.getEndpoint(1);
					KdcLogger.log(LogCategory.KDC_USB_CDC, logTag, "Read endpoint direction: " + readEndpoint.getDirection());

					KdcLogger.log(LogCategory.KDC_USB_CDC, logTag, "Setting line coding to 115200/8N1");
					setLineCoding(baudRate, dataBits, stopBits, parity);

					wasError = false;
				}
			} else { // user has not given permission to device
				Log.e("KDCCdcSerial", "User has not given permission to the usb device");
			}

		}

		if (wasError) {
			this.device = null;
		}

		return !wasError;
	}

	@Override
	public int read(byte[] dest, int timeoutMillis) throws IOException {
		synchronized (readLock) {
			int numBytesRead = 0;
			int totalBytesRead = 0;
			// One bulk transfer of at most min(dest.length, 2048) bytes. A timeout or error (a
			// negative result) and a closed connection all come back as 0, just like no data.
			int numBytesToRead = Math.min(dest.length, readBuffer.length);
			if (null == connection) {
				return 0;
			} else {
				numBytesRead = connection.bulkTransfer(readEndpoint, readBuffer, numBytesToRead, timeoutMillis);
				if (numBytesRead < 0) {
					return 0;
				} else {
					System.arraycopy(readBuffer, 0, dest, 0, numBytesRead);
					
					totalBytesRead += numBytesRead;
					return totalBytesRead;
				}
			}
		}
	}

	@Override
	public int write(byte[] src, int timeoutMillis) throws IOException {
		// offset advances by what each transfer reports, so a short write resends the rest from
		// there. For 5000 bytes with full transfers, the chunks are 2048, 2048 and 904.
		int offset = 0;
		while (offset < src.length) {
			final int writeLength;
			final int amtWritten;

			synchronized (writeLock) {
				byte[] writeBytes;
				writeLength = Math.min(src.length - offset, writeBuffer.length);

				// The first chunk passes src itself, since bulkTransfer reads from index 0 and
				// writeLength caps the length.
				if (offset == 0) {
					writeBytes = src;
				} else {
					// bulkTransfer does not support offsets, make a copy.
					System.arraycopy(src, offset, writeBuffer, 0, writeLength);
					writeBytes = writeBuffer;
				}

				if (null == connection) {
					amtWritten = 0;
				} else {
					amtWritten = connection.bulkTransfer(writeEndpoint, writeBytes, writeLength, timeoutMillis);
				}
			}

			// A closed connection gives 0 and an error gives a negative count, and either one
			// throws; a normal return therefore equals src.length.
			if (amtWritten <= 0) {
				throw new IOException("Error attempted: "+ writeLength + " bytes at offset: " + offset + " length: " + src.length + " Written: " + amtWritten);
			}

			KdcLogger.log(LogCategory.KDC_USB_CDC, logTag, "Written: " + amtWritten + " attempted: " + writeLength);

			offset += amtWritten;
		}

		return offset;
	}

	public void setLineCoding(int baudRate, int dataBits, int stopBits, int parity) throws IOException {
		int stopBitsByte;
		// Stop-bit values 1, 2 and 3 map to codes 0, 2 and 1; any other stop-bit or parity value
		// throws IllegalArgumentException before anything is sent.
		switch (stopBits) {
			case 1: stopBitsByte = 0; break;
			case 2: stopBitsByte = 2; break;
			case 3: stopBitsByte = 1; break;
			default: throw new IllegalArgumentException("Bad value for stopBits: " + stopBits);
		}

		int parityBitesByte;
		switch (parity) {
			case 0: parityBitesByte = 0; break;
			case 1: parityBitesByte = 1; break;
			case 2: parityBitesByte = 2; break;
			case 3: parityBitesByte = 3; break;
			case 4: parityBitesByte = 4; break;
			default: throw new IllegalArgumentException("Bad value for parity: " + parity);
		}

        // Seven bytes: the baud rate little-endian in four bytes, then the stop-bit code, the
        // parity code and the data bits. For 115200 = 0x0001C200 the first four bytes are 0x00,
        // 0xC2, 0x01, 0x00. A failed transfer is only logged.
        byte[] msg = { (byte) ( baudRate & 0xff), (byte) ((baudRate >> 8) & 0xff), (byte) ((baudRate >> 16) & 0xff), (byte) ((baudRate >> 24) & 0xff), (byte) stopBitsByte, (byte) parityBitesByte, (byte) dataBits };
        int ret = sendControl(0x20, 0, msg );

		if(ret < 0) {
			KdcLogger.log(LogCategory.KDC_USB_CDC, logTag, "Control transfer failed : " + ret);
		}
	}

    private int sendControl(int request, int value, byte[] buf) {
        // Requires an open connection. Sends with value and index 0 and a 1000 ms timeout, and
        // returns the transferred length or a negative value on failure.
        return connection.controlTransfer( 0x21, request, value, 0, buf, ( buf != null ? buf.length : 0 ), 1000);
    }
}
