/*
 * Declares an empty public class with no fields or methods.
 */
package com.solmevik.scanseries;

public class DataBindingTriggerClass {
}
