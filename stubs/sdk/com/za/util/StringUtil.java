// Stand-in for the analytics SDK's string helper.
package com.za.util;

public class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
