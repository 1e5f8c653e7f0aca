package pelvatia.kdc.sdk;

/**
 * Single-method callback, so it can be supplied as a lambda.
 */
public interface PosDataListener {
	void onPosData(KPOSData data);
}
