/*
 * Turns a string's UTF-8 bytes into the 32-character lowercase hex form of their 16-byte MD5
 * digest, converting any missing-algorithm or charset error to IllegalStateException.
 */
package com.weldevo.train.platform.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要工具类：UTF-8 字节的 MD5，小写十六进制（服务器用同一算法校验密码）
 */
public class HashUtils {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static String hash(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // The 0x0f masks undo sign extension: byte 0xAB is -85, -85 >> 4 is -6, and -6 &
                // 0x0f is 10, so 0xAB becomes "ab".
                out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
                out[i * 2 + 1] = HEX[digest[i] & 0x0f];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
