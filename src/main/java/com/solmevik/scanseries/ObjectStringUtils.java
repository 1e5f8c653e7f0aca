/*
 * Calls toString on a non-null object and discards the result.
 */
package com.solmevik.scanseries;

public final class ObjectStringUtils {

	public static void toStringQuietly(final Object item) {
        if (item != null) {
            item.toString();
        }
    }

}
