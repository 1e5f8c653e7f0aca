/*
 * Single-method callback that is handed a KDCDevice wrapper.
 */
package pelvatia.kdc.sdk;

public interface DeviceListener
{
    void onDevice(KDCDevice device);
}
