/*
 * Prepares a local folder, unpacks an archive into it and records which unpacked files are jars
 * and which are Spring configuration files. A constructor settles the Spring file extensions,
 * stores the source, and cleans and recreates the folder. extractArchive must be called after that
 * to copy the source locally, unzip it and fill the jar and config lists through a file filter.
 * The getters return those lists and files, and getFile resolves paths against the folder.
 */
package com.galletro.caf.archive;

import com.galletro.caf.context.CafConstants;
import com.galletro.caf.exception.CafArchiveException;
import com.galletro.caf.util.FileUtils;
import com.galletro.caf.util.MessageFormatter;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Represents a staging directory consisting of an extracted archive.
 */
public class StagingDirectory {

    /**
     * Log to log messages to
     */
    private Log LOG = LogFactory.getLog(StagingDirectory.class);

    /**
     * Location of archive on disk. It is null if the archive is loaded from
     * a URL or an input stream.
     */
    private String archivePath = null;

    /**
     * Reference to the resource from which the archive is to be loaded.
     */
    private Object archiveSource = null;

    /**
     * The staging directory into which to extract the archive. An existing
     * directory is cleaned before the archive is extracted.
     */
    private File stagingDir;

    /**
     * List of jars extracted from the archive.
     */
    private List<File> jarFiles = new ArrayList<File>();

    /**
     * The headline Spring configuration file for the archive.
     */
    private File springConfigFile;

    /**
     * The list of other Spring configuration files extracted from the archive.
     * This list does NOT include springConfigFile.
     */
    private List<File> otherSpringConfigFiles = new ArrayList<File>();

    /**
     * A list containing all Spring configuration file extensions.
     */
    private List<String> springFileExtensions = new ArrayList<String>();

    /**
     * List of other properties.
     */
    private Properties properties = new Properties();

    /**
     * Constructs a "staging directory" from an archive.
     *
     * @param archivePath - archive path on local disk
     * @param stagingDirectory - directory into which the archive is
     *                         to be extracted.
     * @param parameters The properties map.
     */
    public StagingDirectory(String archivePath, String stagingDirectory, Map<String, Object> parameters)
                throws CafArchiveException {

        // Extensions come from one of two places: a classpath properties file named by
        // Spring.Properties.File.Path wins, otherwise a comma-separated Spring.XmlFile.Extensions
        // entry; with neither, the list stays empty and extraction only recognises jars and
        // spring.xml.
        String path = (String)parameters.get("Spring.Properties.File.Path");

        if(null != path) {
            //Load properties from the provided properties file.
            loadProperties(path);
            //Set the supported file formats.
            setSpringFileExtensions();
        } else {
            //Set the property of the Spring file extensions supported.
            String propertyKey = "Spring.XmlFile.Extensions";
            String propertyValue = (String)parameters.get("Spring.XmlFile.Extensions");
            if(null != propertyValue) {
                // Stored in the properties so that setSpringFileExtensions reads it through the
                // same key as the file-based route.
                loadProperty(propertyKey, propertyValue);
                //Set the supported file formats.
                setSpringFileExtensions();
            }
        }

        //Intialise the staging directory with the provided archive path
        this.archivePath = archivePath;
        // archiveSource holds the path String too, so extractArchive skips its stream and URL
        // checks and falls through to archivePath.
        this.archiveSource = archivePath;
        // The folder is cleaned here, during construction, before extractArchive is ever called.
        initializeStagingDirectory(stagingDirectory);
    }

    /**
     * Constructs a "staging directory" from an archive.
     *
     * @param archiveSource - URL or input stream for the archive contents
     * @param stagingDirectory - directory into which the archive is
     *                         to be extracted.
     * @param parameters - store parameter values in a Map.
     */
    public StagingDirectory(Object archiveSource, String stagingDirectory, Map<String, Object> parameters)
                throws CafArchiveException {

        String path = (String)parameters.get("Spring.Properties.File.Path");

        if(null != path) {
            //Load properties from the provided properties file.
            loadProperties(path);
            //Set the supported file formats.
            setSpringFileExtensions();
        } else {
            //Set the property of the Spring file extensions supported.
            String propertyKey = "Spring.XmlFile.Extensions";
            String propertyValue = (String)parameters.get("Spring.XmlFile.Extensions");
            if(null != propertyValue) {
                loadProperty(propertyKey, propertyValue);
                //Set the supported file formats.
                setSpringFileExtensions();
            }
        }

        //Intialise the staging directory with the provided archive URL
        this.archivePath = null;
        // archivePath is null here, so extractArchive depends on archiveSource being an
        // InputStream or URL; anything else ends in ARC_EXP002.
        this.archiveSource = archiveSource;
        initializeStagingDirectory(stagingDirectory);
    }

    /**
     * Constructs a "staging directory" from an archive.
     *
     * @param archivePath - archive path on local disk
     * @param stagingDirectory - directory into which the archive is
     *                         to be extracted.
     * @param properties Properties containing the set of properties available.
     */
    public StagingDirectory(String archivePath, String stagingDirectory, Properties properties)
                throws CafArchiveException {

        //Get the properties.
        this.properties = properties;
        //Intialise the staging directory with the provided archive path
        this.archivePath = archivePath;
        // The caller's Properties replace the default instance, and the folder is prepared before
        // the extensions are read, the reverse of the order in the Map constructors.
        this.archiveSource = archivePath;
        initializeStagingDirectory(stagingDirectory);
        //Set the supported file formats.
        setSpringFileExtensions();
    }

    /**
     * Constructs a "staging directory" from an archive.
     *
     * @param archiveSource - URL or input stream for the archive contents
     * @param stagingDirectory - directory into which the archive is
     *                         to be extracted.
     * @param properties Properties containing the set of properties available.
     */
    public StagingDirectory(Object archiveSource, String stagingDirectory, Properties properties)
                throws CafArchiveException {

        //Get the properties.
        this.properties = properties;
        //Intialise the staging directory with the provided archive URL
        this.archivePath = null;
        this.archiveSource = archiveSource;
        initializeStagingDirectory(stagingDirectory);
        //Set the supported file formats.
        setSpringFileExtensions();
    }

    /**
     * Extracts the archive into the staging directory, collecting the jar
     * files and Spring configuration files found in it.
     *
     * @throws CafArchiveException - thrown if problem extracting the archive
     */
    public void extractArchive() throws CafArchiveException {
        try {
            File archiveLocalCopy;
            // Sources are tried in this order: InputStream, URL, then the local path turned into a
            // file URL; each route passes stagingDir to FileUtils.getLocalFile, and the returned
            // file is what gets unzipped.
            if (archiveSource != null && archiveSource instanceof InputStream) {
                archiveLocalCopy = FileUtils.getLocalFile((InputStream)archiveSource, stagingDir);
            } else if (archiveSource != null && archiveSource instanceof URL) {
                archiveLocalCopy = FileUtils.getLocalFile((URL)archiveSource, stagingDir);
            } else if (archivePath != null) {
                archiveLocalCopy = FileUtils.getLocalFile(new File(archivePath).toURL(), stagingDir);
            } else {
                // Reached only when the source is neither a stream nor a URL and no path was
                // given.
                throw new CafArchiveException(MessageFormatter.formatMessage(null, "ARC_EXP002", null, 
                        CafConstants.CAF_MESSAGES));
            }

            // The filter is used for its side effects: it sorts each extracted file into the jar,
            // main-config or other-config slot and returns true for every file.
            FileFilter filter = new FileFilter() {
                @Override
                public boolean accept(File file) {
                    // Sort each extracted file into the jar or Spring config lists
                    if (!file.isDirectory()) {
                        String fileName = file.getName();
                        // The suffix check is case-sensitive, so lib.JAR is not taken as a jar,
                        // while the spring.xml check below matches in any case, e.g. Spring.XML.
                        if (fileName.endsWith(".jar")) {
                            //Add jar files to the jar set
                            jarFiles.add(file);
                        } else if (fileName.equalsIgnoreCase("spring.xml")) {
                            // Checked before the extension loop, so the main file never lands in
                            // otherSpringConfigFiles; if several are unpacked, the last one seen
                            // is kept.
                            springConfigFile = file;
                        } else {
                            //Add the Spring files supported to the set
                            for (String xmlExt : springFileExtensions) {
                                // The first matching extension adds the file: with extensions
                                // .xml and -ctx.xml, app-ctx.xml is listed once.
                                if (fileName.endsWith(xmlExt)) {
                                    otherSpringConfigFiles.add(file);
                                    break;
                                }
                            }
                        }
                    }
                    return true;
                }
            };
            // Unzipping into stagingDir drives the filter, so the lists are complete only once
            // unzip returns.
            FileUtils.unzip(stagingDir, archiveLocalCopy, filter);
        } catch (CafArchiveException cafe) {
            // Both kinds of failure leave as a new CafArchiveException built around the caught
            // one.
            throw new CafArchiveException(cafe);
        } catch (IOException ioex) {
            throw new CafArchiveException(ioex);
        }
    }

    /**
     * Returns a handle to the file with the relative path <code>filePath</code>.
     *
     * @param filePath The relative path to the file of interest.
     * @return <code>null</code> if the file did not exist; a handle to the file if it exists.
     */
    public File getFile(String filePath) {
        // An existing absolute path is returned as given; anything else is joined to the staging
        // root, e.g. lib/a.jar becomes the staging path plus lib/a.jar, and null is returned with
        // a warning when that file is missing.
        File file = new File(filePath);
        if (file.exists() && file.isAbsolute()) {
            return file;
        } else {
            String rootPath = stagingDir.getAbsolutePath();
            file = new File(rootPath + File.separatorChar + filePath);
            if (file.exists()) {
                return file;
            } else {
                if (LOG.isWarnEnabled()) {
                    LOG.warn(MessageFormatter.formatMessage(null, "ARC010", new String[]{filePath}, CafConstants.CAF_MESSAGES));
                }
            }
        }
        return null;
    }

    /**
     * Getter for property: stagingDir.
     *
     * @return Value of property stagingDir.
     */
    public File getStagingDir() {
        // Returns the folder given to the constructor, whether or not extraction has run yet.
        return stagingDir;
    }

    /**
     * Getter for property: springConfigFile.
     *
     * @return Value of property springConfigFile.
     */
    public File getSpringXmlFile() {
        // Null until extractArchive finds a spring.xml, and it stays null for archives without
        // one.
        return this.springConfigFile;
    }

    /**
     * Getter for property: jarFiles.
     *
     * @return Value of property jarFiles.
     */
    public List<File> getJars() {
        // The live list, not a copy; it is empty until extractArchive runs, and callers see
        // anything added by a later extraction.
        return this.jarFiles;
    }

    /**
     * Getter for file set: otherSpringConfigFiles.
     *
     * @return Set of otherSpringConfigFiles.
     */
    public List<File> getOtherSpringFiles() {
        return this.otherSpringConfigFiles;
    }

    /**
     * Cleans an existing staging directory and creates it if it
     * doesn't exist.
     * 
     * @exception CafArchiveException
     *                if creating directory failed
     */
    private void initializeStagingDirectory(String stagingDirectory) throws CafArchiveException {
        // Cleaning comes before creation, so makeDirectories only has to create what cleaning
        // removed.
        stagingDir = new File(stagingDirectory);
        cleanStagingDirectory();
        makeDirectories();
    }

    /**
     * Clean existing staging directory.
     */
    private void cleanStagingDirectory() {
        // A missing folder needs no cleaning; makeDirectories creates it next.
        if (!stagingDir.exists()) {
            return;
        }
        FileFilter filter = new FileFilter() {
            @Override
            public boolean accept(File filePath) {
                if (filePath.isDirectory() && filePath != stagingDir) {
                    return true;
                }
                return false;
            }
        };
        FileUtils.deleteDirectory(stagingDir, null);
    }

    /**
     * Creates the required empty directories within the staging area.
     * 
     * @exception CafArchiveException
     *                if creating directory failed
     */
    private void makeDirectories() throws CafArchiveException {
        makeDirectory(stagingDir);
    }

    /**
     * Creates a directory if it doesn't exist
     * 
     * @param dir
     *            reference to the directory the method should create
     * @throws CafArchiveException
     *             if creating directory failed
     */
    private void makeDirectory(File dir) throws CafArchiveException {
        if (!dir.exists()) {
            // mkdirs also creates missing parent folders; a false result is turned into ARC_EXP004
            // carrying the absolute path.
            if (!dir.mkdirs()) {
                throw new CafArchiveException(MessageFormatter.formatMessage(null, "ARC_EXP004", 
                        new String[]{dir.getAbsolutePath()}, CafConstants.CAF_MESSAGES));
            }
        }
    }

    /**
     * Set the Spring file extensions supported from the properties.
     */
    private void setSpringFileExtensions() {

        // Splits on commas without trimming: .xml,.cfg.xml gives .xml and .cfg.xml, but .xml,
        // .cfg.xml keeps the leading space in the second entry. Entries are appended, so earlier
        // ones are never cleared; without the key the list stays as it is.
        String value = properties.getProperty("Spring.XmlFile.Extensions");
        if (value == null) {
            return;
        }
        String[] extList = value.split(",");
        for (int i = 0; i < extList.length; i++) {
            this.springFileExtensions.add(extList[i]);
        }
    }

    /**
     * Loads the property file from the provided resource name.
     *
     * @param resourceName The resource name of the property file.
     */
    private void loadProperties(String resourceName) throws CafArchiveException {

        // The path is looked up as a resource of the thread's context class loader, not as a file
        // on disk; a missing resource raises ARC_EXP006.
        InputStream is = Thread.currentThread().getContextClassLoader().getResourceAsStream(resourceName);
        if (is == null) {
            throw new CafArchiveException(MessageFormatter.formatMessage(null, "ARC_EXP006", new String[]{resourceName}, 
                    CafConstants.CAF_MESSAGES));
        }

        // Loaded keys are merged into the existing properties, overwriting any equal keys.
        if (properties == null) {
            properties = new Properties();
        }
        try{
            properties.load(is);
        } catch (IOException ioe) {
            throw new CafArchiveException(ioe);
        } finally {
            // The stream is closed on every path, and a failure to close is also raised as
            // CafArchiveException.
            if(is != null) {
                try {
                    is.close();
                } catch (IOException ioe){
                    throw new CafArchiveException(ioe);
                }
            }
        }
    }

    /**
     * Loads the property into the properties object.
     *
     * @param propertyKey name of the property
     * @param propertyValue value of the property
     */
    private void loadProperty(String propertyKey, String propertyValue) throws CafArchiveException {
        // Adds one key to the same properties object that file-based loading would fill, creating
        // it if needed.
        if (properties == null) {
            properties = new Properties();
        }
        properties.setProperty(propertyKey, propertyValue);
    }
}
