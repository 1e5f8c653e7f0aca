/*
 * Holds the preference key for a stored ciphertext wrapper and a preferences file name pattern
 * with one %s placeholder.
 */
package com.solmevik.scanseries.login;

public final class ConstantsKt {

    public static final String CIPHERTEXT_WRAPPER = "scanseries_ciphertext_wrapper";
    public static final String SHARED_PREFS_FILENAME = "scanseries_biometric_prefs_%s";

}
