/*
 * Connects to a supported USB device through UsbCdcSerial and streams its input to the data
 * listener. connect checks the device type and the vendor and product table, reports state 2, then
 * opens and flushes the driver. It then starts a ReadThread, which reports state 3 and loops over
 * 300 ms reads until the connected flag drops, the thread is interrupted or a read throws.
 * setState updates that flag and notifies the state listener on a new thread. Writes hold the
 * write lock of rwLock. release and setSuspended stop the reader and close the driver; the closing
 * flag picks state 0 or 4 for the resulting disconnect.
 */
package pelvatia.kdc.sdk;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

@TargetApi(12)
class UsbConnection implements KdcConnection {
	/**
	 * Maps a vendor id to its accepted product ids; isSupported matches a device only when both of
	 * its ids appear here.
	 */
	private static final Map<Integer, int[]> supportedDevices = new LinkedHashMap<Integer, int[]>();

	/**
	 * Held weakly so this connection does not keep the Context from being garbage collected.
	 */
	private WeakReference<Context> context;
    private int state;
    /**
     * Set by setSuspended; handleDisconnect reads it once to choose state 0 over 4, then clears
     * it.
     */
    private boolean closing;
    /**
     * volatile because the read thread polls it while setState runs on other threads.
     */
    private volatile boolean connected;
    private boolean notifyEnabled = true;
    private SerialDriver driver;
    private ReadThread readThread;
    private KdcStateListener stateListener;
    private KdcDataListener dataListener;
	private KdcErrorListener errorListener;
    private KDCDevice<UsbDevice> device;
	private final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();

	static {
		supportedDevices.put(0x1C40, new int[] {0x0439});
	}
	
    UsbConnection(Context context, KdcStateListener deviceStateListener, KdcDataListener dataListener, KdcErrorListener errorListener) {
        this.context = new WeakReference<Context>(context);
		this.driver = new UsbCdcSerial(context);
        this.stateListener = deviceStateListener;
        this.dataListener = dataListener;
        this.errorListener = errorListener;
    }
	
    /**
     * Used after a failed open; state 5 is set even if close throws.
     */
    private void closeDriver() {
        if (driver != null) {
            try {
                driver.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        setState(5);
    }
	
    private void handleDisconnect() {
        if (closing) {
            setState(0);
        } else {
            setState(4);
        }
        closing = false;
    }

    private class ReadThread extends Thread {
        /**
         * Reused for every read, so the listener gets the same array each time and must copy any
         * bytes it keeps before the next read overwrites them.
         */
        private final byte[] buffer = new byte[2048];
        private final SerialDriver driver;
        private int readCount;
		private Handler handler;	
	private HandlerThread handlerThread;

        ReadThread(SerialDriver driver) {
            setName("UsbReadThread");
            this.driver = driver;
        }
		
        /**
         * Closing the driver makes further reads return 0. If still connected, handleDisconnect
         * drops the flag, which ends the run loop at its next check.
         */
        void shutdown() {
            try {
                if (null != driver) {
                    driver.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (connected) {
                handleDisconnect();
            }
        }

        @Override
        public void run() {
            KdcLogger.log(LogCategory.KDC_USB, "KDCUsbConn", "BEGIN UsbReadThread");
            // State 3 raises connected, which the loop condition needs; without it the loop would
            // exit at once.
            setState(3);

            while (isConnected()) {
                if (isInterrupted()) break;
                try {
						// The 300 ms timeout bounds each pass, so an interrupt or a dropped
						// connected flag is noticed within about that time.
						readCount = driver.read(buffer, 300);
					if (KdcLogger.isLoggable(LogCategory.KDC_USB_READ)) {
						for(int i = 0; i < readCount; i++)
							Log.d("KDCUsbConn", String.format(Locale.US, "read: [%d][%d:0x%x]", i, buffer[i], buffer[i]));
					}
                    // A timed-out read gives 0 and is not delivered.
                    if (readCount > 0 && null != dataListener) {
                        dataListener.onDataReceived(buffer, readCount);
                    }
                } catch (IOException e) {
                    // Any exception, I/O or otherwise, reports a disconnect and ends the thread.
                    handleDisconnect();
                    break;
                } catch(Exception e){
                    handleDisconnect();
                    e.printStackTrace();
					break;
                }
            }
			
	if(null != handler){	handler.removeCallbacksAndMessages(null);	}
	if(null != handlerThread){
		handlerThread.interrupt();
		handlerThread.quit();
	}
            
            KdcLogger.log(LogCategory.KDC_USB, "KDCUsbConn", "END UsbReadThread");
        }
    }
	
    /**
     * A null device or an unlisted vendor or product id counts as unsupported.
     */
    static boolean isSupported(UsbDevice device) {
        if (null != device) {
            int vid = device.getVendorId();
            int pid = device.getProductId();
			
            int[] pIDs = supportedDevices.get(vid);
            if (pIDs != null) {
                for (int hPID : pIDs) {
                    if (pid == hPID) {
                        return true;
                    }
                }
            }
        }
	
        return false;
    }
	
    // States: 0 none, 2 connecting, 3 connected, 4 disconnected, 5 invalid device
    private synchronized void setState(final int newState) {
        // synchronized so that changes from the read thread and from callers update state and
        // connected one at a time.
        KdcLogger.log(LogCategory.KDC_USB, "KDCUsbConn", "setState() " + state + " -> " + newState);
		
        // States 0, 4 and 5 clear connected and 3 sets it; 2 leaves it unchanged.
        if (newState == 3) {
            connected = true;
        } else if (newState == 0) {
            connected = false;
        } else if (newState == 4 || newState == 5) {
            connected = false;
        }
	
        state = newState;

        // Each change is delivered on its own new thread, so the caller never waits for the
        // listener, but two quick changes may arrive out of order. device is read when that thread
        // runs and may already be null.
        new Thread("UsbStateThread") {
            @Override
            public void run() {
                if (null != stateListener && notifyEnabled) {
                    stateListener.onStateChanged(device, newState);
                }
            }
        }.start();
    }

    /**
     * Stops an earlier reader that is still running first, so only one thread reads the driver at
     * a time. One that has ended is not shut down, as that would close the driver just reopened.
     */
    private synchronized void startReading() {
        KdcLogger.log(LogCategory.KDC_USB, "KDCUsbConn", "connected");

        if (readThread != null) {
            if (readThread.isAlive()) {
                readThread.interrupt();
                readThread.shutdown();
            }
        }

        readThread = null;
        readThread = new ReadThread(driver);
        readThread.start();
    }

    @Override
		public boolean isRemote() {
        return false;
    }

    @Override
		public void release() {
        // Clearing dataListener first stops deliveries from a reader still finishing its pass. The
        // driver is closed and set to null at the end, so this object must not be connected again
        // after release.
        dataListener = null;

        if (readThread != null) {
            if (readThread.isAlive()) {
                readThread.interrupt();
            }
            readThread.shutdown();
        }
        readThread = null;

        if (null != driver) {
            try {
                driver.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        driver = null;
        device = null;
    }

    @Override
		public void cleanup() {
    }

	
    /**
	 * Writes the data byte by byte.
	 * @param data data to write
	 * @return success of write
	 * @throws IOException throws USB error exception while writing
	 */
    @Override
    public boolean write(byte[] data) throws IOException, InterruptedException {
        return writeData(data, true);
    }

    @Override
		public boolean isConnected() {
        return connected;
    }

    @Override
		public KDCDevice getDevice() {
        return device;
    }

    @Override
		public KDCDeviceInfo getDeviceInfo() {
        return null;
    }

    @Override
		public void start() {}
    @Override
		public void setService(String recentPackageName, IBinder service) {}

    @Override
		public void setDeviceInfo(KDCDeviceInfo deviceInfo) {}

    @Override
		public void setSuspended(boolean suspend) {
        // Tears down like release but keeps the driver, so connect can reopen it. closing records
        // suspend, so a disconnect reported during shutdown becomes state 0 when suspending and 4
        // otherwise.
        closing = suspend;

        if (readThread != null) {
            if (readThread.isAlive()) {
                readThread.interrupt();
            }
            readThread.shutdown();
        }
        readThread = null;

        if (null != driver) {
            try {
                driver.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        device = null;
    }

    @Override
		public boolean writeData(byte[] data, boolean byteByByte) throws IOException, InterruptedException {
        boolean writeResult = false;
        int writeCount = 0;

        // Each byte is its own one-byte transfer under the write lock, followed by a 10 ms sleep
        // before the lock is released. driver.write returns 1 or throws, so i advances one byte
        // per pass; four bytes take four transfers and about 40 ms.
        if (byteByByte) {
			final byte[] smallBuffer = new byte[1];
            for (int i = 0; i < data.length; i += writeCount) {
                try {
                    rwLock.writeLock().lock();
                    smallBuffer[0] = data[i];
					if (KdcLogger.isLoggable(LogCategory.KDC_USB_WRITE)) {
						Log.d("KDCUsbConn", String.format(Locale.US, "Write: [%d][%d:0x%x]", i, data[i], data[i]));
					}
                    if ((writeCount = driver.write(smallBuffer, 200)) > 0) {
                        writeResult = true;
                    }
					Thread.sleep(10);
                } catch (IOException | InterruptedException e) {
                    throw e;
                } finally {
                    rwLock.writeLock().unlock();
                }
            }
        } else {
			if (KdcLogger.isLoggable(LogCategory.KDC_USB_WRITE))
				for(int i = 0; i < data.length; i++)
					Log.d("KDCUsbConn", String.format(Locale.US, "write: [%d][%d:0x%x]", i, data[i], data[i]));
            // The whole array goes to one driver.write call, which splits it into 2048-byte
            // chunks; an empty array writes nothing and returns false.
            try {
                rwLock.writeLock().lock();
                if ((writeCount = driver.write(data, 200)) > 0) {
                    writeResult = true;
                }
            } finally {
                rwLock.writeLock().unlock();
            }
        }

        // True when at least one transfer reported bytes written.
        return writeResult;
    }

    @Override
		public boolean connect(KDCDevice connectDevice) {
        if (connectDevice == null) {
            return false;
        }

        // Only a non-null device of type "USB" whose id pair is on the supported list goes
        // further; anything else returns false without a state change.
        if (connectDevice.getType().equals("USB")) {
            UsbDevice d = (UsbDevice) connectDevice.getDevice();

            if (d == null) {
                return false;
            }

            if (isSupported(d)) {
                // The device and state 2 are set before opening; a failed open or an IOException
                // leads to state 5 through closeDriver.
                this.device = connectDevice;
                setState(2);
                try {
                    if (this.driver.open(d)) {
                        // Discards input queued before the reader starts. State 3 comes later from
                        // the read thread, after true has been returned.
                        this.driver.flushInput();
                        startReading();
                        return true;
                    } else {
                        closeDriver();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    closeDriver();
                }
            }
        }
        return false;
    }
	
		
}
