/*
 * Single callback receiving a KDCData value through MSRDataReceived.
 */
package pelvatia.kdc.sdk;

public interface MsrListener
{
	void MSRDataReceived(KDCData msrData);
}
