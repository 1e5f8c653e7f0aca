/*
 * Turns a raw tag buffer into a compact TLV byte array and derives a one-letter card brand from
 * it. The buffer-taking constructor runs parseTlvs, which scans the entries twice. The first pass
 * counts one-byte tags and calls detectCardBrand on the 0x84 entry; the second copies each entry
 * into an array of exactly the right size. The resulting tlvs, tlvsLength and cardBrand are
 * parcelled as one Bundle and restored through CREATOR.
 */
package pelvatia.kdc.sdk;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class KPOSEMVTagList implements Parcelable
{
    short tlvsLength;
    byte[] tlvs;
    
    char cardBrand;
    
    /**
     * 'M' is also the brand that detectCardBrand falls back to.
     */
    public KPOSEMVTagList()
    {
        this.tlvsLength = 0;
        this.tlvs = null;
        this.cardBrand = 'M';
    }
    
    /**
     * Unlike the no-arg constructor, this one leaves cardBrand as the char zero unless a 0x84
     * entry with at least five value bytes is found.
     */
    public KPOSEMVTagList(byte[] tlvs, short tlvsLength)
    {
        parseTlvs(tlvs, tlvsLength);
    }

    /**
     * Each input entry is two tag bytes, a length byte and that many value bytes; a zero first tag
     * byte marks a one-byte tag and is dropped. Example: 00 84 02 AA BB 9F 02 01 CC with length 9
     * counts one zero, so tlvsLength becomes 8 and tlvs becomes 84 02 AA BB 9F 02 01 CC. Null
     * input or zero length returns early, leaving tlvs null and tlvsLength 0.
     */
    private void parseTlvs(byte[] tlvs, short tlvsLength)
    {
        if(tlvs == null || tlvsLength == 0) return;
        
        try
        {
            short takenNulls = 0;
            
            // Remove NULL tag bytes from tlvs
            {
                int len = 0;
                
                // Each step skips the three header bytes plus the value; the bound is the
                // tlvsLength argument, not tlvs.length.
                for(int i = 0; i < tlvsLength; i = i + len + 3 /* TAG */)
                {
                    byte tag = tlvs[i];
                    if(tag == 0)
                        takenNulls++;
                    
                    len = tlvs[i+2] & 0xff;
                    
                    // Check Card Information(Brand) in TAG (0x84)....
                    if(tag == 0x00 && ((tlvs[i+1] & 0xff) == 0x84) )
                    {
                        detectCardBrand(tlvs, i+3, len);
                    }
                }
                
                // Each zero tag byte removed shortens the output by exactly one byte.
                this.tlvsLength = (short) (tlvsLength - takenNulls);
                this.tlvs = new byte[this.tlvsLength];
                
                len = 0;
                
                int pos = 0;
                
                for(int i = 0; i < tlvsLength; i = i + len + 3 /* TAG */)
                {
                    if(tlvs[i] == 0)
                        this.tlvs[pos++] = tlvs[i+1]; // with TAG1
                    else
                    {
                        this.tlvs[pos++] = tlvs[i];
                        this.tlvs[pos++] = tlvs[i+1]; // with TAG2
                    }
                    // The length byte is copied unchanged, because dropping a tag byte does not
                    // change the value size.
                    len = tlvs[i+2] & 0xff;
                    
                    this.tlvs[pos++] = (byte) len;
                    
                    System.arraycopy(tlvs, i+3, this.tlvs, pos, len);
                    
                    pos += len;
                }
            }
        }
        catch (Exception e)
        {
            // Any index error, such as a length byte pointing past the array, discards the whole
            // result rather than keeping a partial copy.
            e.printStackTrace();
            this.tlvs = null;
            this.tlvsLength = 0;
        }
    }

    // Sets the card brand from the leading bytes of the tag value
    private void detectCardBrand(byte[] tlvs, int pos, int tagLength)
    {
        // Values shorter than five bytes leave cardBrand unchanged.
        if(tagLength < 5) return;
        
        try
        {
            // Two byte patterns map to 'V', a third to 'C', and any other value to 'M'.
            if((tlvs[pos] & 0xff) == 0xA0 && tlvs[pos+1] == 0 && tlvs[pos+2] == 0 && tlvs[pos+3] == 0 && tlvs[pos+4] == 3)
                this.cardBrand = 'V';
            else if((tlvs[pos] & 0xff) == 0xD4 && tlvs[pos+1] == 0x10 && tlvs[pos+2] == 0 && tlvs[pos+3] == 0 && tlvs[pos+4] == 1 && tlvs[pos+5] == 0x10)
                this.cardBrand = 'V';
            else if((tlvs[pos] & 0xff) == 0xA0 && tlvs[pos+1] == 0 && tlvs[pos+2] == 0 && tlvs[pos+3] == 3 && tlvs[pos+4] == 0x33)
                this.cardBrand = 'C';
            else
                this.cardBrand = 'M';
        }
        catch (Exception e)
        {
            e.printStackTrace();
            this.cardBrand = 'M';
        }
    }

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
        Bundle bundle = in.readBundle(getClass().getClassLoader());
        this.tlvsLength = bundle.getShort("_tlvsLength");
        this.tlvs = bundle.getByteArray("_tlvs");
        // A missing key reads back as the char zero, not the 'M' default of the no-arg
        // constructor.
        this.cardBrand = bundle.getChar("_cardBrand");
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        Bundle bundle = new Bundle();
        
        bundle.putShort("_tlvsLength", this.tlvsLength);
        bundle.putByteArray("_tlvs", this.tlvs);
        bundle.putChar("_cardBrand", this.cardBrand);

        dest.writeBundle(bundle);
    }
    //
    ////////////////////////////////////////////////////

    ////////////////////////////////////////////////////
    // Parcelable
    //
        // Parcelable interface...
    public static final Creator<KPOSEMVTagList> CREATOR = new Creator<KPOSEMVTagList>()
    {
        @Override
        public KPOSEMVTagList createFromParcel(Parcel source)
        {
            return new KPOSEMVTagList(source);
        }

        @Override
        public KPOSEMVTagList[] newArray(int size)
        {
            return new KPOSEMVTagList[size];
        }
    };

    // Used by Parcelable.Creator in the CREATOR object
    protected KPOSEMVTagList(Parcel in)
    {
        readFromParcel(in);
    }
    //
    ////////////////////////////////////////////////////
}
