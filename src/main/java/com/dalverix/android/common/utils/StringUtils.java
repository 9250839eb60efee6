/*
 * Small null-tolerant string helpers.
 */
package com.dalverix.android.common.utils;

import java.util.List;

public class StringUtils {
    public static String combineString(String first, String second) {
        // A null part counts as "", so (null, "A") gives "A".
        return (first == null ? "" : first) + (second == null ? "" : second);
    }

    public static String combineString(List<String> list, String separator) {
        return list == null ? "" : String.join(separator, list);
    }

    public static boolean isNotEmpty(String str) {
        // Unlike CommonUtils.isEmpty, the text "null" counts as not empty here.
        return str != null && str.trim().length() > 0;
    }
}
