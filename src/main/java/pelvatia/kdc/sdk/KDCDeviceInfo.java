/*
 * Holds identity and capability data for one connected scanner. The serial-number constructor
 * takes the model from the third character of a 10-character serial, and the has... methods answer
 * capability questions by asking that DeviceModel. Other fields are filled through package
 * setters. The verified flag and the model together decide how KDCData.parseNfcData reads NFC
 * packets. Parceling writes each string behind a presence byte, then the flag and two enum
 * ordinals, and the Parcel constructor must read them back in that order.
 */
package pelvatia.kdc.sdk;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class KDCDeviceInfo implements Parcelable {
    private String bluetoothAddress;
    private String serialNumber;
    private String bluetoothName;
    private boolean verified;
    private String bluetoothVersion;
    private String modelCode;
    private DeviceModel model;
    private DataFormat packetType;
    private String firmwareVersion;

    public static final Creator<KDCDeviceInfo> CREATOR = new Creator<KDCDeviceInfo>() {
        public KDCDeviceInfo createFromParcel(Parcel source) {
            return new KDCDeviceInfo(source);
        }

        public KDCDeviceInfo[] newArray(int size) {
            return new KDCDeviceInfo[size];
        }
    };

    /**
     * A serial that is null or not exactly 10 characters leaves every field at its reset value.
     * Otherwise the character at index 2 is compared with each DeviceModel's number in declaration
     * order, and the first match wins. If nothing matches, the model stays UNKNOWN and the log
     * shows that model's name.
     */
    KDCDeviceInfo(String serialNumber) {
        this.resetFields();
        if (serialNumber != null && serialNumber.length() == 10) {
            this.serialNumber = serialNumber;
            this.modelCode = serialNumber.substring(2, 3);
            DeviceModel[] models = DeviceModel.values();
            int count = models.length;

            for (int index = 0; index < count; ++index) {
                DeviceModel deviceModel = models[index];
                if (deviceModel.GetModelNumber().equals(this.modelCode)) {
                    this.model = deviceModel;
                    Log.d("KDCDeviceInfo", "KDCDeviceInfo:Found model " + this.model.GetModelName());
                    return;
                }
            }

            Log.d("KDCDeviceInfo", "KDCDeviceInfo:Found model " + this.model.GetModelName());
        } else {
            Log.d("KDCDeviceInfo", "KDCDeviceInfo:Invalid Serial Number: " + serialNumber);
        }

    }

    /**
     * Both constructors call this first, so a field that is not assigned later reads as an empty
     * string or the PACKET_DATA or UNKNOWN default rather than null.
     */
    private void resetFields() {
        this.bluetoothAddress = "";
        this.serialNumber = "";
        this.bluetoothName = "";
        this.firmwareVersion = "";
        this.bluetoothVersion = "";
        this.modelCode = "";
        this.packetType = DataFormat.PACKET_DATA;
        this.model = DeviceModel.UNKNOWN;
        this.verified = false;
    }

    public String getBluetoothAddress() {
        return this.bluetoothAddress;
    }

    public String getBluetoothName() {
        return this.bluetoothName;
    }

    public String getFirmwareVersion() {
        return this.firmwareVersion;
    }

    public String getModelName() {
        return this.model.GetModelName();
    }

    public int describeContents() {
        return 0;
    }

    public String getSerialNumber() {
        return this.serialNumber;
    }

    /**
     * True for every model other than KBMXP67, including UNKNOWN.
     */
    public boolean isNotKbmxp67Model() {
        return this.model != DeviceModel.KBMXP67;
    }

    public boolean hasDisplay() {
        return this.model.IsDisp();
    }

    public boolean hasGps() {
        return this.model.IsGPS();
    }

    public boolean hasMsr() {
        return this.model.IsMSR();
    }

    public boolean has2DScanner() {
        return this.model.Is2DModel();
    }

    public boolean hasNfc() {
        return this.model.IsNFC();
    }

    public boolean hasPos() {
        return this.model.IsPOS();
    }

    public boolean hasUhf() {
        return this.model.IsUHF();
    }

    DeviceModel getModel() {
        return this.model;
    }

    boolean isVerified() {
        return this.verified;
    }

    void setBluetoothAddress(String bluetoothAddress) {
        this.bluetoothAddress = bluetoothAddress;
    }

    void setBluetoothVersion(String bluetoothVersion) {
        this.bluetoothVersion = bluetoothVersion;
    }

    void setBluetoothName(String bluetoothName) {
        this.bluetoothName = bluetoothName;
    }

    void setPacketType(DataFormat packetType) {
        this.packetType = packetType;
    }

    void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    void setVerified(boolean verified) {
        this.verified = verified;
    }

    /**
     * Writes a byte before each string: 1 followed by the string when it is present, or 0 alone
     * when it is null. verified follows as a byte, then the packet type and model as ordinals.
     */
    public void writeToParcel(Parcel dest, int flags) {
        if (this.serialNumber != null) {
            dest.writeByte((byte) 1);
            dest.writeString(this.serialNumber);
        } else {
            dest.writeByte((byte) 0);
        }

        if (this.firmwareVersion != null) {
            dest.writeByte((byte) 1);
            dest.writeString(this.firmwareVersion);
        } else {
            dest.writeByte((byte) 0);
        }

        if (this.bluetoothName != null) {
            dest.writeByte((byte) 1);
            dest.writeString(this.bluetoothName);
        } else {
            dest.writeByte((byte) 0);
        }

        if (this.bluetoothAddress != null) {
            dest.writeByte((byte) 1);
            dest.writeString(this.bluetoothAddress);
        } else {
            dest.writeByte((byte) 0);
        }

        if (this.bluetoothVersion != null) {
            dest.writeByte((byte) 1);
            dest.writeString(this.bluetoothVersion);
        } else {
            dest.writeByte((byte) 0);
        }

        if (this.modelCode != null) {
            dest.writeByte((byte) 1);
            dest.writeString(this.modelCode);
        } else {
            dest.writeByte((byte) 0);
        }

        dest.writeByte((byte) (this.verified ? 1 : 0));
        dest.writeInt(this.packetType.ordinal());
        dest.writeInt(this.model.ordinal());
    }

    /**
     * Reads in exactly the order writeToParcel writes. A string marked absent keeps the empty
     * value from resetFields instead of becoming null. The ordinals index values(), so DataFormat
     * and DeviceModel must keep the same declaration order on the writing and reading sides.
     */
    protected KDCDeviceInfo(Parcel in) {
        this.resetFields();
        if (in.readByte() == 1) {
            this.serialNumber = in.readString();
        }

        if (in.readByte() == 1) {
            this.firmwareVersion = in.readString();
        }

        if (in.readByte() == 1) {
            this.bluetoothName = in.readString();
        }

        if (in.readByte() == 1) {
            this.bluetoothAddress = in.readString();
        }

        if (in.readByte() == 1) {
            this.bluetoothVersion = in.readString();
        }

        if (in.readByte() == 1) {
            this.modelCode = in.readString();
        }

        this.verified = in.readByte() == 1;
        this.packetType = DataFormat.values()[in.readInt()];
        this.model = DeviceModel.values()[in.readInt()];
    }
}
