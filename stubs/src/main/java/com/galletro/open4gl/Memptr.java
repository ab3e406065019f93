package com.galletro.open4gl;

/**
 * Stand-in for the AppServer client library's Memptr (the real client library cannot be had here):
 * a MEMPTR value, a block of bytes.
 */
public class Memptr {
    private final byte[] m_bytes;

    public Memptr(byte[] bytes) {
        m_bytes = bytes;
    }

    public byte[] getBytes() {
        return m_bytes;
    }
}
