package device.scanner;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the vendor device SDK's device.scanner.DecodeResult (not the vendor's code): one
 * decode as the scanner service returns it over IScannerService (hence Parcelable). letter and
 * modifier are the AIM symbology identifier characters; toString() is the decoded text.
 */
public class DecodeResult implements Parcelable {
    public int decodeTimeMillisecond = -1;
    public byte letter;
    public byte modifier;
    public String symName = "";
    public String decodeValue = "";

    public DecodeResult() {
    }

    public void readFromParcel(Parcel in) {
        decodeTimeMillisecond = in.readInt();
        letter = in.readByte();
        modifier = in.readByte();
        symName = in.readString();
        decodeValue = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(decodeTimeMillisecond);
        out.writeByte(letter);
        out.writeByte(modifier);
        out.writeString(symName);
        out.writeString(decodeValue);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DecodeResult> CREATOR = new Creator<DecodeResult>() {
        @Override
        public DecodeResult createFromParcel(Parcel in) {
            DecodeResult result = new DecodeResult();
            result.readFromParcel(in);
            return result;
        }

        @Override
        public DecodeResult[] newArray(int size) {
            return new DecodeResult[size];
        }
    };

    @Override
    public String toString() {
        return decodeValue != null ? decodeValue : "";
    }
}
