/*
 * Holds one flow-calculation row as five strings (index, size, pitot, coefficient, total) and
 * works out total from the others. For a type containing
 * CalculateFlowActivity.PUMP_TEST_HOSE_MONSTER, total is read from a per-size integer table, using
 * the whole-number pitot as the index. For any other type it comes from a formula over size, pitot
 * and coefficient. A row is carried either as a Parcel, written and read as a five-string array in
 * the same order, or as a pipe-separated line that toString writes and the String constructor
 * parses. Type is not stored, so every caller of calculate passes it in again.
 */
package com.solmevik.scanseries;

import android.os.Parcel;
import android.os.Parcelable;

public class CalculateFlowItem  implements Parcelable {
    int[] bb_hm_fourinchchart = { 766, 856, 938, 1013, 1083, 1149, 1211, 1247, 1303, 1356, 1407, 1456, 1504, 1550, 1595, 1639, 1682, 1723, 1764, 1803, 1842,
            1880, 1917, 1954, 1990, 2025, 2059, 2093, 2127, 2160, 2192, 2224, 2256, 2263, 2293, 2323, 2353, 2382, 2411, 2439, 2468, 2495, 2523,
            2550, 2577, 2604, 2630, 2657, 2683, 2708 };

    /**
     * Each chart is indexed directly by the pitot value. Entry 0 holds 0 and the last index is
     * 108, so every pitot choice from 1 to 108 that the list adapter offers for this size lands
     * inside the table.
     */
    int[] hm_1_125_chart = { 0, 37, 53, 65, 75, 84, 92, 99, 106, 112, 118, 124, 129, 135, 140, 145, 149, 154, 159, 163, 167,
            171, 175, 179, 183, 187, 191, 194, 198, 201, 205, 208, 211, 215, 218, 221, 224, 227, 230, 233, 236, 239, 242,
            245, 248, 251, 253, 256, 259, 262, 264, 267, 269, 272, 275, 277, 280, 282, 285, 287, 289, 292, 294, 297, 299,
            301, 304, 306, 308, 310, 313, 315, 317, 319, 321, 324, 326, 328, 330, 332, 334, 336, 338, 340, 342, 344, 346,
            349, 351, 352, 354, 356, 358, 360, 362, 364, 366, 368, 370, 372, 374, 375, 377, 379, 381, 383, 385, 386, 388 };

    int[] hm_1_75_chart = { 0, 89, 126, 154, 178, 199, 218, 236, 252, 267, 282, 295, 308, 321, 333, 345, 356, 367, 378, 388,
            398, 408, 418, 427, 436, 445, 454, 463, 471, 479, 488, 496, 504, 511, 519, 527, 534, 542, 549, 556, 563, 570,
            577, 584, 591, 597, 604, 610, 617, 623, 630, 636, 642, 648, 654, 660, 666, 672, 678, 684, 690, 695, 701, 707,
            712, 718, 723, 729, 734, 740, 745, 750, 756, 761, 766, 771, 776, 781, 786, 791, 796, 801, 806, 811, 816, 821,
            826, 831, 835, 840, 845, 849, 854, 859, 863, 868, 872, 877, 881, 886, 890, 895, 899, 904, 908, 912, 917, 921,
            925 };

    int[] hm_2_5_chart = { 0, 169, 239, 292, 337, 377, 413, 447, 478, 507, 533, 559, 584, 608, 631, 653, 675, 695, 716,
            735, 754, 773, 791, 809, 826, 843, 860, 876, 893, 908, 924, 939, 954, 969, 984, 998, 1012, 1026, 1040, 1053,
            1067, 1080, 1093, 1106, 1119, 1131, 1144, 1156, 1168, 1180, 1192, 1204, 1216, 1228, 1239, 1251, 1262, 1273,
            1284, 1295, 1306, 1317, 1328, 1338, 1349, 1359, 1370, 1380, 1390, 1401, 1411, 1421, 1431, 1441, 1451, 1460,
            1472, 1482, 1491, 1501, 1510, 1520, 1529, 1538, 1548, 1557, 1566, 1575, 1584, 1593, 1602, 1611, 1620, 1628,
            1637, 1646, 1654, 1663, 1672, 1680, 1689, 1697, 1705, 1714, 1722, 1730, 1738, 1747, 1755 };

    /**
     * Indices 0 to 9 hold 0 and the last index is 75. For sizes "4" and "4 1/2" the adapter offers
     * pitot values 10 to 75 only, so just the non-zero entries are reachable from the picker; the
     * 4 1/2 chart below has the same layout.
     */
    int[] hm_4_chart = {0,0,0,0,0,0,0,0,0,0,1074,1126,1177,1225,1271,1315,1359,1400,1441,1480,1519,1556,1593,1629,1664,1698,
                         1732,1765,1797,1829,1860,1891,1921,1951,1980,2009,2038,2066,2094,2121,2148,2175,2201,2227,2253,2278,
                         2303,2328,2353,2377,2402,2425,2449,2473,2496,2519,2542,2564,2587,2609,2631,2653,2674,2696,2717,2738,
                         2759,2780,2801,2821,2842,2862,2882,2902,2922,2941};

    int[] hm_4_5_chart = {0,0,0,0,0,0,0,0,0,0,1047,1098,1147,1194,1239,1282,1324,1365,1405,1443,1481,1517,1553,1588,1622,
                         1656,1688,1720,1752,1783,1814,1843,1873,1902,1931,1959,1987,2014,2041,2068,2094,2120,2146,2171,
                         2196,2221,2246,2270,2294,2318,2341,2365,2388,2410,2433,2456,2478,2500,2522,2543,2565,2586,2607,
                         2628,2649,2669,2690,2710,2730,2750,2770,2790,2809,2829,2848,2867};

    public String index;
    public String size;
    public String pitot;
    public String coefficient;
    public String total;

    /**
     * Computes total straight away from the given type. With the formula type and an empty field,
     * total keeps its default of null.
     */
    public CalculateFlowItem(String index, String type, String size, String pitot, String coefficient)
    {
         this.index = index;
         this.size = size;
         this.pitot = pitot;
         this.coefficient = coefficient;

         // calculate total
        calculate(type);
    }

    public void calculate(String type)
    {
        // The branch is chosen by a substring test on type, not by equality. In the formula branch
        // a null or empty size, pitot or coefficient leaves total as it was. The hose-monster
        // branch instead clears total to "" in that case.
        if (type.contains(CalculateFlowActivity.PUMP_TEST_HOSE_MONSTER)) {

            // calculate depending on size and pitot
            if ((size != null) && (size.length() > 0) && ((pitot != null)&&(pitot.length() > 0)) && isInteger(pitot)) {
                // Example: size "1 3/4" with pitot "4" reads hm_1_75_chart[4] = 178, so total
                // becomes "178". A pitot such as "4.5" fails isInteger and gives "". A size
                // outside the five labels gives the text "calc".
                int chartIndex = Integer.parseInt(pitot);

                if (size.equals("1 1/8")) {
                    total = chartValue(hm_1_125_chart, chartIndex);
                } else if (size.equals("1 3/4")) {
                    total = chartValue(hm_1_75_chart, chartIndex);
                } else if (size.equals("2 1/2")) {
                    total = chartValue(hm_2_5_chart, chartIndex);
                } else if (size.equals("4")) {
                    total = chartValue(hm_4_chart, chartIndex);
                } else if (size.equals("4 1/2")) {
                    total = chartValue(hm_4_5_chart, chartIndex);
                } else {
                    total = "calc";
                }
            } else {
                total = "";
            }


        } else {
            // calculate depending on size, pitot and coefficient
            if ((size != null) && (size.length() > 0) && ((pitot != null)&&(pitot.length() > 0)) && ((coefficient != null)&&(coefficient.length() > 0)) ) {
                double sizeNum = lookupSize(size);
                // Example: coefficient "1.00" with size "2 1/2" (2.5, squared to 6.25) and pitot
                // "16" (square root 4) gives 29.8 × 1 × 6.25 × 4 = 745, written as "745.0". An
                // unrecognised size maps to 0 and so yields "0.0".
                double fTotal = 29.8 * Double.parseDouble(coefficient) * Math.pow(sizeNum, 2) * Math.sqrt(Double.parseDouble(pitot));
                total = String.format("%.01f", fTotal);
            }
        }
    }

    /**
     * Returns "" instead of throwing when the index falls outside the chart, for example a pitot
     * of "-3" or "200".
     */
    private String chartValue(int[] chart, int chartIndex) {
        if (chartIndex < 0 || chartIndex >= chart.length) {
            return "";
        }
        return String.format("%d", chart[chartIndex]);
    }

    /**
     * Uses the same five labels as calculate's chart branch. Any other label, including "",
     * returns 0.
     */
    public double lookupSize(String size) {
        if (size.equals("1 1/8")) {
            return 1.125;
        } else if (size.equals("1 3/4")) {
            return 1.75;
        } else if (size.equals("2 1/2")) {
            return 2.5;
        } else if (size.equals("4")) {
            return 4;
        } else if (size.equals("4 1/2")) {
            return 4.5;
        } else {
            return 0;
        }
    }

    public CalculateFlowItem(Parcel in) {
        // The array has exactly five slots to match the five strings that writeToParcel writes.
        String[] data = new String[5];
        in.readStringArray(data);
        // the order needs to be the same as in writeToParcel() method
        index = data[0];
        size = data[1];
        pitot = data[2];
        coefficient = data[3];
        total = data[4];
    }

    public CalculateFlowItem(String line)
    {
        // The limit of -1 keeps trailing empty fields, so "1||||" still splits into five parts.
        // The text "null", which toString writes for null fields, turns back into null, except for
        // index, which is kept as given. A line with fewer than four separators throws
        // ArrayIndexOutOfBoundsException.
        String[] parts = line.split("\\|",-1);
        index = parts[0];
        size = parts[1].equals("null") ? null : parts[1];
        pitot = parts[2].equals("null") ? null : parts[2];
        coefficient = parts[3].equals("null") ? null : parts[3];
        total = parts[4].equals("null") ? null : parts[4];
    }

    @Override
    public String toString() {
        // Null fields are printed as "null", for example "2|2 1/2|16|null|745.0". The String
        // constructor reverses this.
        return String.format("%s|%s|%s|%s|%s", index, size, pitot, coefficient, total);
    }

    /**
     * Android calls this to rebuild items from a Parcel through the Parcel constructor.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public CalculateFlowItem createFromParcel(Parcel in) {
            return new CalculateFlowItem(in);
        }

        @Override
        public CalculateFlowItem[] newArray(int size) {
            return new CalculateFlowItem[size];
        }

    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(new String[] {index, size, pitot, coefficient, total});
    }

    /**
     * Example: "16" and "-3" return true, while "", "4.5" and "abc" return false.
     */
    public boolean isInteger(final String str) {
        try {
            Integer.parseInt(str);
        } catch (final NumberFormatException e) {
            return false;
        }
        return true;
    }
}
