package pelvatia.kdc.sdk;

/**
 * Defaults: semicolon delimiter, CR and LF endings, GPS data on, and every other option off.
 */
class OutputConfig {
	DataDelimiter delimiter = DataDelimiter.SEMICOLON;
	LineEnding lineEnding = LineEnding.CRnLF;

	boolean includeTime = false;
	boolean includeType = false;
	boolean includeSerial = false;
	boolean includeGps = true;
	boolean includeAppQuantity = false;
}
