/*
 * Holds one reading from a scanner and turns its raw bytes into barcode, GPS, key-event, MSR, NFC
 * or UHF fields. The parse and decode methods read rawData, data and dataType, which are package
 * fields set by package code or by readFromParcel. Each method writes only its own group of
 * fields, so the getters return null or defaults for the others. The is...Index helpers test the
 * low byte of a barcode index against the ranges for each kind, and the static tables turn index
 * bits into symbologies. The whole object crosses process boundaries as a Bundle, with enums
 * stored as ordinals.
 */
package pelvatia.kdc.sdk;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class KDCData implements Parcelable {
    /**
     * An entry's position is its lookup key: parseBarcode indexes this array with the low six bits
     * of a 1D barcode index, so inserting or reordering entries changes the symbology that every
     * index reports.
     */
    static final BarcodeSymbology[] symbologyTable;
    /**
     * Same lookup as symbologyTable, but for 2D scanners; for example, index 34 selects QR_CODE.
     */
    static final BarcodeSymbology[] symbologyTable2D;
    /**
     * Tag types in a fixed order; as with the symbology tables, an entry's position is what it
     * means.
     */
    static final NfcTagType[] nfcTagTypes;
    /**
     * Rebuilds an instance through the Parcel constructor, which reads the Bundle written by
     * writeToParcel.
     */
    public static final Creator<KDCData> CREATOR = new Creator<KDCData>() {
        public KDCData createFromParcel(Parcel source) {
            return new KDCData(source);
        }

        public KDCData[] newArray(int size) {
            return new KDCData[size];
        }
    };

    int dataLength;
    byte[] rawData;
    String data;
    String gpsData;
    String record;
    String nfcUid;
    String nfcUidReversed;
    String nfcData;
    byte[] nfcRawData;
    String msrData;
    byte[] msrRawData;
    Date timestamp;
    DeviceType dataType;
    BarcodeSymbology barcodeSymbology;
    NfcTagType nfcTag;
    private AppDataType appDataType;
    private String keyEvent;
    private int appStep;
    private int appQuantity;
    private float longitude;
    private float latitude;
    /**
     * Carried through the parcel; decodeMsr tries decryption only when this flag and its own
     * isEncrypted argument are both true.
     */
    boolean encrypted;
    private UhfDataType uhfDataType;
    /**
     * uhfList, uhfRssiList and uhfFrequencyList are parallel lists: parseUhfData appends one entry
     * to each per tag, so the same index refers to the same tag.
     */
    private ArrayList<String> uhfList;
    private ArrayList<Integer> uhfRssiList;
    private ArrayList<Double> uhfFrequencyList;

    /**
     * Starts every enum at its UNKNOWN, UNDEFINED or EPC default and every UHF list empty, so
     * writeToParcel can call ordinal() and size() on them. Longitude and latitude start at -1.0.
     */
    KDCData() {
        this.longitude = -1.0F;
        this.latitude = -1.0F;
        this.dataType = DeviceType.UNKNOWN;
        this.appDataType = AppDataType.UNKNOWN;
        this.barcodeSymbology = BarcodeSymbology.UNDEFINED;
        this.nfcTag = NfcTagType.UNDEFINED;
        this.uhfDataType = UhfDataType.EPC;
        this.uhfList = new ArrayList();
        this.uhfRssiList = new ArrayList();
        this.uhfFrequencyList = new ArrayList();
    }

    /**
     * Sets only the coordinates here; readFromParcel then assigns every other field from the
     * Bundle.
     */
    KDCData(Parcel source) {
        this.longitude = -1.0F;
        this.latitude = -1.0F;
        this.readFromParcel(source);
    }

    public AppDataType getAppDataType() {
        return this.appDataType;
    }

    public int getAppQuantity() {
        return this.appQuantity;
    }

    public String getData() {
        return this.data;
    }

    /**
     * Returns the same field as getData.
     */
    public String getDataString() {
        return this.data;
    }

    public int describeContents() {
        return 0;
    }

    public int getDataLength() {
        return this.dataLength;
    }

    public DeviceType getDataType() {
        return this.dataType;
    }

    public String getGpsData() {
        return this.gpsData;
    }

    public String getMsrData() {
        return this.msrData;
    }

    public String getNfcData() {
        return this.nfcData;
    }

    public String getNfcUidReversed() {
        return this.nfcUidReversed;
    }

    public String getRecord() {
        return this.record;
    }

    public ArrayList<String> getUhfList() {
        return this.uhfList;
    }

    public UhfDataType getUhfDataType() {
        return this.uhfDataType;
    }

    public ArrayList<Integer> getUhfRssiList() {
        return this.uhfRssiList;
    }

    /**
     * Masks to the low byte and checks it against the top of the symbology range: at most 61 for a
     * 2D scanner and at most 29 otherwise.
     */
    boolean isValidBarcodeIndex(boolean is2DScanner, int barcodeIndex) {
        if (is2DScanner) {
            if ((barcodeIndex & 255) > 61) {
                return false;
            }
        } else if ((barcodeIndex & 255) > 29) {
            return false;
        }

        return true;
    }

    /**
     * True only for the value one past each valid range, 62 for a 2D scanner and 30 otherwise;
     * because of the mask, 318 (256 + 62) also counts as 62.
     */
    boolean isGpsIndex(boolean is2DScanner, int barcodeIndex) {
        if (is2DScanner) {
            if ((barcodeIndex & 255) != 62) {
                return false;
            }
        } else if ((barcodeIndex & 255) != 30) {
            return false;
        }

        return true;
    }

    boolean isEncryptedMsrIndex(int barcodeIndex) {
        if ((barcodeIndex & 255) != 254) {
            return false;
        } else {
            return true;
        }
    }

    boolean isMsrIndex(int barcodeIndex) {
        if ((barcodeIndex & 255) != 126) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Accepts the low-byte range 112 to 125 inclusive; the non-short-circuit & gives the same
     * result as && here, because both sides are plain comparisons.
     */
    boolean isNfcIndex(int barcodeIndex) {
        return (barcodeIndex & 255) >= 112 & (barcodeIndex & 255) <= 125;
    }

    boolean isKeyEventIndex(int barcodeIndex) {
        if ((barcodeIndex & 255) != 63) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Each key must match the one writeToParcel uses. Enum fields are restored with
     * values()[ordinal], so each enum must keep the declaration order it had when the parcel was
     * written.
     */
    private void readFromParcel(Parcel source) {
        Bundle b = source.readBundle(this.getClass().getClassLoader());
        this.encrypted = b.getBoolean("_isEncrypted");
        this.dataLength = b.getInt("_dataLength");
        this.rawData = b.getByteArray("_rawData");
        this.data = b.getString("_data");
        this.gpsData = b.getString("_gpsData");
        this.record = b.getString("_record");
        this.nfcUid = b.getString("_nfcUID");
        this.nfcUidReversed = b.getString("_nfcUIDReversed");
        this.nfcData = b.getString("_nfcData");
        this.nfcRawData = b.getByteArray("_nfcRawData");
        this.msrData = b.getString("_msrData");
        this.msrRawData = b.getByteArray("_msrRawData");
        this.timestamp = (Date) b.getSerializable("_timestamp");
        this.dataType = DeviceType.values()[b.getInt("_dataType")];
        this.barcodeSymbology = BarcodeSymbology.values()[b.getInt("_barcodeSymbology")];
        this.nfcTag = NfcTagType.values()[b.getInt("_nfcTag")];
        this.keyEvent = b.getString("_keyEvent");
        this.appStep = b.getInt("_appStep");
        this.appDataType = AppDataType.values()[b.getInt("_appDataType")];
        this.appQuantity = b.getInt("_appQuantity");
        this.longitude = b.getFloat("_longitude");
        this.latitude = b.getFloat("_latitude");
        this.uhfDataType = UhfDataType.values()[b.getInt("_uhfDataType")];
        this.uhfList = b.getStringArrayList("_uhfList");
        this.uhfRssiList = b.getIntegerArrayList("_uhfRssiList");
        // Built as a fresh list because the frequencies travel as a double array, which
        // writeToParcel leaves out when the list is empty; a null array therefore means an empty
        // list.
        this.uhfFrequencyList = new ArrayList();
        double[] freqList = b.getDoubleArray("_uhfFrequencyList");
        if (freqList != null) {
            for (int i = 0; i < freqList.length; ++i)
                this.uhfFrequencyList.add(freqList[i]);
        }
    }

    /**
     * Parses both strings into decimal degrees, then negates latitude for the southern hemisphere
     * and longitude for the western one.
     */
    private void setCoordinates(boolean south, boolean west, String latitude, String longitude) {
        this.latitude = this.parseCoordinate(latitude);
        this.longitude = this.parseCoordinate(longitude);
        if (south) {
            this.latitude = -this.latitude;
        }

        if (west) {
            this.longitude = -this.longitude;
        }
    }

    /**
     * Masks each byte to 0–255 before formatting, so negative Java bytes print as two uppercase
     * digits; for example, -1 becomes FF.
     */
    private static String toHexString(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        int length = bytes.length;

        for (int i = 0; i < length; ++i) {
            byte b = bytes[i];
            out.append(String.format("%02X", new Object[]{b & 255}));
        }

        return out.toString();
    }

    /**
     * Returns an empty string, not null, when bytes is null or the range runs past the end.
     */
    private static String toHexRange(byte[] bytes, int start, int length) {
        StringBuilder out = new StringBuilder();
        if (bytes != null && start + length <= bytes.length) {
            for (int i = 0; i < length; ++i)
                out.append(String.format("%02X", new Object[]{bytes[start + i] & 255}));
        }

        return out.toString();
    }

    /**
     * Swaps from both ends toward the middle in place; the middle byte of an odd-length array
     * stays put, and arrays of length 0 or 1 are unchanged.
     */
    private static void reverseBytes(byte[] bytes) {
        int end = bytes.length - 1;
        for (int i = 0; i < end; ++i, --end) {
            byte temp = bytes[i];
            bytes[i] = bytes[end];
            bytes[end] = temp;
        }

    }

    /**
     * Does nothing unless the packet is non-null, its length equals dataLength and its first byte
     * is 0xFF (-1 as a Java byte). The index packs a symbology in its low six bits and an app step
     * in its top two bits: index 70 (0x46) gives table entry 6, which is CODE128 on a 1D scanner,
     * and appStep 1.
     */
    void parseBarcode(boolean is2DScanner, int barcodeIndex, byte[] scannerData, int dataLength) {
        if (scannerData != null && scannerData.length == dataLength && scannerData[0] == -1) {
            this.dataType = DeviceType.BARCODE;
            if (is2DScanner) {
                this.barcodeSymbology = symbologyTable2D[barcodeIndex & 63];
            } else {
                this.barcodeSymbology = symbologyTable[barcodeIndex & 63];
            }

            this.appStep = (barcodeIndex & 192) >> 6;
            // Bit 7 of the second byte marks noncompliant data and the low seven bits hold the
            // quantity, so 0x85 gives NONCOMPLIANT with quantity 5.
            this.appDataType = (scannerData[1] & 128) > 0 ? AppDataType.NONCOMPLIANT : AppDataType.COMPLIANT;
            this.appQuantity = scannerData[1] & 127;
        }

    }

    /**
     * Cuts everything from the marker onward off data and reads the text after the closing bracket
     * as latitude,hemisphere;longitude,hemisphere;. The tag must contain every one of these commas
     * and semicolons, or substring throws.
     */
    void parseGpsTag() {
        int startGpsData = this.data.indexOf("<G|P/S]");
        if (startGpsData > -1) {
            String gpsTag = this.data.substring(startGpsData);
            this.data = this.data.substring(0, startGpsData);
            gpsTag = gpsTag.substring(gpsTag.indexOf("]") + 1);
            int endLatitude = gpsTag.indexOf(",");
            String latitude = gpsTag.substring(0, endLatitude);
            gpsTag = gpsTag.substring(endLatitude + 1);
            int endSouthTerm = gpsTag.indexOf(";");
            // Any hemisphere letter other than N (case-insensitive) counts as south, while only W
            // counts as west.
            boolean south = !"N".equalsIgnoreCase(gpsTag.substring(0, endSouthTerm));
            gpsTag = gpsTag.substring(endSouthTerm + 1);
            int endLongitude = gpsTag.indexOf(",");
            String longitude = gpsTag.substring(0, endLongitude);
            gpsTag = gpsTag.substring(endLongitude + 1);
            int endWestTerm = gpsTag.indexOf(";");
            boolean west = "W".equalsIgnoreCase(gpsTag.substring(0, endWestTerm));
            this.setCoordinates(south, west, latitude, longitude);
            // For example, 3745.1234,N;12230.5000,W; gives about 37.752056 and -122.508333.
            // Locale.US keeps the decimal separator a dot.
            this.gpsData = String.format(Locale.US, "%f,%f", this.latitude, this.longitude);
        }
    }

    /**
     * When the data is a key event, decodes the whole raw packet as text using the platform
     * default charset; any other type clears keyEvent.
     */
    void extractKeyEvent() {
        if (this.dataType == DeviceType.KEY_EVENT && this.rawData != null) {
            this.keyEvent = new String(this.rawData);
        } else {
            this.keyEvent = null;
        }
    }

    /**
     * Acts only on MSR data. Decryption is tried when both flags are set, and its text is cut at
     * the first <M/S|R] marker found after position 0. If decryption is not tried or returns null,
     * the plain rawData and data are used unchanged.
     */
    void decodeMsr(boolean isEncrypted, byte[] magEncKey) {
        if (this.dataType == DeviceType.MSR) {
            boolean processed = false;
            if (this.encrypted && isEncrypted) {
                byte[] decryption = this.decryptAes(magEncKey);
                if (decryption != null) {
                    this.msrRawData = decryption;
                    this.msrData = new String(this.msrRawData);
                    processed = true;
                    int endMsrString = this.msrData.indexOf("<M/S|R]");
                    if (endMsrString > 0) {
                        this.msrData = this.msrData.substring(0, endMsrString);
                    }
                }
            }

            if (!processed) {
                this.msrRawData = this.rawData;
                this.msrData = this.data;
            }
        }

    }

    /**
     * Because && binds tighter than ||, the UID-layout branch runs when deviceInfo is null, or
     * when the model is not KDC450UHF and the device is unverified. Otherwise the whole packet is
     * copied to nfcRawData and shown as hex.
     */
    void parseNfcData(KDCDeviceInfo deviceInfo) {
        if (deviceInfo == null || deviceInfo.getModel() != DeviceModel.KDC450UHF && !deviceInfo.isVerified()) {
            if (this.rawData == null || this.rawData.length < 1) {
                return;
            }

            // The first byte gives the UID length and must fit in the bytes after it; a byte of
            // 0x80 or more reads as negative and also stops parsing.
            byte uidSize = this.rawData[0];
            if (uidSize < 0 || uidSize > this.rawData.length - 1) {
                return;
            }

            byte[] nfcUidRawData = new byte[uidSize];
            System.arraycopy(this.rawData, 1, nfcUidRawData, 0, nfcUidRawData.length);
            this.nfcUid = toHexString(nfcUidRawData);
            // nfcUid must be formatted before this in-place reversal; for the bytes 04 A2 3B 1C
            // the two strings are 04A23B1C and 1C3BA204.
            reverseBytes(nfcUidRawData);
            this.nfcUidReversed = toHexString(nfcUidRawData);
            // Payload data starts at the fixed offset 16, whatever the UID length: a 20-byte
            // packet yields a 4-byte nfcRawData, and 16 bytes or fewer leave nfcData unset.
            if (this.rawData.length > 16) {
                this.nfcRawData = new byte[this.rawData.length - 16];
                System.arraycopy(this.rawData, 16, this.nfcRawData, 0, this.rawData.length - 16);
                this.nfcData = toHexString(this.nfcRawData);
            }
        } else {
            this.nfcRawData = new byte[this.rawData.length];
            System.arraycopy(this.rawData, 0, this.nfcRawData, 0, this.rawData.length);
            this.nfcData = toHexString(this.nfcRawData);
        }

    }

    /**
     * The first byte sets the data type when UhfDataType recognizes it; otherwise the current
     * value stays. Results are appended to the three lists, so a second call adds the same tags
     * again.
     */
    void parseUhfData() {
        if (this.rawData != null) {
            int tagLength = 0;
            if (this.rawData.length >= 1) {
                UhfDataType value = UhfDataType.getDataType(this.rawData[0] & 255);
                if (value != null) {
                    this.uhfDataType = value;
                }
            }

            // Each tag: length byte, RSSI byte, two frequency bytes, then the tag id
            for (int index = 1; index < this.rawData.length; ) {
                // The length byte includes the three header bytes and is read as signed, so a
                // value of 0x80 or more, or below 3, makes tagLength negative and ends parsing.
                // Tags already appended stay in the lists.
                tagLength = this.rawData[index] - 3;
                ++index;
                // A truncated last tag also ends parsing. For the packet [t, 07, C8, 03, 84, E2,
                // 00, 12, 34], tagLength is 4 and the check 2+4+3=9 passes for length 9. RSSI is
                // -56, the frequency is 0x0384 = 900 and the id is E2001234.
                if (tagLength < 0 || index + tagLength + 3 > this.rawData.length) {
                    return;
                }

                // An RSSI byte of 0xFF is stored as 0; any other byte keeps its signed value.
                this.uhfRssiList.add(this.rawData[index] == -1 ? 0 : (int) this.rawData[index]);
                ++index;
                this.uhfFrequencyList.add((double) (((this.rawData[index] & 255) << 8) + (this.rawData[index + 1] & 255)));
                index += 2;
                String id = toHexRange(this.rawData, index, tagLength);
                this.uhfList.add(id != null ? id : "");
                index += tagLength;
            }
        }

    }

    /**
     * Decrypts all of rawData with AES in ECB mode and no padding, so rawData must be a multiple
     * of 16 bytes and the key must be 16, 24 or 32 bytes long. Exceptions from getInstance and
     * doFinal are printed, and the method then returns null.
     */
    private byte[] decryptAes(byte[] key) {
        SecretKeySpec secret = new SecretKeySpec(key, "AES");

        Cipher cipher = null;
        try {
            cipher = Cipher.getInstance("AES/ECB/NoPadding");
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            e.printStackTrace();
        }
        if (cipher != null) {
            try {
                cipher.init(Cipher.DECRYPT_MODE, secret);
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            }

            try {
                return cipher.doFinal(this.rawData);
            } catch (IllegalBlockSizeException | BadPaddingException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    // Converts a ddmm.mmmm value to decimal degrees
    private float parseCoordinate(String coordinate) {
        // A null coordinate gives 0, and an unparsable one throws NumberFormatException. The whole
        // degrees are the value divided by 100 with the fraction dropped, and the remainder is
        // minutes: 3745.1234 gives 37 + 45.1234/60 ≈ 37.752056.
        float f = coordinate != null ? Float.valueOf(coordinate.trim()) : 0.0F;
        int i = (int) f / 100;
        f = (f - i * 100) / 60.0F;
        f += i;
        return f;
    }

    /**
     * Writes every field under the keys readFromParcel reads, and writes enums by ordinal, so a
     * null enum field would throw here.
     */
    public void writeToParcel(Parcel dest, int flags) {
        Bundle b = new Bundle();
        b.putBoolean("_isEncrypted", this.encrypted);
        b.putInt("_dataLength", this.dataLength);
        b.putByteArray("_rawData", this.rawData);
        b.putString("_data", this.data);
        b.putString("_gpsData", this.gpsData);
        b.putString("_record", this.record);
        b.putString("_nfcUID", this.nfcUid);
        b.putString("_nfcUIDReversed", this.nfcUidReversed);
        b.putString("_nfcData", this.nfcData);
        b.putByteArray("_nfcRawData", this.nfcRawData);
        b.putString("_msrData", this.msrData);
        b.putByteArray("_msrRawData", this.msrRawData);
        b.putSerializable("_timestamp", this.timestamp);
        b.putInt("_dataType", this.dataType.ordinal());
        b.putInt("_barcodeSymbology", this.barcodeSymbology.ordinal());
        b.putInt("_nfcTag", this.nfcTag.ordinal());
        b.putString("_keyEvent", this.keyEvent);
        b.putInt("_appStep", this.appStep);
        b.putInt("_appDataType", this.appDataType.ordinal());
        b.putInt("_appQuantity", this.appQuantity);
        b.putFloat("_longitude", this.longitude);
        b.putFloat("_latitude", this.latitude);
        b.putInt("_uhfDataType", this.uhfDataType.ordinal());
        b.putStringArrayList("_uhfList", this.uhfList);
        b.putIntegerArrayList("_uhfRssiList", this.uhfRssiList);
        // Skipped when the list is empty; readFromParcel turns the missing array back into an
        // empty list.
        if (this.uhfFrequencyList.size() > 0) {
            double[] frequencyList = new double[this.uhfFrequencyList.size()];

            for (int i = 0; i < this.uhfFrequencyList.size(); ++i)
                frequencyList[i] = this.uhfFrequencyList.get(i);

            b.putDoubleArray("_uhfFrequencyList", frequencyList);
        }

        dest.writeBundle(b);
    }

    static {
        // The entries at positions 12, 13 and 18 are UNDEFINED, so those low-bit values report no
        // symbology.
        symbologyTable = new BarcodeSymbology[]{
                BarcodeSymbology.EAN13, BarcodeSymbology.EAN8, BarcodeSymbology.UPCA, BarcodeSymbology.UPCE, BarcodeSymbology.CODE39, BarcodeSymbology.ITF14, BarcodeSymbology.CODE128, BarcodeSymbology.I2OF5, BarcodeSymbology.CODABAR, BarcodeSymbology.GS1128, BarcodeSymbology.CODE93, BarcodeSymbology.CODE35,
                BarcodeSymbology.UNDEFINED, BarcodeSymbology.UNDEFINED, BarcodeSymbology.BOOKLANDEAN, BarcodeSymbology.GS1_OMNI, BarcodeSymbology.GS1_LIMITED, BarcodeSymbology.GS1_EXPANDED, BarcodeSymbology.UNDEFINED
        };
        symbologyTable2D = new BarcodeSymbology[]{
                BarcodeSymbology.CODE32, BarcodeSymbology.TRIOPTIC, BarcodeSymbology.KOREA_POST, BarcodeSymbology.AUSTRALIAN_POST, BarcodeSymbology.BRITISH_POST, BarcodeSymbology.CANADIAN_POST, BarcodeSymbology.EAN8, BarcodeSymbology.UPCE, BarcodeSymbology.GS1128, BarcodeSymbology.JAPANESE_POST,
                BarcodeSymbology.KIX_POST, BarcodeSymbology.PLANET_CODE, BarcodeSymbology.OCR, BarcodeSymbology.POSTNET, BarcodeSymbology.CHINA_POST, BarcodeSymbology.MICROPDF417, BarcodeSymbology.TLC39, BarcodeSymbology.POSICODE, BarcodeSymbology.CODABAR, BarcodeSymbology.CODE39, BarcodeSymbology.UPCA,
                BarcodeSymbology.EAN13, BarcodeSymbology.I2OF5, BarcodeSymbology.S2OF5IATA, BarcodeSymbology.MSI, BarcodeSymbology.CODE11, BarcodeSymbology.CODE93, BarcodeSymbology.CODE128, BarcodeSymbology.CODE49, BarcodeSymbology.MATRIX2OF5, BarcodeSymbology.PLESSEY_CODE, BarcodeSymbology.CODE16K,
                BarcodeSymbology.CODABLOCK_F, BarcodeSymbology.PDF417, BarcodeSymbology.QR_CODE, BarcodeSymbology.TELEPEN, BarcodeSymbology.VERICODE, BarcodeSymbology.DATA_MATRIX, BarcodeSymbology.MAXICODE, BarcodeSymbology.GS1_OMNI, BarcodeSymbology.GS1_LIMITED, BarcodeSymbology.AZTEC_CODE,
                BarcodeSymbology.GS1_EXPANDED, BarcodeSymbology.HANXIN, BarcodeSymbology.UNDEFINED, BarcodeSymbology.DRIVER_LICENSE

        };
        nfcTagTypes = new NfcTagType[]{
                NfcTagType.NDEF_TYPE1, NfcTagType.NDEF_TYPE2, NfcTagType.RFID, NfcTagType.CALYPSO, NfcTagType.MIFARE_4K, NfcTagType.TYPE_A, NfcTagType.TYPE_B, NfcTagType.FELICA, NfcTagType.JEWEL, NfcTagType.MIFARE_1K, NfcTagType.MIFARE_UL_C, NfcTagType.MIFARE_UL,
                NfcTagType.MIFARE_DESFIRE, NfcTagType.ISO15693, NfcTagType.UNDEFINED
        };
    }
}
