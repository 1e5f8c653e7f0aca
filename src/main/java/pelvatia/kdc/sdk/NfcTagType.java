package pelvatia.kdc.sdk;

/**
 * NFC tag types a KDC reader reports; KDCData maps the reader's tag index through nfcTagTypes.
 */
public enum NfcTagType {
    UNDEFINED,
    NDEF_TYPE1,
    NDEF_TYPE2,
    RFID,
    CALYPSO,
    MIFARE_4K,
    TYPE_A,
    TYPE_B,
    FELICA,
    JEWEL,
    MIFARE_1K,
    MIFARE_UL_C,
    MIFARE_UL,
    MIFARE_DESFIRE,
    ISO15693
}
