/*
 * Holds one constant, _all, set to zero.
 */
package com.solmevik.scanseries;

public class BR {
        public static final int _all = 0x00000000;
}
