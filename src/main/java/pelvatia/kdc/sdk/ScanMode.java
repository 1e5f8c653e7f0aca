package pelvatia.kdc.sdk;

/**
 * scan mode of service.
 */
public enum ScanMode {
	/**
	 * Enable the ability to handle data only when the scan button is held down.
	 */
	SCAN_BUTTON_ONLY,

	/** Enables scan data to be handled when the button is pressed up and down. */
	UP_DOWN_SCAN,

	/**
	 * Enable scan data to be handled with all buttons
	 */
	ALL_BUTTONS
}
