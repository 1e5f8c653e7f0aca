package pelvatia.kdc.sdk;

/**
 * Define connection types.
 *
 */
public enum ConnectionType {
	/** No connection */
	NONE,

	/** Bluetooth classic */
	BLUETOOTH_CLASSIC,

	/** Bluetooth Smart (low energy) */
	BLUETOOTH_SMART,

	/** EzVSP Service */
	EZVSP,

	/** USB host */
	USB_HOST
}
