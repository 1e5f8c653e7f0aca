package device.sdk;

import device.common.MsrResult;
import device.common.MsrResultCallback;

/**
 * Stand-in for the vendor device SDK's device.sdk.MsrManager (not the vendor's code): the
 * magnetic stripe reader of a device with no hardware. A swipe is handed in through
 * {@link #deliverSwipe}; while a read is running it is kept and the open callback is told
 * (cmd 0, status 0 = all tracks read). Returns 0 for success as the device SDK does.
 */
public class MsrManager {
    private static MsrManager openReader;

    private MsrResultCallback callback;
    private boolean reading;
    private MsrResult lastResult = new MsrResult("", "", "");

    public MsrManager() {
    }

    /** A card was swiped: returns whether an open reader was reading and got it. */
    public static boolean deliverSwipe(String track1, String track2, String track3) {
        MsrManager reader;
        synchronized (MsrManager.class) {
            reader = openReader;
        }
        if (reader == null || !reader.reading) {
            return false;
        }
        reader.lastResult = new MsrResult(track1, track2, track3);
        reader.reading = false;
        if (reader.callback != null) {
            reader.callback.onResult(0, 0);
        }
        return true;
    }

    public int DeviceMsrOpen(MsrResultCallback callback) {
        this.callback = callback;
        synchronized (MsrManager.class) {
            openReader = this;
        }
        return 0;
    }

    public void DeviceMsrClose() {
        reading = false;
        callback = null;
        synchronized (MsrManager.class) {
            if (openReader == this) {
                openReader = null;
            }
        }
    }

    public int DeviceMsrStartRead() {
        reading = true;
        return 0;
    }

    public int DeviceMsrStopRead() {
        reading = false;
        return 0;
    }

    public MsrResult DeviceMsrGetData(int tracks) {
        return new MsrResult((tracks & 1) != 0 ? lastResult.getMsrTrack1() : null,
                (tracks & 2) != 0 ? lastResult.getMsrTrack2() : null,
                (tracks & 4) != 0 ? lastResult.getMsrTrack3() : null);
    }
}
