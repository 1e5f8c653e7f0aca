package pelvatia.kdc.sdk;

/**
 * Receives the device together with its new connection state code.
 */
public interface ConnectionStateListener
{
    /**
     * called when connection state is changed
     *
     * @param device    connected Device
     * @param state     connection state
     */
    void onStateChanged(KDCDevice<?> device, int state);
}
