/*
 * Hashes the UTF-8 bytes of the text with MD5 and writes each digest byte as two hex digits.
 */
package com.example.administrator.poetryofarticle.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class SecurityUtils {

    /**
     * MD5摘要，32位小写十六进制
     */
    public static String encodeByMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // The & 0xff maps a negative byte into 0–255, so a byte of -1 prints as ff.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required algorithm on the Java platform, so this only wraps a checked
            // exception that is not expected to occur.
            throw new IllegalStateException(e);
        }
    }
}
