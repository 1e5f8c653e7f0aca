/*
 * Enumerates three classifications of app data: unknown, compliant and noncompliant.
 */
package pelvatia.kdc.sdk;

public enum AppDataType
{
    UNKNOWN,
    COMPLIANT,
    NONCOMPLIANT
}
