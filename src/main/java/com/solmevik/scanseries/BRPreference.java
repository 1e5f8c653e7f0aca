/*
 * Declares an empty final class with no members.
 */
package com.solmevik.scanseries;

public final class BRPreference {}
