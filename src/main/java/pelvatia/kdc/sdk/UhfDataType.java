package pelvatia.kdc.sdk;

/**
 * Layout of the tag records in a UHF list packet, given by its first byte.
 */
public enum UhfDataType {
    EPC,
    RSSI_EPC,
    RSSI_PC_EPC;

    /**
     * Lookup by ordinal: 0 is EPC, 1 RSSI_EPC, 2 RSSI_PC_EPC, anything else null.
     */
    static UhfDataType getDataType(int value) {
        for (UhfDataType type : UhfDataType.values()) {
            if (type.ordinal() == value) {
                return type;
            }
        }

        return null;
    }
}
