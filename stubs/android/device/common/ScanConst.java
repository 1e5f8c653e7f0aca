package device.common;

/**
 * Stand-in for the vendor device SDK's device.common.ScanConst (not the vendor's code). The app
 * reads the symbology ids reflectively from SymbologyID's public static int fields and switches
 * them on by number; this stand-in numbers them 1 to 50.
 */
public class ScanConst {
    /** Intent action the scanner broadcasts when a decode result is ready. */
    public static final String INTENT_USERMSG = "device.common.USERMSG";

    public static class SymbologyID {
        public static int SYM_1 = 1, SYM_2 = 2, SYM_3 = 3, SYM_4 = 4, SYM_5 = 5, SYM_6 = 6, SYM_7 = 7, SYM_8 = 8,
                SYM_9 = 9, SYM_10 = 10, SYM_11 = 11, SYM_12 = 12, SYM_13 = 13, SYM_14 = 14, SYM_15 = 15,
                SYM_16 = 16, SYM_17 = 17, SYM_18 = 18, SYM_19 = 19, SYM_20 = 20, SYM_21 = 21, SYM_22 = 22,
                SYM_23 = 23, SYM_24 = 24, SYM_25 = 25, SYM_26 = 26, SYM_27 = 27, SYM_28 = 28, SYM_29 = 29,
                SYM_30 = 30, SYM_31 = 31, SYM_32 = 32, SYM_33 = 33, SYM_34 = 34, SYM_35 = 35, SYM_36 = 36,
                SYM_37 = 37, SYM_38 = 38, SYM_39 = 39, SYM_40 = 40, SYM_41 = 41, SYM_42 = 42, SYM_43 = 43,
                SYM_44 = 44, SYM_45 = 45, SYM_46 = 46, SYM_47 = 47, SYM_48 = 48, SYM_49 = 49, SYM_50 = 50;
    }
}
