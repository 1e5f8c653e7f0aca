/*
 * Declares an empty final class with no members, state or behavior.
 */
package com.solmevik.scanseries;

public final class EmptyMarker {
}
