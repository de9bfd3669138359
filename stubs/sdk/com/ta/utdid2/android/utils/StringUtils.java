// Stand-in for the device-id SDK's StringUtils, which no registry serves: the one member the app calls.
package com.ta.utdid2.android.utils;

public class StringUtils {
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
