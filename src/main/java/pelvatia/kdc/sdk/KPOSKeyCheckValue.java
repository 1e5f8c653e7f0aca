/*
 * Holds a slot number, a key check value and a code as parcelable data, and is nested as an array
 * inside KPOSResult. No constructor other than the protected Parcel one is declared, so CREATOR is
 * the public way to obtain instances. Its package-private fields have no setters.
 */
package pelvatia.kdc.sdk;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class KPOSKeyCheckValue implements Parcelable
{
    short slotNumber;
    byte[] kcv;
    byte[] vanCode;

    /////////////////////////////////////////////////////
    // Parcelable
    //
    @Override
    public int describeContents()
    {
        return 0;
    }
    
    private void readFromParcel(Parcel in)
    {
        // Missing keys give slot 0 and null arrays; this method must read exactly the keys that
        // writeToParcel writes.
        Bundle bundle = in.readBundle(getClass().getClassLoader());
        this.slotNumber = bundle.getShort("_slotNumber");
        this.kcv = bundle.getByteArray("_kcv");
        this.vanCode = bundle.getByteArray("_vanCode");
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        Bundle bundle = new Bundle();

        bundle.putShort("_slotNumber", this.slotNumber);
        bundle.putByteArray("_kcv", this.kcv);
        bundle.putByteArray("_vanCode", this.vanCode);
        
        dest.writeBundle(bundle);
    }
    //
    ////////////////////////////////////////////////////

    ////////////////////////////////////////////////////
    // Parcelable
    //
    // Parcelable interface...
    public static final Parcelable.Creator<KPOSKeyCheckValue> CREATOR = new Parcelable.Creator<KPOSKeyCheckValue>()
    {
        @Override
        public KPOSKeyCheckValue createFromParcel(Parcel source)
        {
            return new KPOSKeyCheckValue(source);
        }

        @Override
        public KPOSKeyCheckValue[] newArray(int size)
        {
            return new KPOSKeyCheckValue[size];
        }
    };

    // Used by Parcelable.Creator in the CREATOR object
    protected KPOSKeyCheckValue(Parcel in)
    {
        readFromParcel(in);
    }
    //
    ////////////////////////////////////////////////////
}
