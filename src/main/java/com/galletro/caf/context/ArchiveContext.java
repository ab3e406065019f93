/*
 * Holds what is needed to locate and unpack an archive: its source, name, staging directory,
 * extractor, the extensions of its Spring XML files, and a free-form named property map.
 */
package com.galletro.caf.context;

import com.galletro.caf.archive.Archive;
import com.galletro.caf.archive.ArchiveExtractor;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;

public interface ArchiveContext {

    public boolean isArchiveDefined();

    public void setArchive(Archive archive);
    public Archive getArchive();

    public void setArchiveSource(String archiveSource);
    public void setArchiveSource(URL archiveSource);
    public void setArchiveSource(InputStream archiveSource);

    /**
     * The source can be set as a path string, URL or stream, so the getter returns a plain Object
     * and callers must check which form they received.
     */
    public Object getArchiveSource();

    public void setStagingDir(String stagingDir);
    public String getStagingDir();

    public void setArchiveExtractor(ArchiveExtractor archiveExtractor);
    public ArchiveExtractor getArchiveExtractor();

    public void setSpringXmlFileExtensions(String springXmlFileExtensions);
    public String getSpringXmlFileExtensions();

    public void setProperty(String name, Object value);

    public Object getProperty(String name);
    public Map<String,Object> getAll();

    public String getArchiveName();
    public void setArchiveName(String archiveName);
}
