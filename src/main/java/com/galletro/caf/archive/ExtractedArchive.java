/*
 * Wraps a StagingDirectory and exposes the files it collected as an Archive. Each constructor
 * builds the staging directory, which cleans and creates the target folder, and then extracts at
 * once, so extraction errors surface as CafArchiveException from the constructor. The getters only
 * read lists filled during that extraction. getSpringConfigLocations merges the main and other
 * Spring files into absolute paths.
 */
package com.galletro.caf.archive;

import com.galletro.caf.exception.CafArchiveException;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Provides an extracted archive and provides various methods on the archive.
 */
public class ExtractedArchive implements Archive {

    /**
     * Staging directory for the archive
     */
    private StagingDirectory stagingDir;

    /*
     * Default name of the archive.
     */
    private String archiveName = "paar";

    /**
     * Constructs an extracted archive from the access to it's contents.
     *
     * @param archivePath - path for the archive
     * @param stagingDirectory - path for the staging directory
     * @param parameters Parameters that give the Spring config file extensions.
     * @param archiveName - name of the extracted archive
     */
    public ExtractedArchive(String archivePath, String stagingDirectory, Map<String, Object> parameters, String archiveName)
            throws CafArchiveException {
        // Overload choice depends on the static type: a path held in an Object reference reaches
        // the Object constructor instead, where StagingDirectory sees neither a URL nor a stream
        // and extraction ends in ARC_EXP002.
        stagingDir = new StagingDirectory(archivePath, stagingDirectory, parameters);
        stagingDir.extractArchive();
        // Every constructor overwrites the initial value, here with the caller's name, which may
        // be null.
        this.archiveName = archiveName;
    }

    /**
     * Constructs an extracted archive from the access to it's contents.
     * The archive name is taken from the "archiveName" parameter.
     *
     * @param archiveSource - URL or input stream for the archive
     * @param stagingDirectory - path for the staging directory
     * @param parameters Parameters that give the Spring config file extensions.
     * @param archiveName - not used
     */
    public ExtractedArchive(Object archiveSource, String stagingDirectory, Map<String, Object> parameters, String archiveName)
                throws CafArchiveException {
        this.stagingDir = new StagingDirectory(archiveSource, stagingDirectory, parameters);
        this.stagingDir.extractArchive();
        // The archiveName argument is ignored; a missing parameter leaves the name null.
        this.archiveName = (String)parameters.get("archiveName");

    }

    /**
     * Constructs an extracted archive from the access to it's contents.
     *
     * @param archivePath - path for the archive
     * @param stagingDirectory - path for the staging directory
     * @param properties Properties that give the Spring config file extensions.
     */
    public ExtractedArchive(String archivePath, String stagingDirectory, Properties properties)
            throws CafArchiveException {
        stagingDir = new StagingDirectory(archivePath, stagingDirectory, properties);
        stagingDir.extractArchive();
        // The name comes from the properties and is null when the key is absent.
        this.archiveName = properties.getProperty("archiveName");
    }

    /**
     * Constructs an extracted archive from the access to it's contents.
     *
     * @param archiveSource - URL or input stream for the archive
     * @param stagingDirectory - path for the staging directory
     * @param properties Properties that give the Spring config file extensions.
     */
    public ExtractedArchive(Object archiveSource, String stagingDirectory, Properties properties)
                throws CafArchiveException {
        this.stagingDir = new StagingDirectory(archiveSource, stagingDirectory, properties);
        this.stagingDir.extractArchive();
        this.archiveName = properties.getProperty("archiveName");
    }

    @Override
    public File getSpringXmlFile() {
        return stagingDir.getSpringXmlFile();
    }

    @Override
    public File getFile(String relativePath) {
        return stagingDir.getFile(relativePath);
    }

    /**
     * Returns the staging directory's own list, filled while the constructor extracted the
     * archive.
     */
    @Override
    public List<File> getJars() {
        return stagingDir.getJars();
    }

    @Override
    public File getStagingDirectory() {
        return stagingDir.getStagingDir();
    }

    @Override
    public String[] getSpringConfigLocations() {

        List<String> configList = new ArrayList<String>();
        
        // The main spring.xml goes first; extraction keeps it out of the other-files list, so it
        // is never listed twice.
        if (this.getSpringXmlFile() != null) {
            configList.add(this.getSpringXmlFile().getAbsolutePath());
        }
        
        if (this.getOtherSpringFiles() != null) {
            Iterator<File> iter = getOtherSpringFiles().iterator();
            while (iter.hasNext()) {
                configList.add(iter.next().getAbsolutePath());
            }
        }

        // Example: a spring.xml plus other files beans.xml and jms.xml, found in that order, yield
        // three absolute paths in that order; an archive with none of these gives an empty array.
        String[] configLocations = new String[configList.size()];

        return configList.toArray(configLocations);
    }

    /**
     * Get the other spring config files in the archive.
     * 
     * @return The list of other spring config files.
     */
    protected List<File> getOtherSpringFiles() {
        // Protected, so a subclass can override it to change which extra config files feed
        // getSpringConfigLocations.
        return stagingDir.getOtherSpringFiles();
    }

    @Override
    public String getArchiveName() {
        return archiveName;
    }
}
