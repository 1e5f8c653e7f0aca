/*
 * Pairs a short index with an opaque byte array so that the two can be sent between processes as a
 * Parcelable. The package-private constructor stores both values, and writeToParcel packs them
 * into a single Bundle. CREATOR rebuilds an instance through the Parcel constructor, which reads
 * the same keys back in readFromParcel.
 */
package pelvatia.kdc.sdk;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class KPOSICCashAccount implements Parcelable
{
    private short index;
    
    private byte[] info;

    /**
     * Stores the caller's array reference, not a copy.
     */
    KPOSICCashAccount(short index, byte[] info)
    {
        this.index = index;
        this.info = info;
    }
    
    /////////////////////////////////////////////////////
    // Parcelable
    //
    private void readFromParcel(Parcel in)
    {
        // Missing keys yield index 0 and a null info array.
        Bundle bundle = in.readBundle(getClass().getClassLoader());
        this.index = bundle.getShort("_index");
        this.info = bundle.getByteArray("_info");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        Bundle bundle = new Bundle();
        bundle.putShort("_index", this.index);
        bundle.putByteArray("_info", this.info);
        
        dest.writeBundle(bundle);
    }
    //
    ////////////////////////////////////////////////////
    
    ////////////////////////////////////////////////////
    // Parcelable
    //
    // Parcelable interface...
    public static final Creator<KPOSICCashAccount> CREATOR = new Creator<KPOSICCashAccount>()
    {
        @Override
        public KPOSICCashAccount createFromParcel(Parcel source)
        {
            return new KPOSICCashAccount(source);
        }

        @Override
        public KPOSICCashAccount[] newArray(int size)
        {
            return new KPOSICCashAccount[size];
        }
    };

    // Used by Parcelable.Creator in the CREATOR object
    KPOSICCashAccount(Parcel in)
    {
        readFromParcel(in);
    }
    
    @Override
    public int describeContents()
    {
        return 0;
    }
    //
    ////////////////////////////////////////////////////
}
