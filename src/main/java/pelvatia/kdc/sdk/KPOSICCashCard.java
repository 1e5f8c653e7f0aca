/*
 * Carries five byte arrays describing one card, one of them an encrypted block, between processes
 * as a Parcelable. Same-package code builds it through the five-argument constructor.
 * writeToParcel puts every array into a single Bundle, and CREATOR restores them through the
 * Parcel constructor and readFromParcel. The fields are private and no getters are declared, so
 * only this class reads them.
 */
package pelvatia.kdc.sdk;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class KPOSICCashCard implements Parcelable
{
    private byte[] issuerCode;
    private byte[] track3Data;
    private byte[] cardSerialNumber;
    private byte[] bypassPIN;

    private byte[] encryptedData;

    /**
     * Arrays are kept by reference, and any of them may be null, since Bundle stores null byte
     * arrays as null.
     */
    KPOSICCashCard(byte[] issuerCode, byte[] track3Data, byte[] cardSerialNumber, byte[] bypassPIN, byte[] encryptedData)
    {
        this.issuerCode = issuerCode;
        this.track3Data = track3Data;
        this.cardSerialNumber = cardSerialNumber;
        this.bypassPIN = bypassPIN;
        this.encryptedData = encryptedData;
    }
    /////////////////////////////////////////////////////
    // Parcelable
    //
    private void readFromParcel(Parcel in)
    {
        Bundle bundle = in.readBundle(getClass().getClassLoader());
        // These keys have no leading underscore, unlike the other classes in this package, and
        // must stay identical to those in writeToParcel.
        this.issuerCode = bundle.getByteArray("issuerCode");
        this.track3Data = bundle.getByteArray("track3Data");
        this.cardSerialNumber = bundle.getByteArray("cardSerialNumber");
        this.bypassPIN = bundle.getByteArray("bypassPIN");
        this.encryptedData = bundle.getByteArray("encryptedData");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        Bundle bundle = new Bundle();
        bundle.putByteArray("issuerCode", this.issuerCode);
        bundle.putByteArray("track3Data", this.track3Data);
        bundle.putByteArray("cardSerialNumber", this.cardSerialNumber);
        bundle.putByteArray("bypassPIN", this.bypassPIN);
        bundle.putByteArray("encryptedData", this.encryptedData);
        
        dest.writeBundle(bundle);
    }
    //
    ////////////////////////////////////////////////////
    
    ////////////////////////////////////////////////////
    // Parcelable
    //
    // Parcelable interface...
    public static final Creator<KPOSICCashCard> CREATOR = new Creator<KPOSICCashCard>()
    {
        @Override
        public KPOSICCashCard createFromParcel(Parcel source)
        {
            return new KPOSICCashCard(source);
        }

        @Override
        public KPOSICCashCard[] newArray(int size)
        {
            return new KPOSICCashCard[size];
        }
    };

    // Used by Parcelable.Creator in the CREATOR object
    KPOSICCashCard(Parcel in)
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
