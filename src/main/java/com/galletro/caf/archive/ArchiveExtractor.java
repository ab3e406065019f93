package com.galletro.caf.archive;

import com.galletro.caf.exception.CafArchiveException;

import java.util.Map;

/**
 * The interface to extract the archive provided before processing the adapter.
 * Interface defined as an extension point for custom extracters.
 */
public interface ArchiveExtractor {

    /**
     * Extract and return the baseline archive.
     *
     * @param parameters
     * @return The baseline archive.
     * @throws CafArchiveException Thrown if there is an exception extracting the archive.
     */
    public Archive extractArchive(Map<String, Object> parameters) throws CafArchiveException;
}
