/*
 * Receives the device wrapper and an integer SDK error code for a failure.
 */
package pelvatia.kdc.sdk;

interface KdcErrorListener
{
    void onError(KDCDevice device, int errorCode);
}
