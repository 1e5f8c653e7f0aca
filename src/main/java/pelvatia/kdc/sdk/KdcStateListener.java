/*
 * Receives the device wrapper and its new integer connection state code.
 */
package pelvatia.kdc.sdk;

interface KdcStateListener
{
    void onStateChanged(KDCDevice device, int status);
}
