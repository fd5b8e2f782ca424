/*
 * Turns a string into its MD5 digest in hex, for callers such as the download tests.
 */
package com.pritevia.load.herold.multebook.android;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Helper functions used by the JavaScript interface.
 */
public class Utils {

    /**
     * MD5 hash of the string's UTF-8 bytes as 32 lowercase hex digits.
     */
    public String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x pads to two digits; for a negative byte the formatter adds 256 first, so -1
                // gives ff and 10 gives 0a.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is wrapped unchecked.
            throw new IllegalStateException(e);
        }
    }
}
