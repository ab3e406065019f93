package com.galletro.common.util;

/**
 * Stand-in for the vendor's common utility that decodes encoded passwords (the real library cannot be had
 * here). It decodes nothing: {@link #decrypt(String)} always throws, and its callers keep the value as given.
 */
public class crypto {
    public String decrypt(String encoded) {
        throw new UnsupportedOperationException("Encoded passwords cannot be decoded here; give the value in plain text");
    }
}
