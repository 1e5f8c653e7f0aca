/*
 * Declares an empty final class with no fields or methods of its own.
 */
package pelvatia.kdc.sdk;

public final class KdcReserved
{
}
