package pelvatia.kdc.sdk;

/**
 * Receives GPS data reported by the KDC device.
 */
public interface GpsDataListener
{
    /**
     * called when GPS data is received from KDC device
     *
     * @param kdcData   contains received data from KDC device
     */
    void GPSDataReceived(KDCData kdcData);
}
