/*
 * Null-tolerant string checks plus a test for whether a path exists.
 */
package com.weldevo.train.platform.util;

import java.io.File;

/**
 * 字符串工具类
 */
public class StringUtils {

    /**
     * null 或 ""
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /**
     * null 或只含空白字符
     */
    public static boolean isBlank(String s) {
        // trim drops characters up to U+0020, so " \t\n" is blank but a non-breaking space is not.
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    /**
     * 两个都为 null 时也相等
     */
    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * 路径非空且文件存在
     */
    public static boolean fileExists(String path) {
        // An empty path short-circuits, so new File is never built from null.
        return !isEmpty(path) && new File(path).exists();
    }
}
