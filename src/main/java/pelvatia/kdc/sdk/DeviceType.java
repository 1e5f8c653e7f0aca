/*
 * Device types in a fixed declaration order, with UNKNOWN first.
 */
package pelvatia.kdc.sdk;

/**
 * Device types.
 */
public enum DeviceType {

    UNKNOWN,

    BARCODE,

    MSR,

    NFC,

    GPS,

    KEY_EVENT,

    UHF_LIST,

    POS_MSR,

    POS_PINBLOCK,

    POS_EMV
}
