/*
 * Bridges the SDK to a remote EzVspService reached through a binder. setService turns the IBinder
 * into the service interface and binds a callback. Most other methods forward to that interface,
 * and answer false or null when no service is set or a RemoteException occurs. Incoming events run
 * on two HandlerThreads started in the constructor: device events are posted to the state thread
 * without waiting, while each data event blocks the binder thread until the notify thread has
 * handed it to the data listener. release and setService(null) drop queued work and signal the
 * condition, so a blocked callback can return.
 */
package pelvatia.kdc.sdk;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.util.Locale;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

class KdcServiceConnection implements KdcConnection {
	private EzVspService service;
	private final ReentrantLock lock = new ReentrantLock();
	private final Condition condition = lock.newCondition();
	private EzVspCallback callback;
	private KdcStateListener stateListener;
	private KdcDataListener dataListener;
	private Handler stateHandler;
	private Handler notifyHandler;
	private boolean stateEnabled = true;
	private boolean dataEnabled = true;
	private HandlerThread stateThread;
	private HandlerThread notifyThread;

	KdcServiceConnection(KdcStateListener stateChangeListener, KdcDataListener dataReceivedListener, boolean notifyEnabled) {
		this.stateListener = stateChangeListener;
		this.dataListener = dataReceivedListener;

		stateThread = new HandlerThread("VspStateThread");
		notifyThread = new HandlerThread("VspNotifyThread");

		stateThread.start();
		notifyThread.start();

		stateHandler = new Handler(stateThread.getLooper());
		notifyHandler = new Handler(notifyThread.getLooper());

		callback = new EzVspCallback.EzVspCallbackStub() {
			@Override
			public void onDataEvent(final byte[] data, final int length) throws  RemoteException {
				// Per-byte dump only when the KDC_SERVICE category is loggable; length must not
				// exceed data.length.
				if(KdcLogger.isLoggable(LogCategory.KDC_SERVICE)) {
					for (int i = 0; i < length; i++) {
						Log.d("KDCServiceConn", String.format(Locale.US, "onHandleReceivedData : [%d][%d:0x%x]", i, data[i], data[i]));
					}
				}

				// The lock is taken before posting, because the runnable needs the same lock and
				// so cannot signal until await has released it. Otherwise the signal could come
				// first, and the binder thread would then wait with nothing left to wake it.
				lock.lock();

				try {
					// Deliver on the notify thread and wait until the listener has handled the data
					if(notifyHandler.post(new Runnable() {
						@Override
						public void run() {
							lock.lock();

							try {
								if (null != dataListener && dataEnabled) {
									dataListener.onDataReceived(data, length);
								}
								condition.signalAll();
							} finally {
								lock.unlock();
							}
						}
					})) {
						// Skipped when post returns false, as it does once the looper is quitting,
						// so the caller never waits for a runnable that will not run.
						condition.await();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					lock.unlock();
				}
			}

			@Override
			public void onDeviceEvent(final KDCDevice device, final int state) throws RemoteException {
				// State changes are only queued here: the binder thread returns at once, and the
				// state thread delivers them in the order they were posted.
				stateHandler.post(new Runnable() {
					@Override
					public void run() {
						if (null != stateListener && stateEnabled) {
							stateListener.onStateChanged(device, state);
						}
					}
				});
			}
		};
	}

	@Override
	public void release() {
		KdcLogger.log(LogCategory.KDC_SERVICE, "KDCServiceConn", "release");
		// Detaches from the old service and clears pending posts before the threads are stopped.
		setService(null, null);

		dataListener = null;

		if(null != stateHandler) {
			stateHandler.removeCallbacksAndMessages(null);
		}

		if(null != stateThread && stateThread.isAlive()) {
			stateThread.interrupt();
			stateThread.quit();
		}

		// The notify side is torn down under the lock so it cannot interleave with an onDataEvent
		// that is posting. The final signalAll wakes a binder thread still waiting for a runnable
		// that was just removed.
		lock.lock();

		try {
			if (null != notifyHandler) {
				notifyHandler.removeCallbacksAndMessages(null);
			}

			if (null != notifyThread && notifyThread.isAlive()) {
				notifyThread.interrupt();
				notifyThread.quit();
			}

			condition.signalAll();
		} finally {
			lock.unlock();
		}
	}

	@Override
	public boolean isRemote() {
		return true;
	}

	@Override
	public void cleanup() {

	}

	@Override
	public void setService(String recentPackageName, IBinder service) {
		// The old callback is detached only while its binder is still alive; a dead one is
		// skipped.
		if(null != this.service && this.service.asBinder().isBinderAlive()) {
			try {
				// The interface has no unregister call; registering null drops our callback.
				this.service.registerCallback(null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		if(null != service) {
			// The new binder becomes the service interface and receives the same callback object,
			// tagged with recentPackageName.
			this.service = EzVspService.EzVspServiceStub.asInterface(service);

			try {
				this.service.bindCallback(recentPackageName, callback);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			KdcLogger.log(LogCategory.KDC_SERVICE, "KDCServiceConn", "setService with null");
			this.service = null;
			if(null != stateHandler) {
				stateHandler.removeCallbacksAndMessages(null);
			}

			// Removing queued data runnables without a signal would leave a blocked onDataEvent
			// waiting forever, hence signalAll under the lock.
			try {
				lock.lock();

				if(null != notifyHandler) {
					notifyHandler.removeCallbacksAndMessages(null);
				}

				condition.signalAll();
			} finally {
				lock.unlock();
			}
		}
	}

	@Override
	public boolean isConnected() {
		try {
			// A RemoteException from the service is printed and reported as not connected.
			return service != null && service.isReady();
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return false;
	}

	@Override
	public KDCDevice getDevice() {
		try {
			return service != null ? service.getDevice() : null;
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	public void setSuspended(boolean suspend) {
		try {
			if (service != null) {
				service.setScanEnabled(suspend);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public KDCDeviceInfo getDeviceInfo() {
		try {
			return service != null ? service.getDeviceInfo() : null;
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	public void start() {
		try {
			if (null != service) {
				service.start();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean writeData(byte[] data, boolean byteByByte) throws RemoteException {
		boolean result = false;
		try {
			if (null != service) {
				result = service.sendCommand(data, byteByByte);
			}
		} catch (RemoteException e) {
			throw e;
		}

		return result;
	}

	@Override
	public boolean write(byte[] data) throws RemoteException {
		return writeData(data, true);
	}

	@Override
	public boolean connect(KDCDevice device) {
		try {
			if (null != service) {
				// The service decides whether the device is attached; false also covers no service
				// or a RemoteException.
				return service.attachDevice(device);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return false;
	}

	@Override
	public void setDeviceInfo(KDCDeviceInfo deviceInfo) {
		try {
			if (null != service) {
				service.setDeviceInfo(deviceInfo);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
