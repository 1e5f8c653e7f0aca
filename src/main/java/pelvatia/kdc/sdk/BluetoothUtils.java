package pelvatia.kdc.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.os.IBinder;
import android.os.ParcelUuid;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Bluetooth SPP (RFCOMM) transport. It either dials out through ConnectThread or listens through
 * AcceptThread. Once linked, only one ConnectedThread owns the socket and publishes its streams
 * for write().
 */
class BluetoothUtils implements KdcConnection
{
	private KdcDataListener dataListener;
	private KdcStateListener stateListener;

	// SPP UUID service
	private static final UUID SERIAL_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	// Connection states
	private static final int STATE_NONE = 0;
	private static final int STATE_LISTEN = 1;
	private static final int STATE_CONNECTING = 2;
	private static final int STATE_CONNECTED = 3;
	private static final int STATE_DISCONNECTED = 4;
	private static final int STATE_CONNECT_FAILED = 5;

	// Member fields
	private BluetoothAdapter adapter;
	private KDCDevice<BluetoothDevice> device;
	private AcceptThread acceptThread;
	private ConnectThread connectThread;
	private ConnectedThread connectedThread;
	private int state;

	// set when the connection was stopped with a reconnect pending
	private static boolean reconnect = false;
	private volatile boolean connecting = false;
	private boolean secure = false;
	private volatile boolean connected = false;

	private OutputStream outputStream;
	private InputStream inputStream;

	/**
	 * This is separate from the object monitor, so a long slow write never blocks state changes.
	 * It keeps bytes from two concurrent write calls from interleaving.
	 */
	private final ReentrantLock writeLock = new ReentrantLock();

	private boolean notifyEnabled = true;

	// Constructor
	BluetoothUtils(KdcStateListener listener, KdcDataListener dataListener, boolean secureConnection)
	{
		super();
		secure = secureConnection;
		adapter = BluetoothAdapter.getDefaultAdapter();
		stateListener = listener;
		this.dataListener = dataListener;
	}

	/**
	 * This stops every other worker before starting ConnectedThread, so at most one thread reads
	 * the socket. Cancelling a thread closes its socket.
	 */
	private synchronized void onConnected(BluetoothSocket socket, BluetoothDevice device)
	{
		KdcLogger.log(LogCategory.KDC_BT, "KDCBTConn", "connected");
		// Cancel the thread that completed the connection
		if (connectThread != null) {
			connectThread.cancel();
			connectThread = null;
		}

		// Cancel any thread currently running a connection
		if (connectedThread != null) {
			connectedThread.cancel();
			connectedThread = null;
		}

		// Cancel the accept thread
		if (acceptThread != null) {
			acceptThread.cancel();
			acceptThread = null;
		}

		// Start the thread to manage the connection and perform transmissions
		connectedThread = new ConnectedThread(socket);
		connectedThread.start();

		// The existing KDCDevice wrapper is kept so holders of it see the new BluetoothDevice. A
		// wrapper is only created when none exists yet, e.g. for an accepted incoming link.
		if(this.device != null) this.device.setDevice(device);
		else if(device != null) this.device = new KDCDevice<BluetoothDevice>(device);
	}

	private void onConnectionLost()
	{
		// reconnect is static, so it is shared by every instance. A pending reconnect reports
		// STATE_NONE instead of STATE_DISCONNECTED, and the flag is then cleared so it applies
		// once.
		if(reconnect) {
			setState(STATE_NONE);
		}
		else {
			setState(STATE_DISCONNECTED);
		}
		reconnect = false;
	}

	/**
	 * This returns true only when the device's UUID list contains the SPP UUID. A null list yields
	 * false.
	 */
	public static boolean supportsSerial(BluetoothDevice device)
	{
		ParcelUuid[] uuids = device.getUuids();
		if(uuids == null) return false;

		for (ParcelUuid uuid : uuids) {
			if(SERIAL_UUID.compareTo(uuid.getUuid()) == 0) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Set the current state of the connection
	 *
	 * @param newState An integer defining the current connection state
	 */
	private synchronized void setState(final int newState)
	{
		Log.d("KDCBTConn", "setState() " + state + " -> " + newState);
		// STATE_LISTEN and STATE_CONNECTING leave the connected flag unchanged.
		switch(newState) {
			case STATE_CONNECTED: connected = true; break;
			case STATE_DISCONNECTED:
			case STATE_CONNECT_FAILED: connected = false; break;
			case STATE_NONE: connected = false; break;
		}
		state = newState;

		// The listener runs on a new thread, so callbacks never hold this monitor while calling
		// back in. Notifications from rapid changes may therefore arrive out of order.
		Thread stateThread = new Thread("BtStateThread") {
			@Override
			public void run() {
				// device is read when this thread runs, not when the state changed.
				if(stateListener != null && notifyEnabled) stateListener.onStateChanged(device, newState);
			}
		};
		stateThread.start();
	}

	private synchronized int getState()
	{
		return state;
	}

	@Override
	public void release()
	{
		// Stopping without a pending reconnect makes a lost link report STATE_DISCONNECTED. Only
		// STATE_LISTEN is reset here, because no worker thread will report it. connect() and start()
		// fetch the adapter again after it is nulled.
		setSuspended(false);
		if(state == STATE_LISTEN) setState(STATE_NONE);
		dataListener = null;
		adapter = null;
	}

	@Override
	public synchronized void setSuspended(boolean reconnectPending)
	{
		KdcLogger.log(LogCategory.KDC_BT, "KDCBTConn", "stop");
		// This is set before the sockets close, so the ConnectedThread read failure that follows
		// reports STATE_NONE when a reconnect is pending.
		reconnect = reconnectPending;
		if(connectThread != null) {
			// cancel() closes the socket, which makes a blocking connect, read or accept throw.
			// Interrupting alone does not end those calls.
			if(connectThread.isAlive()) connectThread.interrupt();
			connectThread.cancel();
			connectThread = null;
		}
		if(connectedThread != null) {
			if(connectedThread.isAlive()) connectedThread.interrupt();
			connectedThread.cancel();
			connectedThread = null;
		}
		if(acceptThread != null) {
			if(acceptThread.isAlive()) acceptThread.interrupt();
			acceptThread.cancel();
			acceptThread = null;
		}
	}

	@Override
	public synchronized void start()
	{
		KdcLogger.log(LogCategory.KDC_BT, "KDCBTConn", "start");
		if(connectThread != null) {
			connectThread.cancel();
			connectThread = null;
		}
		if(connectedThread != null) {
			connectedThread.cancel();
			connectedThread = null;
		}
		if(acceptThread != null) {
			acceptThread.cancel();
			acceptThread = null;
		}
		if(adapter == null) adapter = BluetoothAdapter.getDefaultAdapter();
		// AcceptThread reports STATE_LISTEN itself once it runs.
		acceptThread = new AcceptThread();
		acceptThread.start();

		reconnect = false;
	}

	@Override
	public boolean writeData(byte[] out, boolean slow) throws IOException, InterruptedException
	{
		writeLock.lock();

		try {
			// Slow mode sends one byte per 10 ms, e.g. 20 bytes take at least 200 ms. It does not
			// flush.
			if(slow) {
				for(byte bs : out) {
					KdcLogger.log(LogCategory.KDC_BT_WRITE, "KDCBTConnW", String.format(Locale.US, "write: [%d:0x%x]", bs, bs));
					outputStream.write(bs);
					Thread.sleep(10);
				}
			}
			else {
				// Bytes are formatted only when this category is enabled, which avoids the cost
				// otherwise.
				if (KdcLogger.isEnabled(LogCategory.KDC_BT_WRITE)) {
					for (byte bs : out) {
						Log.d("KDCBTConnW", String.format(Locale.US, "write: [%d:0x%x]", bs, bs));
					}
				}

				outputStream.write(out);
				outputStream.flush();
			}
		}
		catch(IOException | InterruptedException e) {
			throw e;
		}
		catch(Exception e) {
			e.printStackTrace();
			return false;
		}
		finally {
			writeLock.unlock();
		}

		return true;
	}

	@Override
	public synchronized boolean connect(KDCDevice device)
	{
		try {
			this.device = device;
			reconnect = false;

			// Get the BluetoothDevice object
			BluetoothDevice bluetoothDevice = (BluetoothDevice) device.getDevice();

			if(adapter == null) adapter = BluetoothAdapter.getDefaultAdapter();

			// Start the thread to connect with the given device
			KdcLogger.log(LogCategory.KDC_BT, "KDCBTConn", "connect to: " + bluetoothDevice);
			// Any running attempt is cancelled here before a new one starts.
			if(connectThread != null) {
				if(connectThread.isAlive()) connectThread.interrupt();
				connectThread.cancel();
				connectThread = null;
			}
			if(connectedThread != null) {
				if(connectedThread.isAlive()) connectedThread.interrupt();
				connectedThread.cancel();
				connectedThread = null;
			}
			connectThread = new ConnectThread(bluetoothDevice);
			connectThread.start();
		}
		catch(ClassCastException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	private void connectionFailed()
	{
		// Report the failed connection attempt
		setState(STATE_CONNECT_FAILED);
	}

	/**
	 * This owns the connected socket. Its constructor sets the outer stream fields; if fetching
	 * them fails, they become null.
	 */
	private class ConnectedThread extends Thread
	{
		private final BluetoothSocket socket;

		ConnectedThread(final BluetoothSocket bluetoothSocket)
		{
			super("BtConnectedThread");
			socket = bluetoothSocket;
			InputStream tmpIn = null;
			OutputStream tmpOut = null;

			// Get the BluetoothSocket input and output streams
			try {
				tmpIn = bluetoothSocket.getInputStream();
				tmpOut = bluetoothSocket.getOutputStream();
			}
			catch (IOException e) {
				e.printStackTrace();
			}

			inputStream = tmpIn;
			outputStream = tmpOut;
		}

		@Override
		public void run()
		{
			KdcLogger.log(LogCategory.KDC_BT, "KDCBTConn", "BEGIN mConnectedThread");
			connected = true;
			byte[] buffer = new byte[2048];
			int count;

			reconnect = false;

			// Report the connected state
			setState(STATE_CONNECTED);

			// Keep listening to the InputStream until reading fails
			while(true) {
				try {
					// Read from the InputStream
					count = inputStream.read(buffer);
					if(KdcLogger.isEnabled(LogCategory.KDC_BT_READ)) {
						for(int i = 0; i < count; i++) {
							Log.d("KDCBTConn", String.format(Locale.US, "read: [%d][%d:0x%x]", i, buffer[i], buffer[i]));
						}
					}

					// buffer is reused by the next read, so the listener must copy any bytes it
					// keeps. Only the first count bytes are valid.
					if(dataListener != null) dataListener.onDataReceived(buffer, count);
				}
				catch(IOException e) {
					// This includes the failure caused by cancel() closing the socket.
					onConnectionLost();
					break;
				} catch (Exception e) {
					onConnectionLost();
					e.printStackTrace();
					break;
				}
			}

			Log.d("KDCBTConn", "END mConnectedThread");
			connected = false;
		}

		void cancel()
		{
			try {
				if(socket != null) socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// This thread runs while attempting to make an outgoing connection with
	// a device. It runs straight through; the connection either succeeds or fails
	private class ConnectThread extends Thread
	{
		private final BluetoothSocket socket;
		private final BluetoothDevice device;

		ConnectThread(final BluetoothDevice bluetoothDevice)
		{
			super("BtConnectThread");
			BluetoothSocket tmpSocket = null;
			device = bluetoothDevice;
			// The shared wrapper points at the target before connecting, so state callbacks name
			// it.
			if(BluetoothUtils.this.device != null) BluetoothUtils.this.device.setDevice(bluetoothDevice);

			// Get a BluetoothSocket for a connection with the given BluetoothDevice
			try {
				// secure picks an authenticated link. If creation fails, socket stays null and
				// connect() below throws, which reports STATE_CONNECT_FAILED.
				tmpSocket = secure ?
						device.createRfcommSocketToServiceRecord(SERIAL_UUID) :
						device.createInsecureRfcommSocketToServiceRecord(SERIAL_UUID);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			socket = tmpSocket;
		}

		@Override
		public void run()
		{
			KdcLogger.log(LogCategory.KDC_BT, "KDCBTConn", "BEGIN mConnectThread");

			connecting = true;
			setState(STATE_CONNECTING);

			try {
				// Discovery is cancelled first because a running discovery slows down connections.
				if(adapter != null && adapter.isDiscovering()) {
					adapter.cancelDiscovery();
				}
			}
			catch(Exception e) {
				e.printStackTrace();
			}

			// Make a connection to the BluetoothSocket
			try {
				// This is a blocking call and will only return on a
				// successful connection or an exception
				socket.connect();
			}
			catch (IOException e) {
				e.printStackTrace();
				connectionFailed();
				// Close the socket
				try {
					if(socket != null) {
						socket.close();
					}
				}
				catch (Exception e2) {
					e2.printStackTrace();
				}
			}
			catch(Exception e) {
				e.printStackTrace();
				connectionFailed();
			}

			// Reset the ConnectThread because we're done
			synchronized (BluetoothUtils.this) {
				if(connectThread == this) connectThread = null;
			}

			// Start the connected thread
			if(BluetoothUtils.this.getState() != STATE_CONNECT_FAILED) onConnected(socket, device);

			KdcLogger.log(LogCategory.KDC_BT, "KDCBTConn", "END mConnectThread");
			connecting = false;
		}

		void cancel()
		{
			try {
				if(socket != null) {
					socket.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// This thread runs while listening for incoming connections. It runs
	// until the connection is established, the thread is interrupted
	// or accepting fails.
	private class AcceptThread extends Thread
	{
		// The local server socket
		private final BluetoothServerSocket serverSocket;

		AcceptThread()
		{
			super("BtAcceptThread");
			BluetoothServerSocket tmp = null;

			// Create a new listening server socket
			try {
				// If listening fails, serverSocket is null and accept() throws, which ends the
				// thread.
				tmp = secure ?
						adapter.listenUsingRfcommWithServiceRecord("BluetoothKDC", SERIAL_UUID) :
						adapter.listenUsingInsecureRfcommWithServiceRecord("BluetoothKDC", SERIAL_UUID);
			} catch (Exception e) {
				e.printStackTrace();
			}
			serverSocket = tmp;
		}

		@Override
		public void run()
		{
			BluetoothSocket socket;
			KdcLogger.log(LogCategory.KDC_BT, "KDCBTConn", "BEGIN AcceptThread" + this);

			// Listen to the server socket if we're not connected
			setState(STATE_LISTEN);
			// The loop ends once any link reaches STATE_CONNECTED, on interrupt, or when cancel()
			// closes the server socket.
			while(state != STATE_CONNECTED && !Thread.currentThread().isInterrupted()) {
				try {
					// This is a blocking call and will only return on a
					// successful connection or an exception
					socket = serverSocket.accept();
				} catch (IOException e) {
					break;
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}

				// If a connection was accepted
				if(socket != null) {
					synchronized (this) {
						switch (state) {
							case STATE_LISTEN:
							case STATE_CONNECTING:
							case STATE_DISCONNECTED:
							case STATE_CONNECT_FAILED:
								// Situation normal. Start the connected thread.
								onConnected(socket, socket.getRemoteDevice());
								break;
							case STATE_NONE:
							case STATE_CONNECTED:
								// Either not ready or already connected. Terminate new socket.
								try {
									socket.close();
								} catch (IOException e) {
									// do nothing
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;
						}
					}
				}
			}
			KdcLogger.log(LogCategory.KDC_BT, "KDCBTConn", "END mAcceptThread");
		}

		void cancel()
		{
			KdcLogger.log(LogCategory.KDC_BT, "KDCBTConn", "cancel " + this);
			try {
				if(serverSocket != null) serverSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean write(byte[] out) throws IOException, InterruptedException
	{
		return writeData(out, true);
	}

	@Override
	public boolean isRemote()
	{
		return true;
	}

	@Override
	public void cleanup()
	{

	}

	@Override
	public boolean isConnected()
	{
		return connected;
	}

	@Override
	public void setService(final String serviceName, final IBinder iBinder) {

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
	public void setDeviceInfo(KDCDeviceInfo deviceInfo) {

	}
}
