// Stand-in for the Socialize library (com.socialize.util): string helpers.
package com.socialize.util;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
