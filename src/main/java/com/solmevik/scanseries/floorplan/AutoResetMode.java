/*
 * Source-only int constants for auto-reset modes. Parser turns any int into one of the four
 * values.
 */
package com.solmevik.scanseries.floorplan;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * With SOURCE retention the annotation is dropped at compile time and serves only for compile-time
 * checks of annotated ints.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface AutoResetMode {

    int OVER = 1;
    int UNDER = 0;
    int ALWAYS = 2;
    int NEVER = 3;

    class Parser {

        @AutoResetMode
        public static int fromInt(int value) {
            // Values 1, 2 and 3 map to themselves. Any other value, such as 0, 7 or -1, falls back
            // to UNDER.
            switch(value){
                case OVER:
                    return OVER;
                case ALWAYS:
                    return ALWAYS;
                case NEVER:
                    return NEVER;
                default:
                    return UNDER;
            }
        }
    }
}
