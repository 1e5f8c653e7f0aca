/*
 * Final class with no fields, constructors or methods of its own.
 */
package com.solmevik.scanseries.common.base;

public final class EmptyBaseHelper {
}
