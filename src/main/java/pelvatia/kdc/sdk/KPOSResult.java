/*
 * Gathers a return code and many optional values into one Parcelable: version strings, settings,
 * volumes, flags, a Calendar date, key and signature bytes, and an array of KPOSKeyCheckValue.
 * writeToParcel stores each field under its own key in a single Bundle. readFromParcel, reached
 * through CREATOR and the Parcel constructor, reads every key back into the same field. Both
 * methods must list the same keys with the same types, or a field silently comes back with its
 * default.
 */
package pelvatia.kdc.sdk;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Calendar;

public class KPOSResult implements Parcelable
{
    /**
     * Zero unless set, and readFromParcel also falls back to 0 when the key is missing.
     */
    private int retCode = 0;
    private short cardTarget;
    private String serialNumber;
    private String loaderVersion;
    private String firmwareVersion;
    private String applicationVersion;
    private String stringVersion;
    private String bluetoothVersion;
    private short barcodeType;
    private short msrCapability;
    private short batteryStatus;
    private short keyToneVolume;
    private short beepVolume;
    private short beepSoundFlag;
    private short beepPowerOn;
    private short beepBarcodeScan;
    private short beepConnection;
    private short track1NullAllow;
    private short track2NullAllow;
    private short track3NullAllow;
    private int numOfEMVBatchData;
    private String btName;
    private boolean msrEnabled;
    private boolean nfcEnabled;
    private short messageFormat;
    private boolean keypadMenuEntryEnabled;
    private short emvFallbackCondition;
    private Calendar date;
    private byte[] rklSerialNumber;
    private byte[] rklSerialNumberSignature;
    private byte[] kdcPublicKey;
    private byte[] kdcPublicKeySignature;
    private byte[] randomNumber;
    private byte[] ktcHWModelNumber;
    private byte[] kiccSessionKey;
    private KPOSKeyCheckValue[] kcvs;

    /**
     * A single byte carried under the _locales key.
     */
    private byte locales;
    
    /**
     * Package-private, so instances are created inside this package or rebuilt from a Parcel.
     */
    KPOSResult(){}
    
    /////////////////////////////////////////////////////
    // Parcelable
    //
    private void readFromParcel(Parcel in)
    {
        Bundle bundle = in.readBundle(getClass().getClassLoader());
        this.retCode = bundle.getInt("_retCode");
        
        this.cardTarget = bundle.getShort("_cardTarget");
        this.serialNumber = bundle.getString("_serialNumber");
        this.loaderVersion = bundle.getString("_loaderVersion");
        this.firmwareVersion = bundle.getString("_firmwareVersion");
        this.applicationVersion = bundle.getString("_applicationVersion");
        this.stringVersion = bundle.getString("_stringVersion");
        this.bluetoothVersion = bundle.getString("_bluetoothVersion");
        this.barcodeType = bundle.getShort("_barcodeType");
        this.msrCapability = bundle.getShort("_msrCapability");
        this.batteryStatus = bundle.getShort("_batteryStatus");
        this.keyToneVolume = bundle.getShort("_keyToneVolume");
        this.beepVolume = bundle.getShort("_beepVolume");
        this.beepSoundFlag = bundle.getShort("_beepSoundFlag");
        this.beepPowerOn = bundle.getShort("_beepPowerOn");
        this.beepBarcodeScan = bundle.getShort("_beepBarcodeScan");
        this.beepConnection = bundle.getShort("_beepConnection");
        this.track1NullAllow = bundle.getShort("_track1NullAllow");
        this.track2NullAllow = bundle.getShort("_track2NullAllow");
        this.track3NullAllow = bundle.getShort("_track3NullAllow");
        this.numOfEMVBatchData = bundle.getInt("_numOfEMVBatchData");
        this.btName = bundle.getString("_btName");
        this.msrEnabled = bundle.getBoolean("_msrEnabled");
        this.nfcEnabled = bundle.getBoolean("_nfcEnabled");
        this.messageFormat = bundle.getShort("_messageFormat");
        this.keypadMenuEntryEnabled = bundle.getBoolean("_keypadMenuEntryEnabled");
        this.emvFallbackCondition = bundle.getShort("_emvFallbackCondition");
        // The cast matches the Calendar that writeToParcel serialized under this key; a null date
        // comes back as null.
        this.date = (Calendar) bundle.getSerializable("_date");
        this.rklSerialNumber = bundle.getByteArray("_rklSerialNumber");
        // These key names add an underscore before Signature, so they differ from the field names;
        // both methods spell them this way.
        this.rklSerialNumberSignature = bundle.getByteArray("_rklSerialNumber_Signature");
        this.kdcPublicKey = bundle.getByteArray("_kdcPublicKey");
        this.kdcPublicKeySignature = bundle.getByteArray("_kdcPublicKey_Signature");
        this.randomNumber = bundle.getByteArray("_randomNumber");
        this.ktcHWModelNumber = bundle.getByteArray("_ktcHWModelNumber");
        this.kiccSessionKey= bundle.getByteArray("_kiccSessionKey");
        // getParcelableArray returns a Parcelable[] whose runtime type cannot be cast to
        // KPOSKeyCheckValue[], so Arrays.copyOf builds a typed array. Each element was already
        // rebuilt by KPOSKeyCheckValue.CREATOR, found through the class loader given to
        // readBundle.
        Parcelable[] kcvArray = bundle.getParcelableArray("_kcvs");
        this.kcvs = kcvArray == null ? null : Arrays.copyOf(kcvArray, kcvArray.length, KPOSKeyCheckValue[].class);
        this.locales = bundle.getByte("_locales");
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        Bundle bundle = new Bundle();
        // Every field is written even when it is null or zero, so readFromParcel never depends on
        // which values were set.
        bundle.putInt("_retCode", this.retCode);
        
        bundle.putShort("_cardTarget", this.cardTarget);
        bundle.putString("_serialNumber", this.serialNumber);
        bundle.putString("_loaderVersion", this.loaderVersion);
        bundle.putString("_firmwareVersion", this.firmwareVersion);
        bundle.putString("_applicationVersion", this.applicationVersion);
        bundle.putString("_stringVersion", this.stringVersion);
        bundle.putString("_bluetoothVersion", this.bluetoothVersion);
        bundle.putShort("_barcodeType", this.barcodeType);
        bundle.putShort("_msrCapability", this.msrCapability);
        bundle.putShort("_batteryStatus", this.batteryStatus);
        bundle.putShort("_keyToneVolume", this.keyToneVolume);
        bundle.putShort("_beepVolume", this.beepVolume);
        bundle.putShort("_beepSoundFlag", this.beepSoundFlag);
        bundle.putShort("_beepPowerOn", this.beepPowerOn);
        bundle.putShort("_beepBarcodeScan", this.beepBarcodeScan);
        bundle.putShort("_beepConnection", this.beepConnection);
        bundle.putShort("_track1NullAllow", this.track1NullAllow);
        bundle.putShort("_track2NullAllow", this.track2NullAllow);
        bundle.putShort("_track3NullAllow", this.track3NullAllow);
        bundle.putInt("_numOfEMVBatchData", this.numOfEMVBatchData);
        bundle.putString("_btName", this.btName);
        bundle.putBoolean("_msrEnabled", this.msrEnabled);
        bundle.putBoolean("_nfcEnabled", this.nfcEnabled);
        bundle.putShort("_messageFormat", this.messageFormat);
        bundle.putBoolean("_keypadMenuEntryEnabled", this.keypadMenuEntryEnabled);
        bundle.putShort("_emvFallbackCondition", this.emvFallbackCondition);
        bundle.putSerializable("_date", this.date);
        bundle.putByteArray("_rklSerialNumber", this.rklSerialNumber);
        bundle.putByteArray("_rklSerialNumber_Signature", this.rklSerialNumberSignature);
        bundle.putByteArray("_kdcPublicKey", this.kdcPublicKey);
        bundle.putByteArray("_kdcPublicKey_Signature", this.kdcPublicKeySignature);
        bundle.putByteArray("_randomNumber", this.randomNumber);
        bundle.putByteArray("_ktcHWModelNumber", this.ktcHWModelNumber);
        bundle.putByteArray("_kiccSessionKey", this.kiccSessionKey);
        // Each KPOSKeyCheckValue writes its own nested Bundle inside this one.
        bundle.putParcelableArray("_kcvs", this.kcvs);
        bundle.putByte("_locales", this.locales);

        dest.writeBundle(bundle);
    }
    //
    ////////////////////////////////////////////////////

    ////////////////////////////////////////////////////
    // Parcelable
    //
    // Parcelable interface...
    public static final Parcelable.Creator<KPOSResult> CREATOR = new Parcelable.Creator<KPOSResult>()
    {
        @Override
        public KPOSResult createFromParcel(Parcel source)
        {
            // The Parcel constructor consumes exactly one Bundle from the source.
            return new KPOSResult(source);
        }

        @Override
        public KPOSResult[] newArray(int size)
        {
            return new KPOSResult[size];
        }
    };

    // Used by Parcelable.Creator in the CREATOR object
    KPOSResult(Parcel in)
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
