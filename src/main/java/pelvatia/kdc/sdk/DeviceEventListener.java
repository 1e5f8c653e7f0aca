/*
 * Callback receiving a device wrapper of any payload type with an integer state.
 */
package pelvatia.kdc.sdk;

public interface DeviceEventListener
{
    void onDeviceEvent(final KDCDevice<?> device, final int state);
}
