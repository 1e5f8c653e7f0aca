/*
 * Declares an empty final class with no fields or methods.
 */
package pelvatia.kdc.sdk;

public final class KdcUtils
{
}
