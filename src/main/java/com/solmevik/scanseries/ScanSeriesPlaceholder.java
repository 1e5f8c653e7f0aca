/*
 * Declares an empty final class with no fields or methods.
 */
package com.solmevik.scanseries;

public final class ScanSeriesPlaceholder {
}
