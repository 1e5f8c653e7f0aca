/*
 * Single-method callback receiving a KDCData value, same shape as BarcodeDataListener.
 */
package pelvatia.kdc.sdk;

public abstract interface DataReceivedListener
{
    public abstract void DataReceived(KDCData data);
}
