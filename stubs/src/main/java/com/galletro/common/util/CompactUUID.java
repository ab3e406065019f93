package com.galletro.common.util;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * Stand-in for the vendor's common utility CompactUUID (the real library cannot be had here): a random UUID
 * written compactly, as 22 characters of URL-safe Base64.
 */
public class CompactUUID {
    private final UUID m_uuid = UUID.randomUUID();

    @Override
    public String toString() {
        ByteBuffer bytes = ByteBuffer.allocate(16);
        bytes.putLong(m_uuid.getMostSignificantBits());
        bytes.putLong(m_uuid.getLeastSignificantBits());
        return java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(bytes.array());
    }
}
