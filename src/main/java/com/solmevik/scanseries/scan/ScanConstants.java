/*
 * Declares an empty final class with no members.
 */
package com.solmevik.scanseries.scan;

public final class ScanConstants {

}
