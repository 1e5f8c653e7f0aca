package com.solmevik.scanseries.util;

public class StringMatcher {


    /**
     * Checks only from the first text character equal to pattern's first; a mismatch after a
     * partial match returns false. match("aab","ab") is false, match("xab","ab") is true. An empty
     * pattern throws StringIndexOutOfBoundsException.
     */
    public  static boolean match (String text, String pattern)
    {
        int i=0, // position inside text
                j=0; // position inside pattern
        boolean isMatch = false;
        // Sanity check. If any of the inputs is null return false
        if ( text == null || pattern == null)
            return isMatch;

        // If pattern's length is greater than text's length,
        // return. This is useful in cases where the length of the
        // text to search in string array is too small
        if ( pattern.length() > text.length())
            return isMatch;

        // Main loop to match text with pattern
        while (true)
        {
            // If the characters match
            if ( pattern.charAt(i) == text.charAt(j) )
            {
                // i walks the pattern, j walks the text.
                i++; j++;
            }
            else
            {
                if (i > 0)
                    break;
                else
                    j++;
            }

            // We've found a match
            if (i == pattern.length()) {
                isMatch = true;
                break;
            }

            // If we've reached end of the text string
            // It does not contain the pattern
            if (j == text.length())
                break;
        }
        return isMatch;
    }
}
