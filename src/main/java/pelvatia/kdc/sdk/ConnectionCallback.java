package pelvatia.kdc.sdk;

/**
 * Connection events of a reader: the transport's connection changes (codes 0, 3 to 8) and the
 * device events passed on to the application.
 */
interface ConnectionCallback
{
    void onConnectionChangedEx(KDCDevice kdcDevice, int eventCode);

    void onDeviceEvent(KDCDevice device, int event);
}
