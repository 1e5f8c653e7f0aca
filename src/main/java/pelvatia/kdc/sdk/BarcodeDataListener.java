/*
 * Single-method callback that is handed a KDCData value per invocation.
 */
package pelvatia.kdc.sdk;

public abstract interface BarcodeDataListener
{
    public abstract void BarcodeDataReceived(KDCData data);
}
