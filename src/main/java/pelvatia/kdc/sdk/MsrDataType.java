package pelvatia.kdc.sdk;

public enum MsrDataType {
    PAYLOAD,
    PACKET;

    /**
     * Lookup by ordinal: 0 is PAYLOAD, 1 PACKET, anything else null.
     */
    static MsrDataType GetMSRDataType(int value){
        for(MsrDataType type : MsrDataType.values()){
            if(type.ordinal() == value){
                return type;
            }
        }

        return null;
    }
}
