package com.galletro.open4gl;

/**
 * Stand-in for the AppServer client library's Rowid (the real client library cannot be had here):
 * a ROWID value, the bytes that name a database record.
 */
public class Rowid {
    private final byte[] m_bytes;

    public Rowid(byte[] bytes) {
        m_bytes = bytes;
    }

    public byte[] getBytes() {
        return m_bytes;
    }
}
