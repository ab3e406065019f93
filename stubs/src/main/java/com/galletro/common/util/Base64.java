package com.galletro.common.util;

/**
 * Stand-in for the vendor's common utility Base64 (the real library cannot be had here): hands on to the JDK's
 * basic Base64 coder.
 */
public class Base64 {
    public static String encode(byte[] bytes) {
        return java.util.Base64.getEncoder().encodeToString(bytes);
    }

    /** @throws IllegalArgumentException when the text is not Base64 */
    public static byte[] decode(String text) {
        return java.util.Base64.getDecoder().decode(text);
    }
}
