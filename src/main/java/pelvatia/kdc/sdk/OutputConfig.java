package pelvatia.kdc.sdk;

/**
 * Defaults: semicolon delimiter, CR and LF endings, acknowledgement on, and every other option
 * off.
 */
class OutputConfig {
	DataDelimiter delimiter = DataDelimiter.SEMICOLON;
	LineEnding lineEnding = LineEnding.CRnLF;

	boolean useHeader = false;
	boolean useTrailer = false;
	boolean showTimestamp = false;
	boolean enableAck = true;
	boolean verbose = false;
}
