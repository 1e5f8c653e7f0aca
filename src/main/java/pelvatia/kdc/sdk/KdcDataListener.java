/*
 * Receives incoming bytes with their length; the BLE connection passes the array's full length.
 */
package pelvatia.kdc.sdk;

interface KdcDataListener
{
    void onDataReceived(byte[] data, int length);
}
