package com.solmevik.scanseries.db;

/**
 * An alias entry for an attribute combo; the screens only keep lists of them.
 */
public class alias {
}
