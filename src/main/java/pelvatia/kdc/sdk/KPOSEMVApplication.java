/*
 * Holds one application entry: an index, a priority and raw name bytes. Same-package code fills it
 * through the package-private setters, and it is passed between processes as a Parcelable.
 * writeToParcel stores the three values in a single Bundle, and CREATOR rebuilds an object through
 * the protected Parcel constructor, whose readFromParcel reads them back under the same keys.
 */
package pelvatia.kdc.sdk;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class KPOSEMVApplication implements Parcelable
{
    short index;
    short priority;
    byte[] name;
    
    public KPOSEMVApplication() {}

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
        // A missing key reads back as 0 for the shorts and null for name.
        Bundle bundle = in.readBundle(getClass().getClassLoader());
        this.index = bundle.getShort("_index");
        this.priority = bundle.getShort("_priority");
        this.name = bundle.getByteArray("_name");
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        Bundle bundle = new Bundle();
        bundle.putShort("_index", this.index);
        bundle.putShort("_priority", this.priority);
        bundle.putByteArray("_name", this.name);
        
        dest.writeBundle(bundle);
    }
    //
    ////////////////////////////////////////////////////
    
    ////////////////////////////////////////////////////
    // Parcelable
    //
    // Parcelable interface...
    public static final Creator<KPOSEMVApplication> CREATOR = new Creator<KPOSEMVApplication>()
    {
        @Override
        public KPOSEMVApplication createFromParcel(Parcel source)
        {
            return new KPOSEMVApplication(source);
        }

        @Override
        public KPOSEMVApplication[] newArray(int size)
        {
            return new KPOSEMVApplication[size];
        }
    };

    protected KPOSEMVApplication(Parcel in)
    {
        readFromParcel(in);
    }
    //
    ////////////////////////////////////////////////////

    void setIndex(short index)
    {
        this.index = index;
    }

    /**
     * Keeps the caller's array itself, so later changes to it show through.
     */
    void setName(byte[] name)
    {
        this.name = name;
    }

    void setPriority(short priority)
    {
        this.priority = priority;
    }
}
