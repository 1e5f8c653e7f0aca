package device.sdk;

import android.os.Build;
import android.os.RemoteException;

/**
 * Stand-in for the vendor device SDK's device.sdk.Information (not the vendor's code): describes
 * the device this runs on from android.os.Build. There is no vendor runtime, so getSDKVersion
 * names this stand-in and getMajorNumber is the platform's SDK level.
 */
public class Information {
    public Information() {
    }

    public String getModelName() throws RemoteException {
        return Build.MODEL;
    }

    public int getMajorNumber() throws RemoteException {
        return Build.VERSION.SDK_INT;
    }

    public String getSDKVersion() throws RemoteException {
        return "stand-in";
    }

    public String getAndroidImageVersion() throws RemoteException {
        return Build.DISPLAY;
    }
}
