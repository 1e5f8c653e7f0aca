/*
 * Wraps a connected Bluetooth or USB device with string labels for its transport type and subtype,
 * and passes it between processes as a Bundle. The public constructor classifies the device: USB
 * becomes USB/USBDEVICE, and Bluetooth becomes CLASSIC or SMART by radio type. Any other
 * Parcelable leaves both labels UNKNOWN and stores no device.
 */
package pelvatia.kdc.sdk;

import android.bluetooth.BluetoothDevice;
import android.hardware.usb.UsbDevice;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class KDCDevice<T extends Parcelable> implements Parcelable {
    /**
     * type and subType stay UNKNOWN unless a constructor or setter assigns them.
     */
    private String type = "UNKNOWN";
    private String deviceName;
    /**
     * Starts as the Bluetooth name but can change on its own through setKdcName, while deviceName
     * keeps the platform name or the USB device name.
     */
    private String kdcName;
    private String subType = "UNKNOWN";
    private T device;

    public static final Creator<KDCDevice> CREATOR = new Creator<KDCDevice>() {
        public KDCDevice createFromParcel(Parcel source) {
            return new KDCDevice(source);
        }

        public KDCDevice[] newArray(int size) {
            return new KDCDevice[size];
        }
    };

    KDCDevice() {
    }

    /**
     * Stores the labels and the device as given without reading any names, so deviceName and
     * kdcName stay null.
     */
    KDCDevice(String deviceType, String deviceSubType, T bluetoothDevice) {
        this.type = deviceType;
        this.subType = deviceSubType;
        this.device = bluetoothDevice;
    }

    public KDCDevice(T connectedDevice) {
        if (connectedDevice != null) {
            if (connectedDevice instanceof BluetoothDevice) {
                BluetoothDevice bluetoothDevice = (BluetoothDevice) connectedDevice;
                this.type = "BLUETOOTH";
                this.device = connectedDevice;
                this.deviceName = bluetoothDevice.getName();
                this.kdcName = bluetoothDevice.getName();
                this.subType = "CLASSIC";
                // BluetoothDevice.getType exists only from API 18, so older versions keep CLASSIC.
                int androidVersion = Build.VERSION.SDK_INT;
                if (androidVersion >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    int deviceType = bluetoothDevice.getType();
                    KdcLogger.log(LogCategory.KDC_DEVICE, "KDCDevice", "Bluetooth Type: " + String.valueOf(deviceType));
                    switch (bluetoothDevice.getType()) {
                        case BluetoothDevice.DEVICE_TYPE_LE: {
                            this.subType = "SMART";
                            break;
                        }
                        case BluetoothDevice.DEVICE_TYPE_DUAL: {
                            this.subType = "SMART";
                            break;
                        }
                        // An unknown radio type counts as SMART unless
                        // BluetoothUtils.supportsSerial reports serial support.
                        // DEVICE_TYPE_CLASSIC matches no case and keeps CLASSIC.
                        case BluetoothDevice.DEVICE_TYPE_UNKNOWN: {
                            if (!BluetoothUtils.supportsSerial(bluetoothDevice)) {
                                this.subType = "SMART";
                            }
                            break;
                        }
                    }
                }
            } else if (connectedDevice instanceof UsbDevice) {
                UsbDevice usbdevice = (UsbDevice) connectedDevice;
                this.type = "USB";
                this.subType = "USBDEVICE";
                this.device = connectedDevice;
                this.deviceName = usbdevice.getDeviceName();
            }
        }
    }


    /**
     * Uses this class's loader so the Bundle can unparcel the wrapped device. A missing key leaves
     * its field null rather than UNKNOWN.
     */
    protected KDCDevice(Parcel in) {
        Bundle b = in.readBundle(getClass().getClassLoader());
        this.type = b.getString("type");
        this.subType = b.getString("subType");
        this.deviceName = b.getString("deviceName");
        this.kdcName = b.getString("kdcName");
        this.device = b.getParcelable("device");
    }

    public T getDevice() {
        return this.device;
    }

    public String getSubType() {
        return subType;
    }

    public String getType() {
        return type;
    }

    void setDevice(T device) {
        this.device = device;
    }

    public void writeToParcel(Parcel dest, int flags) {
        Bundle b = new Bundle();
        b.putString("type", this.type);
        b.putString("subType", this.subType);
        b.putString("deviceName", this.deviceName);
        b.putString("kdcName", this.kdcName);
        b.putParcelable("device", this.device);
        dest.writeBundle(b);
    }

    public int describeContents() {
        return 0;
    }

    void setDeviceName(String name) {
        this.deviceName= name;
    }

    void setKdcName(String name) {
        this.kdcName = name;
    }

    void setSubType(String type) {
        this.subType = type;
    }

    void setType(String type) {
        this.type = type;
    }
}
