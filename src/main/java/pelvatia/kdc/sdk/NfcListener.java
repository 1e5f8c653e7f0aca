/*
 * Single callback receiving a KDCData value through NFCDataReceived.
 */
package pelvatia.kdc.sdk;

public interface NfcListener
{
    void NFCDataReceived(KDCData NfcData);
}
