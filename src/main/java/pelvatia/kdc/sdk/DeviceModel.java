/*
 * Fixed catalog of scanner models: each constant pairs a one-character model code with a display
 * name and fourteen capability flags. The constructor stores the flags, and one package-private
 * getter per flag reads them back.
 */
package pelvatia.kdc.sdk;

enum DeviceModel
{
    /**
     * Flag columns after the code and name follow the constructor order: 2D, MSR, GPS, NFC, UHF,
     * CDMA, WiFi, Keypad, Vib, Disp, Barcode, POS, Passport, FingerPrint; e.g. this row sets only
     * Disp and Barcode.
     */
    KDC100("2", "KDC100", false, false, false, false, false, false, false, false, false, true, true, false, false, false), 
    KDC200("3", "KDC200", false, false, false, false, false, false, false, false, false, true, true, false, false, false), 
    KDC250("7", "KDC250", false, false, true, false, false, false, false, false, false, true, true, false, false, false), 
    KDC300("5", "KDC300", true, false, false, false, false, false, false, false, false, true, true, false, false, false), 
    KDC410("8", "KDC410", false, false, false, false, false, false, false, false, false, false, true, false, false, false), 
    KDC420("9", "KDC420", true, false, false, false, false, false, false, false, false, false, true, false, false, false), 
    /**
     * Codes are case-sensitive single characters: "A" here is KDC415 while "a" is KDC500.
     */
    KDC415("A", "KDC415", false, true, false, false, false, false, false, false, false, false, true, false, false, false), 
    KDC425("B", "KDC425", true, true, false, false, false, false, false, false, false, false, true, false, false, false), 
    /**
     * KDC430 has every flag false; with KDC500 and UNKNOWN it is one of three constants whose
     * IsBarcode() returns false.
     */
    KDC430("C", "KDC430", false, true, false, false, false, false, false, false, false, false, false, false, false, false), 
    /**
     * Here GPS, NFC, Keypad, Vib, Disp and Barcode are true and the other eight flags are false;
     * the C variant on the next line differs only by 2D.
     */
    KDC350L("E", "KDC350L", false, false, true, true, false, false, false, true, true, true, true, false, false, false), 
    KDC350C("F", "KDC350C", true, false, true, true, false, false, false, true, true, true, true, false, false, false), 
    KDC450("G", "KDC450", true, false, false, true, false, false, false, false, false, false, true, false, false, false), 
    KDC350L2("J", "KDC350L2", false, false, true, true, false, false, false, true, true, true, true, false, false, false), 
    KDC350C2("K", "KDC350C2", true, false, true, true, false, false, false, true, true, true, true, false, false, false), 
    KDC415R2("L", "KDC415R2", false, true, false, true, false, false, false, false, false, false, true, false, false, false), 
    KDC425R2("M", "KDC425R2", true, true, false, true, false, false, false, false, false, false, true, false, false, false), 
    KDC411("N", "KDC411", false, false, false, false, false, false, false, false, false, false, true, false, false, false), 
    KDC421("O", "KDC421", true, false, false, false, false, false, false, false, false, false, true, false, false, false), 
    KDC350C2KT("P", "KDC350C2KT", true, false, false, false, false, false, false, false, true, true, true, false, false, false), 
    /**
     * The KDC20 and KDC30 rows set Vib and Barcode but not Disp.
     */
    KDC20("Q", "KDC20", false, false, false, false, false, false, false, false, true, false, true, false, false, false), 
    KDC20i("R", "KDC20i", false, false, false, false, false, false, false, false, true, false, true, false, false, false), 
    KDC30("S", "KDC30", true, false, false, false, false, false, false, false, true, false, true, false, false, false), 
    KDC30i("T", "KDC30i", true, false, false, false, false, false, false, false, true, false, true, false, false, false), 
    KBMXP67("U", "KBMXP67", false, false, false, false, false, false, false, false, false, false, true, false, false, false), 
    /**
     * KDC450UHF and the two KDC470 rows are the only constants with the UHF flag set.
     */
    KDC450UHF("V", "KDC450UHF", true, false, false, false, true, false, false, false, false, false, true, false, false, false), 
    /**
     * CDMA is set only on the two CDMA constants, and WiFi only on the two WiFi constants.
     */
    KDC350C2CDMA("W", "KDC350C2CDMA", true, false, false, true, false, true, false, false, true, true, true, false, false, false), 
    KDC350C2WiFi("X", "KDC350C2WiFi", true, false, false, true, false, false, true, true, true, true, true, false, false, false), 
    KDC350L2CDMA("Y", "KDC350L2CDMA", false, false, false, true, false, true, false, false, true, true, true, false, false, false), 
    KDC350L2WiFi("Z", "KDC350L2WiFi", false, false, false, true, false, false, true, true, true, true, true, false, false, false), 
    /**
     * KDC500 sets POS but not Barcode, unlike its L and C variants, which set both.
     */
    KDC500("a", "KDC500", false, true, false, true, false, false, false, false, true, false, false, true, false, false), 
    KDC500L("b", "KDC500L", false, true, false, true, false, false, false, false, true, false, true, true, false, false), 
    KDC500C("c", "KDC500C", true, true, false, true, false, false, false, false, true, false, true, true, false, false), 
    KDC20D("d", "KDC20D", false, false, false, false, false, false, false, false, true, false, true, false, false, false), 
    KDC350D2("e", "KDC350D2", false, false, true, true, false, false, false, false, true, true, true, false, false, false), 
    /**
     * The display name can differ from the constant name, as "KDC470L/D" does here; Passport and
     * FingerPrint are set only on the two KDC470 rows.
     */
    KDC470LD("f", "KDC470L/D", false, false, false, true, true, false, false, false, false, false, true, false, true, true), 
    KDC470C("g", "KDC470C", true, false, false, true, true, false, false, false, false, false, true, false, true, true), 
    KDC270LD("h", "KDC270L/D", false, false, false, false, false, false, false, false, true, true, true, false, false, false), 
    KDC270C("i", "KDC270C", true, false, false, false, false, false, false, false, true, true, true, false, false, false), 
    KDC280LD("j", "KDC280L/D", false, false, false, false, false, false, false, false, true, true, true, false, false, false), 
    KDC280C("k", "KDC280C", true, false, false, false, false, false, false, false, true, true, true, false, false, false), 
    /**
     * UNKNOWN has every capability flag false.
     */
    UNKNOWN("", "Unknown", false, false, false, false, false, false, false, false, false, false, false, false, false, false);

    /**
     * Fields are package-private and not final, so code in this package can read them directly as
     * well as through the getters.
     */
    String _modelNumber;
    String _modelName;
    boolean _is2D, _isMSR, _isGPS, _isNFC, _isUHF, _isCDMA, _isWiFi, _isKeypad, _isVib, _isDisp, _isBarcode, _isPOS, _isPassport, _isFingerPrint;

    /**
     * Parameter order must match each constant's argument list exactly; because the fourteen
     * booleans are positional, a shifted or swapped argument still compiles and silently changes
     * capabilities.
     */
    DeviceModel(String modelNumber, String modelName, boolean is2D, boolean isMsr, boolean isGps, boolean isNfc, boolean isUhf, boolean isCdma, boolean isWiFi, boolean isKeypad, boolean isVib, boolean isDisp, boolean isBarcode, boolean isPos, boolean isPassport, boolean isFingerPrint) {
        this._modelNumber = modelNumber;
        this._modelName = modelName;
        this._is2D = is2D;
        this._isMSR = isMsr;
        this._isGPS = isGps;
        this._isNFC = isNfc;
        this._isUHF = isUhf;
        this._isCDMA = isCdma;
        this._isWiFi = isWiFi;
        this._isKeypad = isKeypad;
        this._isVib = isVib;
        this._isDisp = isDisp;
        this._isBarcode = isBarcode;
        this._isPOS = isPos;
        this._isPassport = isPassport;
        this._isFingerPrint = isFingerPrint;
    }

    /**
     * Each getter returns its field unchanged; Is2DModel covers _is2D, and every other flag has a
     * matching Is accessor.
     */
    String GetModelName() { return _modelName; }
    String GetModelNumber() { return _modelNumber; }
    boolean Is2DModel() { return _is2D; }
    boolean IsBarcode() { return _isBarcode; }
    boolean IsCDMA() { return _isCDMA; }
    boolean IsDisp() { return _isDisp; }
    boolean IsFingerPrint() { return _isFingerPrint; }
    boolean IsGPS() { return _isGPS; }
    boolean IsKeypad() { return _isKeypad; }
    boolean IsMSR() { return _isMSR; }
    boolean IsNFC() { return _isNFC; }
    boolean IsPOS() { return _isPOS; }
    boolean IsPassport() { return _isPassport; }
    boolean IsUHF() { return _isUHF; }
    boolean IsVib() { return _isVib; }
    boolean IsWiFi() { return _isWiFi; }
}
