/*
 * Exposes a native barcode-decoder library as a binder service. Most remote methods forward
 * straight to a native call of the same name. The Java layer adds decode enable/disable handling,
 * an ongoing status notification, routing of decode results, and power switching when the screen
 * turns on or off. A single HandlerThread carries out the side effects: receivers and remote
 * callers post messages to it instead of acting directly (what 0 pastes text, 1 switches decoding,
 * 2 re-checks the screen, 3 sends an image to callbacks). All state is static, so the
 * constructor's setup (probe the library, configure it, then start the handler and register
 * receivers) is shared by every instance.
 */
package device.scanner;

import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.os.SystemClock;
import android.os.UserHandle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RemoteViews;

import com.android.internal.R;

import b.b_2;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;

/**
 * Extends the binder stub, so each public aDecode* method runs on the calling process's binder
 * thread rather than on mHandler's thread.
 */
public class ScannerService extends IScannerService.Stub {
	private static final boolean DEBUG = false;
	private static final boolean DEBUG_CAMERA_SYNC = false;
	private static final String TAG = "ScannerService";
	/**
	 * Guards the bodies of the three receivers. They are registered with mHandler as scheduler, so
	 * they also run one at a time on that thread.
	 */
	private final Object mLock = new Object();

	/**
	 * Source tag sent as arg2 of message 1. Only BY_USER updates mSaveDecordEnable, so a
	 * camera-driven disable never overwrites the user's own choice.
	 */
	private static final int BY_CAMERA = 0;
	private static final int BY_USER = 1;

	/**
	 * Set by the constructor. scanResultCallback checks it for null and does nothing until an
	 * instance exists.
	 */
	private static Context mContext;
	private static b.a_2 mPM;
	private static NotificationManager mNM;
	private static ClipboardManager mCM;
	private static Notification mNotify;
	private static RemoteViews mRV;
	private static HandlerThread mThread;
	private static Handler mHandler;
	/**
	 * The intents are created once and reused. mScanWedgeIntent also backs the notification's
	 * click PendingIntent, so its extra is rewritten on every notification update.
	 */
	private static Intent mUserMsgIntent = new Intent("device.scanner.USERMSG");
	private static Intent mScanWedgeIntent = new Intent("device.scanner.ENABLED_SCANWEDGE");
	private static Intent mCameraSyncIntent = new Intent("device.scanner.CAMERA_SYNC");
	/**
	 * Result broadcasts are sent to the current user.
	 */
	private static UserHandle mUser = new UserHandle(UserHandle.USER_CURRENT);
	/**
	 * Shared holder that DecodeGetResult refills on every result. The copy-paste path posts
	 * decodeValue.toString() taken at post time instead of posting the holder itself.
	 */
	private static DecodeResult mDecodeResult = new DecodeResult();
	private static Instrumentation instrument = new Instrumentation();
	/**
	 * RemoteCallbackList tracks registered binders and drops those whose process dies, so message
	 * 3 only reaches live callers.
	 */
	private static RemoteCallbackList<IImageCallback> mImageCallbacks = new RemoteCallbackList<IImageCallback>();
	/**
	 * True after onPause has run and until the next screen-on. This stops repeated screen-off
	 * broadcasts from calling onPause again.
	 */
	private static boolean mSuspend = false;
	private static byte[] mBuffer = null;
	private static Random mRandom = null;
	/**
	 * The decode-enable state the user last chose. Seeded from the library in the constructor, and
	 * restored when the camera releases the scanner.
	 */
	private static int mSaveDecordEnable = 0;
	/**
	 * Stays -1 (DCD_MODULE_TYPE_UNKNOWN) when detection fails. Only types N5600 and N5603 get the
	 * camera-sync receiver.
	 */
	private static int mScannerType = -1;
	/**
	 * True while CameraSyncReceiver is switching decoding, which makes aDecodeGetDecodeEnable
	 * report 0 for that window.
	 */
	private static boolean mCameraSyncLock = false;

	static {
		try {
			// Runs once when the class loads, before any native method below can be called.
			System.loadLibrary("pm_decodeapi");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Packs four channels into one int with r in the lowest byte and a in the highest. For
	 * example, r=0x12, g=0x34, b=0x56, a=0xFF gives 0xFF563412. Each channel must be 0..255,
	 * otherwise its bits spill into the neighbouring byte.
	 */
	private static int pack8888(int r, int g, int b, int a) {
		int value = (r << 0) | (g << 8) | (b << 16) | (a << 24);

		return value;
	}

	private boolean detectScanner() {
		return DetectScanner();
	}

	/**
	 * Native entry points into pm_decodeapi. The Java wrappers pass their arguments through
	 * unchanged and add no range checks.
	 */
	private native boolean DetectScanner();

	private native int DecodeAPIGetVersion();

	private native void DecodeAPIInit();

	private native void DecodeAPIDeinit();

	private native int DecodeSwitchPower(int on);

	private native int DecodeGetModuleType();

	private native String DecodeGetDriverVersion();

	private native String DecodeGetModuleVersion();

	private native String DecodeGetModuleName();

	private native String DecodeGetAPIVersion();

	/**
	 * Declared static, like the other static natives, so the static scanResultCallback can call it
	 * without an instance.
	 */
	private static native int DecodeGetResultType();

	private static native void DecodeGetResult(DecodeResult decodeResult);

	private native void DecodeSetResultType(int resultType);

	private native void DecodeSetResultTarget();

	private static native int DecodeGetScanImageMode();

	private native void DecodeSetScanImageMode(int imageMode);

	private native void DecodeGetEngineConfig(EngineConfig engineConfig);

	private native int DecodeGetInverse1DMode();

	private native void DecodeSetInverse1DMode(int inverse1dMode);

	private native int DecodeGetLinearSecurityLevel();

	private native void DecodeSetLinearSecurityLevel(int linearSecurityLevel);

	private native void DecodeGetExposureSettings(ExposureSettings exposureSettings);

	private native void DecodeSetExposureSettings(ExposureSettings exposureSettings);

	private native int DecodeGetImagerPower();

	private native void DecodeSetImagerPower(int imagerPower);

	private static native int DecodeGetVibratorEnable();

	private native void DecodeSetVibratorEnable(int vibrateEnable);

	private static native int DecodeGetBeepEnable();

	private native void DecodeSetBeepEnable(int beepEnable);

	private native String DecodeGetBeepFailFile();

	private native void DecodeSetBeepFailFile(String beepFailFile);

	private native String DecodeGetBeepSuccessFile();

	private native void DecodeSetBeepSuccessFile(String beepSuccessFile);

	private native int DecodeGetVibratorFailInterval();

	private native void DecodeSetVibratorFailInterval(int vibratorFailInterval);

	private native int DecodeGetVibratorSuccessInterval();

	private native void DecodeSetVibratorSuccessInterval(int vibratorSuccessInterval);

	private native int DecodeGetIllumOn();

	private native void DecodeSetIllumOn(int i);

	private native int DecodeGetAimOn();

	private native void DecodeSetAimOn(int i);

	private native void DecodeSetLedEnable(int ledEnable);

	private native int DecodeGetDecodeEnable();

	private native boolean DecodeSetDecodeEnable(int decodeEnable);

	private native int DecodeGetTriggerInterval();

	private native void DecodeSetTriggerInterval(int triggerInterval);

	private native int DecodeGetTriggerTimeout();

	private native void DecodeSetTriggerTimeout(int triggerTimeout);

	private native int DecodeGetTriggerMode();

	private native void DecodeSetTriggerMode(int triggerMode);

	private native int DecodeGetTriggerEnable();

	private native void DecodeSetTriggerEnable(int triggerEnable);

	private native void DecodeSetTriggerOn(int decodeTriggerOn);

	private native int DecodeGetDecodeDelay();

	private native void DecodeSetDecodeDelay(int msecs);

	private native int DecodeGetDecodeMode();

	private native void DecodeSetDecodeMode(int decodeMode);

	private native int DecodeGetSupport2D();

	private native int DecodeGetMultipleConfirm();

	private native void DecodeSetMultipleConfirm(int multipleConfirm);

	private native void DecodeGetOCRTemplates(OCRProperty oCRProperty);

	private native void DecodeSetOCRTemplates(OCRProperty oCRProperty);

	private native int DecodeGetBidirectionalMode();

	private native void DecodeSetBidirectionalMode(int bidirectionalMode);

	private native int DecodeImageCapture(byte[] buffer);

	private native int DecodeImageCaptureGetWidth();

	private native int DecodeImageCaptureGetHeight();

	private native void DecodeImageStreamInit();

	private native void DecodeImageStreamStart();

	private native int DecodeImageStreamRead(byte[] buffer);

	private native void DecodeImageStreamStop();

	private native int DecodeImageStreamGetWidth();

	private native int DecodeImageStreamGetHeight();

	private native int DecodeImageGetLightMode();

	private native void DecodeImageSetLightMode(int lightMode);

	private native void DecodeOemInit();

	private native void DecodeSetPrefix(String prefix);

	private native String DecodeGetPrefix();

	private native void DecodeSetPrefixEnable(int prefixEnable);

	private native int DecodeGetPrefixEnable();

	private native void DecodeSetPostfix(String postfix);

	private native String DecodeGetPostfix();

	private native void DecodeSetPostfixEnable(int postfixEnable);

	private native int DecodeGetPostfixEnable();

	private static native int DecodeGetTerminator();

	private native void DecodeSetTerminator(int terminator);

	private native void DecodeSetDefaultAll();

	private native int DecodeGetLastError();

	private native int DecodeGetCenterWindowEnable();

	private native void DecodeSetCenterWindowEnable(int centerWindowEnable);

	private native int DecodeGetDefaultEnable();

	private native void DecodeSetDefaultEnable(int defaultEnable);

	private native int DecodeGetClockMode24Mhz();

	private native void DecodeSetClockMode24Mhz(int clockMode24Mhz);

	private native int DecodeGetPowerSaveTimeOut();

	private native void DecodeSetPowerSaveTimeOut(int powerSaveTimeOut);

	private native int DecodeGetPowerSaveMode();

	private native void DecodeSetPowerSaveMode(int powerSaveMode);

	private native char DecodeSymGetSymId(int symId);

	private native int DecodeSymGetMinMaxEnable(int symId);

	private native int DecodeSymGetEnable(int symId);

	private native void DecodeSymSetEnable(int symId, int symEnable);

	private native int DecodeSymGetMin(int symId);

	private native void DecodeSymSetMin(int symId, int symMin);

	private native int DecodeSymGetMax(int symId);

	private native void DecodeSymSetMax(int symId, int symMax);

	private native int DecodeSymGetDefaultMin(int symId);

	private native int DecodeSymGetDefaultMax(int symId);

	private native int DecodeSymGetRedundancy(int symId);

	private native void DecodeSymSetRedundancy(int symId, int redundancy);

	private native int DecodeSymGetLocalPropCount(int symId);

	private native String DecodeSymGetLocalPropName(int symId, int propId);

	private native int DecodeSymGetLocalPropEnable(int propId, int symId);

	private native void DecodeSymSetLocalPropEnable(int symId, int propId, int propEnable);

	private native String DecodeSymGetName(int symId);

	private native void DecodeSymSetSymId(int symId, char symSymbolId);

	private native int DecodeGetResultSymIdEnable();

	private native void DecodeSetResultSymIdEnable(int symIdEnable);

	private native static int DecodeGetLedEnable();

	/**
	 * Stores the int pixel into a byte, which keeps only its low 8 bits, so every byte becomes the
	 * random red value. For example, pixel 0xFF563412 writes 0x12 throughout. mRandom must be set
	 * first (getByte does this), and length must not exceed buffer.length.
	 */
	private static void makeColor(byte[] buffer, int length) {

		int pixel = pack8888(mRandom.nextInt(256), mRandom.nextInt(256), mRandom.nextInt(256), 255);
		for (int i = 0; i < length; i++) {
			buffer[i] = (byte) pixel;
		}
	}

	/**
	 * Ignores which action arrived. Message 2 re-reads the screen state itself, so screen-on and
	 * screen-off take the same path.
	 */
	private final class ScreenReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			synchronized (mLock) {
				// 2: re-evaluate screen state on the handler thread
				mHandler.obtainMessage(2).sendToTarget();
			}
		}
	}

	/**
	 * Handles broadcasts from other senders as well as taps on the notification icon, which fire
	 * mScanWedgeIntent. A missing extra defaults to 0 and disables decoding.
	 */
	private final class ScanWedgeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			synchronized (mLock) {
				if (intent.getAction().equals("device.scanner.ENABLED_SCANWEDGE")) {
					int enable = intent.getIntExtra("EXTRA_ENABLED_SCANWEDGE", 0);

					// Tagged BY_USER so the new state is also remembered in mSaveDecordEnable.
					changeEnabledScanWedge(enable, BY_USER);
				}
			}
		}
	}

	/**
	 * Registered only for module types N5600 and N5603, and re-checks the type before acting. The
	 * sleeps run on mHandler's thread, so other messages wait until this method returns.
	 */
	private final class CameraSyncReceiver extends BroadcastReceiver {
		private static final String TAG = "CameraSyncReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			synchronized (mLock) {
				String action = intent.getAction();
				if ((mScannerType == ScannerType.DCD_MODULE_TYPE_N5600 || mScannerType == ScannerType.DCD_MODULE_TYPE_N5603)
						&& action.equals("device.scanner.CAMERA_SYNC")) {
					int enable = intent.getIntExtra("EXTRA_ENABLED_CAMERASYNC", 0);

					// Raised before any change so remote callers reading the decode state see 0
					// for the whole switch.
					mCameraSyncLock = true;
					if (enable == 0) {
						// Disables decoding without touching the saved user state. Because this
						// method runs on mHandler's thread, the posted message 1 is handled only
						// after the sleep and after the flag is cleared.
						changeEnabledScanWedge(0, BY_CAMERA);
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
						}
					} else {
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
						}

						// Restores the user's last choice rather than forcing 1. If the user had
						// disabled decoding (saved 0), it stays off after the camera releases the
						// scanner.
						changeEnabledScanWedge(mSaveDecordEnable, BY_CAMERA);
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
						}
					}
					mCameraSyncLock = false;
				}
			}
		}
	}

	/**
	 * The order matters: the library is probed and configured before the handler thread starts, so
	 * shootNotification here runs on the constructor's thread. When detection fails, all native
	 * setup is skipped, but the handler and the first two receivers are still registered.
	 */
	public ScannerService(Context context) {
		boolean ok = true;

		mContext = context;
		// mPM is used afterwards only by message 2, to ask whether the screen is on.
		mPM = b.a_2.a_3.y(b_2.b(Context.POWER_SERVICE));

		ok = detectScanner();
		if (ok == true) {
			// With the default flag set to 1, decoding is enabled and a stored result type of
			// USERMSG is switched to COPYPASTE. Any other type is written back unchanged: mode 0
			// becomes 2, mode 1 stays 1.
			if (DecodeGetDefaultEnable() == 1) {
				DecodeSetDecodeEnable(1);
				DecodeOemInit();
				int mode = DecodeGetResultType();
				if (mode == ResultType.DCD_RESULT_USERMSG) {
					DecodeSetResultType(ResultType.DCD_RESULT_COPYPASTE);
				} else {
					DecodeSetResultType(mode);
				}
			} else {
				// Otherwise decoding is enabled only long enough for OEM init, held for one
				// second, then switched off, so the service starts with decoding disabled.
				DecodeSetDecodeEnable(1);
				DecodeOemInit();

				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
				DecodeSetDecodeEnable(0);
			}

			// Reads back the real state instead of assuming the value just set. This seeds both
			// the saved user state and the first notification.
			mSaveDecordEnable = DecodeGetDecodeEnable();
			shootNotification(mSaveDecordEnable);
			mScannerType = DecodeGetModuleType();
		}

		mThread = new HandlerThread("CLIPBOARD_LABEL");
		mThread.start();

		// All handler cases run serially on this one thread, so notification updates and native
		// enable calls never overlap each other.
		mHandler = new Handler(mThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0: // paste a decode result through the clipboard
					// msg.obj is the String posted by scanResultCallback. The clipboard label
					// reuses the thread name.
					String data = msg.obj.toString();
					ClipData clipdata = ClipData.newPlainText("CLIPBOARD_LABEL", data);
					// The clipboard manager is fetched lazily on first paste and then cached in
					// the static field.
					if (mCM == null) {
						mCM = (ClipboardManager) mContext.getSystemService("clipboard");
					}
					mCM.setPrimaryClip(clipdata);

					// Ctrl+V
					long now = SystemClock.uptimeMillis();
					// Instrumentation's synchronous key injection must not run on the main thread,
					// so the paste keystrokes are sent from this handler thread.
					instrument.sendKeySync(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_V, 0, 28672));
					// The up event keeps the down event's downTime, which pairs it with the press,
					// and takes a fresh eventTime.
					instrument.sendKeySync(new KeyEvent(SystemClock.uptimeMillis(), now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_V, 0, 28672));
					break;
				case 1: { // enable or disable decoding
					// arg1 is the requested state and arg2 the source. On failure only a log line
					// is written: neither the saved state nor the notification changes.
					boolean ok = ScannerService.this.DecodeSetDecodeEnable(msg.arg1);
					if (!ok) {
						Log.e(TAG, "Fail to set enabled decode");
					} else {
						if (msg.arg2 == BY_USER)
							mSaveDecordEnable = msg.arg1;
						ScannerService.this.shootNotification(msg.arg1);
					}
					break;
				}
				case 2: // screen on/off
					if (mPM != null) {
						try {
							// Screen-on always calls onResume. Screen-off calls onPause only once
							// per suspend. For example, the sequence off, off, on gives one
							// onPause and one onResume.
							if (mPM.isScreenOn()) {
								ScannerService.this.onResume();
								mSuspend = false;
							} else if (!mSuspend) {
								ScannerService.this.onPause();
								mSuspend = true;
							}
						} catch (RemoteException e) {
							Log.e(TAG, "Fail to get screen status on power manager");
							e.printStackTrace();
						}
					}
					break;
				case 3: { // deliver a captured image to the registered callbacks
					// beginBroadcast and finishBroadcast must be paired. A RemoteException from
					// one callback is printed and the loop goes on to the rest.
					int i, count = mImageCallbacks.beginBroadcast();
					for (i = 0; i < count; i++) {
						try {
							mImageCallbacks.getBroadcastItem(i).onImageTaken((byte[]) msg.obj);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
					mImageCallbacks.finishBroadcast();
				}
					break;
				}
			}
		};

		IntentFilter filter1 = new IntentFilter();
		filter1.addAction("device.scanner.ENABLED_SCANWEDGE");
		// Passing mHandler makes onReceive run on the handler thread instead of the main thread.
		mContext.registerReceiver(new ScanWedgeReceiver(), filter1, null, mHandler);

		IntentFilter filter2 = new IntentFilter();
		filter2.addAction(Intent.ACTION_SCREEN_ON);
		filter2.addAction(Intent.ACTION_SCREEN_OFF);
		mContext.registerReceiver(new ScreenReceiver(), filter2, null, mHandler);

		// mScannerType is only known after detection, so this check has to follow the native setup
		// above.
		if (mScannerType == ScannerType.DCD_MODULE_TYPE_N5600 || mScannerType == ScannerType.DCD_MODULE_TYPE_N5603) {
			IntentFilter filter3 = new IntentFilter();
			filter3.addAction("device.scanner.CAMERA_SYNC");
			mContext.registerReceiver(new CameraSyncReceiver(), filter3, null, mHandler);
		}
	}

	/**
	 * Posts message 1 rather than calling the library, so enable changes and notification updates
	 * are applied in order on the handler thread. Callers return before the change takes effect.
	 */
	private void changeEnabledScanWedge(int enable, int whichone) {
		Message msg = mHandler.obtainMessage();

		msg.what = 1;
		msg.arg1 = enable;
		msg.arg2 = whichone;
		mHandler.sendMessage(msg);
	}

	/**
	 * On the first call, allocates a 40000-byte buffer and the Random. Every call refills that
	 * same array with one new random byte value and returns it, so all callers share one buffer.
	 */
	private static byte[] getByte() {
		if (mBuffer == null) {
			mRandom = new Random();
			mBuffer = new byte[40000];
		}

		makeColor(mBuffer, 40000);

		return mBuffer;
	}

	/**
	 * Waits 300 ms before calling DecodeSwitchPower(1). onResume passes 0 with no delay. What
	 * these values do is defined by the native library.
	 */
	private void onPause() {
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
		}

		Log.d(TAG, "[SCANNERSERVICE]onPause(+++)");
		DecodeSwitchPower(1);
		Log.d(TAG, "[SCANNERSERVICE]onPause(---)");
	}

	private void onResume() {
		Log.d(TAG, "[SCANNERSERVICE]onResume(+++)");
		DecodeSwitchPower(0);
		Log.d(TAG, "[SCANNERSERVICE]onResume(---)");
	}

	/**
	 * Reads the result type on every call, so a change made through aDecodeSetResultType applies
	 * to the next result. Types outside 0 to ScanConst.RESULT_TYPE.length-1 are ignored. USERMSG
	 * always broadcasts and passes backgroundState as an extra. The other two types fetch the
	 * result but only output it when backgroundState is true. For example, mode 2 with true queues
	 * message 0 and pastes; mode 2 with false outputs nothing.
	 */
	private static void scanResultCallback(boolean backgroundState) {
		if (mContext != null) {
			int mode = DecodeGetResultType();
			if (ScanConst.RESULT_TYPE.length > mode && mode >= 0) {
				switch (mode) {
				case ResultType.DCD_RESULT_USERMSG:
					mUserMsgIntent.putExtra("EXTRA_USERMSG", backgroundState);
					mContext.sendBroadcastAsUser(mUserMsgIntent, mUser);
					break;
				case ResultType.DCD_RESULT_KBDMSG:
					DecodeGetResult(mDecodeResult);

					if (backgroundState) {
						long now = SystemClock.uptimeMillis();
						instrument.sendKeySync(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, -20, 0, 0));
						instrument.sendKeySync(new KeyEvent(SystemClock.uptimeMillis(), now, KeyEvent.ACTION_UP, -20, 0, 0));

						// Types the text directly on the calling thread, whereas copy-paste hands
						// its work to the handler thread.
						instrument.sendStringSync(mDecodeResult.decodeValue);
					}
					break;
				case ResultType.DCD_RESULT_COPYPASTE:
					DecodeGetResult(mDecodeResult);

					if (backgroundState) {
						Message msg = mHandler.obtainMessage();

						msg.what = 0;
						// The string is captured now, so a later result refilling mDecodeResult
						// does not change the text queued here.
						msg.obj = mDecodeResult.decodeValue.toString();
						mHandler.sendMessage(msg);
					}
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * -1 cancels the notification and drops the cached objects. Any other value updates it: 0
	 * means disabled, anything else enabled. For example, decodeEnable=1 selects the enabled icon
	 * and sets the click extra to 0, so a tap disables decoding.
	 */
	private void shootNotification(int decodeEnable) {
		if (decodeEnable == -1) {
			if (mNM != null)
				mNM.cancel(27155275);

			mNM = null;
			mRV = null;
			mNotify = null;
			return;
		}

		// Rebuilds if any of the three objects is missing, which covers both the first call and
		// any call after -1.
		if (mNM == null || mRV == null || mNotify == null) {
			mNM = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
			mRV = new RemoteViews(mContext.getPackageName(), 17367183);
			mNotify = new Notification();
			mNotify.tickerText = mContext.getString(17040719);
			// Ongoing and not clearable, so the toggle stays in the shade while the service runs.
			mNotify.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
			mNotify.priority = Notification.PRIORITY_MAX;
			mNotify.contentView = mRV;
			mRV.setTextViewText(R.id.status, mContext.getString(17040720));
			mRV.setTextViewText(R.id.button, mContext.getString(17040721));

			mScanWedgeIntent.addFlags(Intent.FLAG_RECEIVER_NO_ABORT);
		}
		mNotify.icon = decodeEnable == 0 ? 17302813 : 17302817;
		mRV.setImageViewResource(R.id.scanicon, decodeEnable != 0 ? 17302817 : 17302813);

		// tapping the icon toggles the current state
		mScanWedgeIntent.putExtra("EXTRA_ENABLED_SCANWEDGE", decodeEnable == 0 ? 1 : 0);
		// Same intent and request code each time, so FLAG_UPDATE_CURRENT replaces the extra in the
		// existing PendingIntent rather than keeping the previous toggle value.
		PendingIntent contentIntent = PendingIntent.getBroadcast(mContext, 0, mScanWedgeIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		mRV.setOnClickPendingIntent(R.id.scanicon, contentIntent);
		// A fixed id makes each call update one notification instead of posting another.
		mNM.notify(27155275, mNotify);

		Log.d(TAG, "*****shootNotification(" + (decodeEnable == 0 ? "Disabled" : "Enabled") + ")");
	}

	/**
	 * Returns the native value unchanged. The aDecode* methods below follow this pattern except
	 * where a comment says otherwise.
	 */
	@Override
	public String aDecodeSymGetName(int symId) throws RemoteException {
		return DecodeSymGetName(symId);
	}

	@Override
	public int aDecodeSymGetEnable(int symId) throws RemoteException {
		return DecodeSymGetEnable(symId);
	}

	@Override
	public void aDecodeSymSetEnable(int symId, int symEnable) throws RemoteException {
		DecodeSymSetEnable(symId, symEnable);
	}

	@Override
	public int aDecodeSymGetMinMaxEnable(int symId) throws RemoteException {
		return DecodeSymGetMinMaxEnable(symId);
	}

	@Override
	public int aDecodeSymGetMin(int symId) throws RemoteException {
		return DecodeSymGetMin(symId);
	}

	@Override
	public int aDecodeSymGetMax(int symId) throws RemoteException {
		return DecodeSymGetMax(symId);
	}

	@Override
	public void aDecodeSymSetMin(int symId, int symMin) throws RemoteException {
		DecodeSymSetMin(symId, symMin);
	}

	@Override
	public void aDecodeSymSetMax(int symId, int symMax) throws RemoteException {
		DecodeSymSetMax(symId, symMax);
	}

	@Override
	public char aDecodeSymGetSymId(int symId) throws RemoteException {
		return DecodeSymGetSymId(symId);
	}

	@Override
	public void aDecodeSymSetSymId(int symId, char symSymId) throws RemoteException {
		DecodeSymSetSymId(symId, symSymId);
	}

	@Override
	public int aDecodeSymGetRedundancy(int symId) throws RemoteException {
		return DecodeSymGetRedundancy(symId);
	}

	@Override
	public void aDecodeSymSetRedundancy(int symId, int redundancy) throws RemoteException {
		DecodeSymSetRedundancy(symId, redundancy);
	}

	@Override
	public int aDecodeSymGetDefaultMin(int symId) throws RemoteException {
		return DecodeSymGetDefaultMin(symId);
	}

	@Override
	public int aDecodeSymGetDefaultMax(int symId) throws RemoteException {
		return DecodeSymGetDefaultMax(symId);
	}

	@Override
	public int aDecodeSymGetLocalPropCount(int symId) throws RemoteException {
		return DecodeSymGetLocalPropCount(symId);
	}

	@Override
	public String aDecodeSymGetLocalPropName(int symId, int prop) throws RemoteException {
		return DecodeSymGetLocalPropName(symId, prop);
	}

	@Override
	public int aDecodeSymGetLocalPropEnable(int symId, int prop) throws RemoteException {
		return DecodeSymGetLocalPropEnable(symId, prop);
	}

	@Override
	public void aDecodeSymSetLocalPropEnable(int symId, int prop, int propEnable) throws RemoteException {
		DecodeSymSetLocalPropEnable(symId, prop, propEnable);
	}

	@Override
	public void aDecodeSetDefaultAll() throws RemoteException {
		DecodeSetDefaultAll();
	}

	@Override
	public int aDecodeGetLastError() throws RemoteException {
		return DecodeGetLastError();
	}

	@Override
	public int aDecodeGetCenterWindowEnable() throws RemoteException {
		return DecodeGetCenterWindowEnable();
	}

	@Override
	public void aDecodeSetCenterWindowEnable(int centerWindowEnable) throws RemoteException {
		DecodeSetCenterWindowEnable(centerWindowEnable);
	}

	@Override
	public int aDecodeGetDefaultEnable() throws RemoteException {
		return DecodeGetDefaultEnable();
	}

	@Override
	public void aDecodeSetDefaultEnable(int defaultEnable) throws RemoteException {
		DecodeSetDefaultEnable(defaultEnable);
	}

	@Override
	public int aDecodeGetClockMode24Mhz() throws RemoteException {
		return DecodeGetClockMode24Mhz();
	}

	@Override
	public void aDecodeSetClockMode24Mhz(int clockMode24Mhz) throws RemoteException {
		DecodeSetClockMode24Mhz(clockMode24Mhz);
	}

	@Override
	public int aDecodeGetPowerSaveTimeOut() throws RemoteException {
		return DecodeGetPowerSaveTimeOut();
	}

	@Override
	public void aDecodeSetPowerSaveTimeOut(int powerSaveTimeOut) throws RemoteException {
		DecodeSetPowerSaveTimeOut(powerSaveTimeOut);
	}

	@Override
	public int aDecodeGetPowerSaveMode() throws RemoteException {
		return DecodeGetPowerSaveMode();
	}

	@Override
	public void aDecodeSetPowerSaveMode(int powerSaveMode) throws RemoteException {
		DecodeSetPowerSaveMode(powerSaveMode);
	}

	@Override
	public int aDecodeGetTerminator() throws RemoteException {
		return DecodeGetTerminator();
	}

	@Override
	public void aDecodeSetTerminator(int terminator) throws RemoteException {
		DecodeSetTerminator(terminator);
	}

	@Override
	public int aDecodeGetPrefixEnable() throws RemoteException {
		return DecodeGetPrefixEnable();
	}

	@Override
	public void aDecodeSetPrefixEnable(int prefixEnable) throws RemoteException {
		DecodeSetPrefixEnable(prefixEnable);
	}

	@Override
	public String aDecodeGetPrefix() throws RemoteException {
		return DecodeGetPrefix();
	}

	@Override
	public void aDecodeSetPrefix(String prefix) throws RemoteException {
		DecodeSetPrefix(prefix);
	}

	@Override
	public int aDecodeGetPostfixEnable() throws RemoteException {
		return DecodeGetPostfixEnable();
	}

	@Override
	public void aDecodeSetPostfixEnable(int postfixEnable) throws RemoteException {
		DecodeSetPostfixEnable(postfixEnable);
	}

	@Override
	public String aDecodeGetPostfix() throws RemoteException {
		return DecodeGetPostfix();
	}

	@Override
	public void aDecodeSetPostfix(String postfix) throws RemoteException {
		DecodeSetPostfix(postfix);
	}

	@Override
	public void aDecodeOemInit() throws RemoteException {
		DecodeOemInit();
	}

	/**
	 * The image stream and capture wrappers only add a log line before the native call. The
	 * caller's byte array is handed to the native read as is.
	 */
	@Override
	public int aDecodeImageStreamGetHeight() throws RemoteException {
		return DecodeImageStreamGetHeight();
	}

	@Override
	public int aDecodeImageStreamGetWidth() throws RemoteException {
		return DecodeImageStreamGetWidth();
	}

	@Override
	public void aDecodeImageStreamInit() throws RemoteException {
		Log.d(TAG, "[SCANNERSERVICE]aDecodeImageStreamInit()");
		DecodeImageStreamInit();
	}

	@Override
	public void aDecodeImageStreamStart() throws RemoteException {
		Log.d(TAG, "[SCANNERSERVICE]aDecodeImageStreamStart()");
		DecodeImageStreamStart();
	}

	@Override
	public int aDecodeImageStreamRead(byte[] imagecaptureuffer) throws RemoteException {
		Log.d(TAG, "[SCANNERSERVICE]aDecodeImageStreamRead()");
		return DecodeImageStreamRead(imagecaptureuffer);
	}

	@Override
	public void aDecodeImageStreamStop() throws RemoteException {
		Log.d(TAG, "[SCANNERSERVICE]aDecodeImageStreamStop()");
		DecodeImageStreamStop();
	}

	@Override
	public int aDecodeImageCaptureGetHeight() throws RemoteException {
		return DecodeImageCaptureGetHeight();
	}

	@Override
	public int aDecodeImageCaptureGetWidth() throws RemoteException {
		return DecodeImageCaptureGetWidth();
	}

	@Override
	public int aDecodeImageGetLightMode() throws RemoteException {
		return DecodeImageGetLightMode();
	}

	@Override
	public void aDecodeImageSetLightMode(int lightMode) throws RemoteException {
		DecodeImageSetLightMode(lightMode);
	}

	@Override
	public int aDecodeImageCapture(byte[] imageCaptureBuffer) throws RemoteException {
		Log.d(TAG, "[SCANNERSERVICE]aDecodeImageCapture()");
		return DecodeImageCapture(imageCaptureBuffer);
	}

	@Override
	public void aDecodeGetOCRTemplates(OCRProperty ocrProperty) throws RemoteException {
		DecodeGetOCRTemplates(ocrProperty);
	}

	@Override
	public void aDecodeSetOCRTemplates(OCRProperty ocrProperty) throws RemoteException {
		DecodeSetOCRTemplates(ocrProperty);
	}

	@Override
	public void aDecodeSetBidirectionalMode(int bidirectionalMode) throws RemoteException {
		DecodeSetBidirectionalMode(bidirectionalMode);
	}

	@Override
	public int aDecodeGetBidirectionalMode() throws RemoteException {
		return DecodeGetBidirectionalMode();
	}

	@Override
	public void aDecodeSetMultipleConfirm(int confirmTimes) throws RemoteException {
		DecodeSetMultipleConfirm(confirmTimes);
	}

	@Override
	public int aDecodeGetMultipleConfirm() throws RemoteException {
		return DecodeGetMultipleConfirm();
	}

	@Override
	public int aDecodeGetResultSymIdEnable() throws RemoteException {
		return DecodeGetResultSymIdEnable();
	}

	@Override
	public void aDecodeSetResultSymIdEnable(int symIdEnable) throws RemoteException {
		DecodeSetResultSymIdEnable(symIdEnable);
	}

	@Override
	public int aDecodeGetSupport2D() throws RemoteException {
		return DecodeGetSupport2D();
	}

	@Override
	public int aDecodeGetDecodeMode() throws RemoteException {
		return DecodeGetDecodeMode();
	}

	@Override
	public void aDecodeSetDecodeMode(int decodeMode) throws RemoteException {
		DecodeSetDecodeMode(decodeMode);
	}

	@Override
	public int aDecodeGetDecodeDelay() throws RemoteException {
		return DecodeGetDecodeDelay();
	}

	@Override
	public void aDecodeSetDecodeDelay(int delay) throws RemoteException {
		DecodeSetDecodeDelay(delay);
	}

	@Override
	public void aDecodeSetTriggerOn(int triggerOn) throws RemoteException {
		DecodeSetTriggerOn(triggerOn);
	}

	@Override
	public int aDecodeGetTriggerEnable() throws RemoteException {
		return DecodeGetTriggerEnable();
	}

	@Override
	public void aDecodeSetTriggerEnable(int triggerEnable) throws RemoteException {
		DecodeSetTriggerEnable(triggerEnable);
	}

	@Override
	public int aDecodeGetTriggerMode() throws RemoteException {
		return DecodeGetTriggerMode();
	}

	@Override
	public void aDecodeSetTriggerMode(int triggerMode) throws RemoteException {
		DecodeSetTriggerMode(triggerMode);
	}

	@Override
	public int aDecodeGetTriggerTimeout() throws RemoteException {
		return DecodeGetTriggerTimeout();
	}

	@Override
	public void aDecodeSetTriggerTimeout(int triggerTimeout) throws RemoteException {
		DecodeSetTriggerTimeout(triggerTimeout);
	}

	@Override
	public int aDecodeGetTriggerInterval() throws RemoteException {
		return DecodeGetTriggerInterval();
	}

	@Override
	public void aDecodeSetTriggerInterval(int triggerInterval) throws RemoteException {
		DecodeSetTriggerInterval(triggerInterval);
	}

	@Override
	public int aDecodeGetDecodeEnable() throws RemoteException {
		// reported as disabled while the camera holds the scanner
		if (mCameraSyncLock) {
			return 0;
		}
		// Reads the live native state. Right after aDecodeSetDecodeEnable this can still show the
		// old value, because that change is applied later on the handler thread.
		return DecodeGetDecodeEnable();
	}

	/**
	 * Queued as a BY_USER change, so it returns before the library is called. A failure appears
	 * only in the log, and the notification is not updated.
	 */
	@Override
	public void aDecodeSetDecodeEnable(int decodeEnable) throws RemoteException {
		changeEnabledScanWedge(decodeEnable, BY_USER);
	}

	@Override
	public int aDecodeGetLedEnable() throws RemoteException {
		return DecodeGetLedEnable();
	}

	@Override
	public void aDecodeSetLedEnable(int ledEnable) throws RemoteException {
		DecodeSetLedEnable(ledEnable);
	}

	@Override
	public int aDecodeGetAimOn() throws RemoteException {
		return DecodeGetAimOn();
	}

	@Override
	public void aDecodeSetAimOn(int aimOn) throws RemoteException {
		DecodeSetAimOn(aimOn);
	}

	@Override
	public int aDecodeGetIllumOn() throws RemoteException {
		return DecodeGetIllumOn();
	}

	@Override
	public void aDecodeSetIllumOn(int illumOn) throws RemoteException {
		DecodeSetIllumOn(illumOn);
	}

	@Override
	public int aDecodeGetVibratorSuccessInterval() throws RemoteException {
		return DecodeGetVibratorSuccessInterval();
	}

	@Override
	public void aDecodeSetVibratorSuccessInterval(int successInterval) throws RemoteException {
		DecodeSetVibratorSuccessInterval(successInterval);
	}

	@Override
	public int aDecodeGetVibratorFailInterval() throws RemoteException {
		return DecodeGetVibratorFailInterval();
	}

	@Override
	public void aDecodeSetVibratorFailInterval(int failInterval) throws RemoteException {
		DecodeSetVibratorFailInterval(failInterval);
	}

	@Override
	public String aDecodeGetBeepSuccessFile() throws RemoteException {
		return DecodeGetBeepSuccessFile();
	}

	@Override
	public void aDecodeSetBeepSuccessFile(String beepSuccessFileString) throws RemoteException {
		DecodeSetBeepSuccessFile(beepSuccessFileString);
	}

	@Override
	public String aDecodeGetBeepFailFile() throws RemoteException {
		return DecodeGetBeepFailFile();
	}

	@Override
	public void aDecodeSetBeepFailFile(String beepFailFileString) throws RemoteException {
		DecodeSetBeepFailFile(beepFailFileString);
	}

	@Override
	public int aDecodeGetBeepEnable() throws RemoteException {
		return DecodeGetBeepEnable();
	}

	@Override
	public void aDecodeSetBeepEnable(int beepEnable) throws RemoteException {
		DecodeSetBeepEnable(beepEnable);
	}

	@Override
	public int aDecodeGetVibratorEnable() throws RemoteException {
		return DecodeGetVibratorEnable();
	}

	@Override
	public void aDecodeSetVibratorEnable(int vibratorEnable) throws RemoteException {
		DecodeSetVibratorEnable(vibratorEnable);
	}

	@Override
	public int aDecodeGetImagerPower() throws RemoteException {
		return DecodeGetImagerPower();
	}

	@Override
	public void aDecodeSetImagerPower(int imagerPower) throws RemoteException {
		DecodeSetImagerPower(imagerPower);
	}

	@Override
	public void aDecodeGetExposureSettings(ExposureSettings mExpoSettings) throws RemoteException {
		DecodeGetExposureSettings(mExpoSettings);
	}

	@Override
	public void aDecodeSetExposureSettings(ExposureSettings mExpoSettings) throws RemoteException {
		DecodeSetExposureSettings(mExpoSettings);
	}

	@Override
	public void aDecodeGetEngineConfig(EngineConfig engineConfig) throws RemoteException {
		DecodeGetEngineConfig(engineConfig);
	}

	@Override
	public int aDecodeGetInverse1DMode() throws RemoteException {
		return DecodeGetInverse1DMode();
	}

	@Override
	public void aDecodeSetInverse1DMode(int inverse1dMode) throws RemoteException {
		DecodeSetInverse1DMode(inverse1dMode);
	}

	@Override
	public int aDecodeGetLinearSecurityLevel() throws RemoteException {
		return DecodeGetLinearSecurityLevel();
	}

	@Override
	public void aDecodeSetLinearSecurityLevel(int linearSecurityLevel) throws RemoteException {
		DecodeSetLinearSecurityLevel(linearSecurityLevel);
	}

	@Override
	public int aDecodeAPIGetVersion() throws RemoteException {
		return DecodeAPIGetVersion();
	}

	@Override
	public void aDecodeAPIInit() throws RemoteException {
		DecodeAPIInit();
	}

	@Override
	public void aDecodeAPIDeinit() throws RemoteException {
		DecodeAPIDeinit();
	}

	/**
	 * Calls the library directly and leaves mSuspend alone, so the next screen event may switch
	 * power again.
	 */
	@Override
	public void aDecodeSwitchPower(int enable) throws RemoteException {
		DecodeSwitchPower(enable);
	}

	@Override
	public int aDecodeGetModuleType() throws RemoteException {
		return DecodeGetModuleType();
	}

	@Override
	public String aDecodeGetModuleName() throws RemoteException {
		return DecodeGetModuleName();
	}

	@Override
	public String aDecodeGetDriverVersion() throws RemoteException {
		return DecodeGetDriverVersion();
	}

	@Override
	public String aDecodeGetModuleVersion() throws RemoteException {
		return DecodeGetModuleVersion();
	}

	@Override
	public String aDecodeGetAPIVersion() throws RemoteException {
		return DecodeGetAPIVersion();
	}

	@Override
	public int aDecodeGetResultType() throws RemoteException {
		return DecodeGetResultType();
	}

	/**
	 * Takes effect on the next decode result, since scanResultCallback re-reads the type each
	 * time.
	 */
	@Override
	public void aDecodeSetResultType(int resultType) throws RemoteException {
		DecodeSetResultType(resultType);
	}

	@Override
	public int aDecodeGetScanImageMode() throws RemoteException {
		return DecodeGetScanImageMode();
	}

	@Override
	public void aDecodeSetScanImageMode(int imageMode) throws RemoteException {
		DecodeSetScanImageMode(imageMode);
	}

	/**
	 * Fills the caller's own object. The shared mDecodeResult used for keyboard and paste output
	 * is not touched.
	 */
	@Override
	public void aDecodeGetResult(DecodeResult result) throws RemoteException {
		DecodeGetResult(result);
	}

	/**
	 * A null callback is rejected with false. Registered callbacks receive images through handler
	 * message 3.
	 */
	@Override
	public boolean aRegisterDecodeImageCallback(IImageCallback callback) throws RemoteException {
		return callback != null ? mImageCallbacks.register(callback) : false;
	}

	@Override
	public boolean aUnregisterDecodeImageCallback(IImageCallback callback) throws RemoteException {
		return callback != null ? mImageCallbacks.unregister(callback) : false;
	}

	private final static SimpleDateFormat LOG_DATE_FORMAT = new SimpleDateFormat("MM-dd-HH:mm:ss", Locale.getDefault());

	/**
	 * These values drive the switch in scanResultCallback: 0 broadcasts to the current user, 1
	 * types the text, 2 pastes it through the clipboard. The constructor turns a stored 0 into 2
	 * when the default flag is set.
	 */
	public static final class ResultType {
		public static final int DCD_RESULT_USERMSG = 0;
		public static final int DCD_RESULT_KBDMSG = 1;
		public static final int DCD_RESULT_COPYPASTE = 2;

		private ResultType() {
		}
	}

	/**
	 * Identifiers passed as symId to the DecodeSym* wrappers. GRIDMATRIX (65) is listed out of
	 * numeric order; 65 is the highest value and DCD_SYM_LAST is one above it.
	 */
	public static final class SymbologyID {
		public static final int DCD_SYM_NIL = 0;
		public static final int DCD_SYM_AIRLINE_2OF5_13_DIGIT = 1;
		public static final int DCD_SYM_AIRLINE_2OF5_15_DIGIT = 2;
		public static final int DCD_SYM_AZTEC = 3;
		public static final int DCD_SYM_AUSTRALIAN_POSTAL = 4;
		public static final int DCD_SYM_BOOKLAND_EAN = 5;
		public static final int DCD_SYM_BPO = 6;
		public static final int DCD_SYM_CANPOST = 7;
		public static final int DCD_SYM_CHINAPOST = 8;
		public static final int DCD_SYM_CHINESE_2OF5 = 9;
		public static final int DCD_SYM_CODABAR = 10;
		public static final int DCD_SYM_CODABLOCK = 11;
		public static final int DCD_SYM_CODE11 = 12;
		public static final int DCD_SYM_CODE128 = 13;
		public static final int DCD_SYM_CODE16K = 14;
		public static final int DCD_SYM_CODE32 = 15;
		public static final int DCD_SYM_CODE39 = 16;
		public static final int DCD_SYM_CODE49 = 17;
		public static final int DCD_SYM_CODE93 = 18;
		public static final int DCD_SYM_COMPOSITE = 19;
		public static final int DCD_SYM_COUPON_CODE = 20;
		public static final int DCD_SYM_DATAMATRIX = 21;
		public static final int DCD_SYM_DISCRETE_2OF5 = 22;
		public static final int DCD_SYM_DUTCH_POSTAL = 23;
		public static final int DCD_SYM_EAN128 = 24;
		public static final int DCD_SYM_EAN13 = 25;
		public static final int DCD_SYM_EAN8 = 26;
		public static final int DCD_SYM_GS1_DATABAR_14 = 27;
		public static final int DCD_SYM_GRIDMATRIX = 65;
		public static final int DCD_SYM_GS1_DATABAR_EXPANDED = 28;
		public static final int DCD_SYM_GS1_DATABAR_LIMITED = 29;
		public static final int DCD_SYM_HONGKONG_2OF5 = 30;
		public static final int DCD_SYM_IATA_2OF5 = 31;
		public static final int DCD_SYM_IDTAG = 32;
		public static final int DCD_SYM_INTERLEAVED_2OF5 = 33;
		public static final int DCD_SYM_ISBT128 = 34;
		public static final int DCD_SYM_JAPANESE_POSTAL = 35;
		public static final int DCD_SYM_KOREAN_POSTAL = 36;
		public static final int DCD_SYM_MATRIX_2OF5 = 37;
		public static final int DCD_SYM_MAXICODE = 38;
		public static final int DCD_SYM_MESA = 39;
		public static final int DCD_SYM_MICRO_PDF417 = 40;
		public static final int DCD_SYM_MICRO_QR = 41;
		public static final int DCD_SYM_MSI = 42;
		public static final int DCD_SYM_NEC_2OF5 = 43;
		public static final int DCD_SYM_OCR = 44;
		public static final int DCD_SYM_PDF417 = 45;
		public static final int DCD_SYM_PLESSEY = 46;
		public static final int DCD_SYM_POSICODE = 47;
		public static final int DCD_SYM_POST_US4 = 48;
		public static final int DCD_SYM_QR = 49;
		public static final int DCD_SYM_STRAIGHT_2OF5 = 50;
		public static final int DCD_SYM_STANDARD_2OF5 = 51;
		public static final int DCD_SYM_TELEPEN = 52;
		public static final int DCD_SYM_TLCODE39 = 53;
		public static final int DCD_SYM_TRIOPTIC = 54;
		public static final int DCD_SYM_UK_POSTAL = 55;
		public static final int DCD_SYM_UPCA = 56;
		public static final int DCD_SYM_UPCE = 57;
		public static final int DCD_SYM_UPCE1 = 58;
		public static final int DCD_SYM_US_PLANET = 59;
		public static final int DCD_SYM_US_POSTNET = 60;
		public static final int DCD_SYM_USPS_4CB = 61;
		public static final int DCD_SYM_RSS = 62;
		public static final int DCD_SYM_LABEL = 63;
		public static final int DCD_SYM_HANXIN = 64;
		public static final int DCD_SYM_LAST = 66;

		private SymbologyID() {
		}
	}

	/**
	 * Values returned by DecodeGetModuleType. The initial mScannerType of -1 equals UNKNOWN, and
	 * only 11 and 12 register the camera-sync receiver.
	 */
	public static final class ScannerType {
		public static final int DCD_MODULE_TYPE_UNKNOWN = -1;
		public static final int DCD_MODULE_TYPE_NONE = 0;
		public static final int DCD_MODULE_TYPE_IT4000 = 1;
		public static final int DCD_MODULE_TYPE_IT4100 = 2;
		public static final int DCD_MODULE_TYPE_IT4300 = 3;
		public static final int DCD_MODULE_TYPE_IT5100 = 4;
		public static final int DCD_MODULE_TYPE_IT5300 = 5;
		public static final int DCD_MODULE_TYPE_IS4813 = 6;
		public static final int DCD_MODULE_TYPE_SE955 = 7;
		public static final int DCD_MODULE_TYPE_SE4500 = 8;
		public static final int DCD_MODULE_TYPE_SE655 = 9;
		public static final int DCD_MODULE_TYPE_N4313 = 10;
		public static final int DCD_MODULE_TYPE_N5600 = 11;
		public static final int DCD_MODULE_TYPE_N5603 = 12;
		public static final int DCD_MODULE_TYPE_UE966 = 13;

		private ScannerType() {
		}
	}

	/**
	 * Values for aDecodeSetTriggerMode.
	 */
	public static final class TriggerMode {
		public static final int DCD_TRIGGER_MODE_ONESHOT = 0;
		public static final int DCD_TRIGGER_MODE_AUTO = 1;
		public static final int DCD_TRIGGER_MODE_CONTINUOUS = 2;

		private TriggerMode() {
		}
	}

	/**
	 * Values for aDecodeSetTerminator.
	 */
	public static final class Terminator {
		public static final int DCD_TERMINATOR_NONE = 0;
		public static final int DCD_TERMINATOR_CRLF = 1;
		public static final int DCD_TERMINATOR_SPACE = 2;
		public static final int DCD_TERMINATOR_TAB = 3;

		private Terminator() {
		}
	}

	/**
	 * Values for aDecodeSetScanImageMode.
	 */
	public static final class ScanMode {
		public static final int DCD_MODE_SCAN = 0;
		public static final int DCD_MODE_IMAGE = 1;

		private ScanMode() {
		}
	}

	public static final class DecodeMode {
		public static final int DCD_DECODE_MODE_STANDARD = 0;
		public static final int DCD_DECODE_MODE_QUICK_OMNI = 1;

		private DecodeMode() {
		}
	}

	/**
	 * Values for aDecodeSetPowerSaveMode.
	 */
	public static final class PowerSaveMode {
		public static final int POWER_SAVE_OFF = 0;
		public static final int POWER_SAVE_SLEEP = 1;
		public static final int POWER_SAVE_HIBERNATE = 2;

		private PowerSaveMode() {
		}
	}

	/**
	 * OCR font selector values, where 0 is the disabled state.
	 */
	public static final class OCRFont {
		public static final int DCD_OCRFONT_DISABLED = 0;
		public static final int DCD_OCRFONT_A = 1;
		public static final int DCD_OCRFONT_B = 2;
		public static final int DCD_OCRFONT_MONEY = 3;

		private OCRFont() {
		}
	}

	/**
	 * Bit flags that combine with OR: AIM_ON (1) | ILLUM_ON (2) = 3, which is DCD_LIGHT_MODE_ON.
	 */
	public static final class LightMode {
		public static final int DCD_LIGHT_MODE_OFF = 0x00;
		public static final int DCD_LIGHT_MODE_AIM_ON = 0x01;
		public static final int DCD_LIGHT_MODE_ILLUM_ON = 0x02;
		public static final int DCD_LIGHT_MODE_ON = 0x03;

		private LightMode() {
		}
	}

	/**
	 * Codes returned by aDecodeGetLastError, with 0 meaning no error.
	 */
	public static final class LastError {
		public static final int ERROR_NO_ERROR = 0;
		public static final int ERROR_NOT_SUPPORTED = 1;
		public static final int ERROR_INVALID_PARAMETER = 2;
		public static final int ERROR_CANCELLED = 3;

		private LastError() {
		}
	}
}
