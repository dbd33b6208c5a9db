/*
 * Small string helpers: an emptiness test and joining a list with a separator.
 */
package com.welleno.rubberhose.utils;

import java.util.List;

/**
 * @description 字符串判空与拼接
 */

public class StringUtils {

    /**
     * null 或长度为 0 时为空（不去除空格）
     */
    public static boolean isEmpty(String str) {
        // A string of only spaces, such as " ", counts as not empty.
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * 用分隔符拼接列表，例如 [3, 7] 与 "," 得到 "3,7"；null 或空列表得到 ""
     */
    public static String join(List<?> list, String separator) {
        StringBuilder sb = new StringBuilder();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (i > 0) {
                    sb.append(separator);
                }
                // StringBuilder.append(Object) writes a null element as "null".
                sb.append(list.get(i));
            }
        }
        return sb.toString();
    }
}
