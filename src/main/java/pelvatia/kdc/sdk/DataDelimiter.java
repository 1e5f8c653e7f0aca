/*
 * Looks up a delimiter by ordinal, so 0 gives NONE and 4 gives SEMICOLON; any other value gives
 * null.
 */
package pelvatia.kdc.sdk;

public enum DataDelimiter {
	NONE,
	TAB,
	SPACE,
	COMMA,
	SEMICOLON;

	static DataDelimiter GetDataDelimiter(int value){
		for(DataDelimiter delimiter : DataDelimiter.values()){
			if(delimiter.ordinal() == value){
				return delimiter;
			}
		}

		return null;
	}
}
