/*
 * Looks up a format by ordinal: 0 gives BARCODE_ONLY, 1 gives PACKET_DATA, and any other value
 * gives null.
 */
package pelvatia.kdc.sdk;

public enum DataFormat {
	BARCODE_ONLY,
	PACKET_DATA;

	static DataFormat GetDataFormat(int value){
		for(DataFormat format : DataFormat.values()){
			if(format.ordinal() == value){
				return format;
			}
		}

		return null;
	}
}
