/*
 * Repackages an encrypted card record into a fixed 127-byte, space-padded buffer that starts with
 * a constant 8-byte header, and keeps the record's first four bytes as a separate string.
 * fillCardData does the conversion and reports success. writeToParcel packs the two resulting
 * fields into one Bundle. CREATOR and the Parcel constructor then run readFromParcel, which
 * unpacks them under the same keys.
 */
package pelvatia.kdc.sdk;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

class KPOSCardDataEncSpec2 implements Parcelable
{
    /**
     * Written at bytes 0-3 and 4-7 of every buffer that fillCardData builds.
     */
    private static final byte[] headerPrefix = { 'S', 'E', 'C', 'U' };
    private static final byte[] headerCode = { 'K', '5', '0', '0' };

    private String vanCode = null;
    private byte[] cardData = null;
    
    KPOSCardDataEncSpec2(){}
    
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
        // Keys must match those used by writeToParcel; a missing key leaves the field null.
        Bundle bundle = in.readBundle(getClass().getClassLoader());
        this.vanCode = bundle.getString("_vanCode");
        this.cardData = bundle.getByteArray("_cardData");
    }
    
    /**
     * The input must hold at least 96 bytes. Input 0-3 become vanCode, 4-7 go to buffer 8-11, 8-9
     * to 12-13, 12-31 to 16-35 and 32-95 to 36-99. Input 10-11 are not copied, and buffer 14-15
     * and 100-126 stay spaces. Shorter input makes System.arraycopy throw, which is caught and
     * returns false, but by then cardData already holds the fresh space-filled buffer.
     */
    boolean fillCardData(byte[] ktcUnifiedCardDataSpec2Encypted)
    {
        if (ktcUnifiedCardDataSpec2Encypted == null)
            return false;
        
        try
        {
            byte[] vanCode = new byte[4];
            
            this.cardData = new byte[127];
            Arrays.fill(this.cardData, (byte)' ');
            
            System.arraycopy(ktcUnifiedCardDataSpec2Encypted, 0, vanCode, 0, 4);
            
            // Decoded with the platform default charset.
            this.vanCode = new String(vanCode);
            
            System.arraycopy(headerPrefix, 0, this.cardData, 0, 4);
            System.arraycopy(headerCode, 0, this.cardData, 4, 4);

            System.arraycopy(ktcUnifiedCardDataSpec2Encypted, 4, this.cardData, 8, 4);
            System.arraycopy(ktcUnifiedCardDataSpec2Encypted, 8, this.cardData, 12, 2);
            System.arraycopy(ktcUnifiedCardDataSpec2Encypted, 12, this.cardData, 16, 20);
            System.arraycopy(ktcUnifiedCardDataSpec2Encypted, 32, this.cardData, 36, 64);
            
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        Bundle bundle = new Bundle();
        bundle.putString("_vanCode", this.vanCode);
        bundle.putByteArray("_cardData", this.cardData);
        
        dest.writeBundle(bundle);
    }
    //
    ////////////////////////////////////////////////////
    
    ////////////////////////////////////////////////////
    // Parcelable
    //
    // Parcelable interface...
    public static final Parcelable.Creator<KPOSCardDataEncSpec2> CREATOR = new Parcelable.Creator<KPOSCardDataEncSpec2>()
    {
        @Override
        public KPOSCardDataEncSpec2 createFromParcel(Parcel source)
        {
            return new KPOSCardDataEncSpec2(source);
        }

        @Override
        public KPOSCardDataEncSpec2[] newArray(int size)
        {
            return new KPOSCardDataEncSpec2[size];
        }
    };
    
    // Used by Parcelable.Creator in the CREATOR object
    KPOSCardDataEncSpec2(Parcel in)
    {
        readFromParcel(in);
    }
    //
    ////////////////////////////////////////////////////
}
