package com.galletro.caf.archive;

import java.io.File;
import java.util.List;

/**
 * Interface to the baseline archive after it has been extracted.
 */
public interface Archive {

	/**
	 * Get a handle to the top-level Spring config file in the archive.
	 * 
	 * @return Handle to the top-level Spring config file.
	 */
	public File getSpringXmlFile();

	/**
	 * Returns a handle to the file with the relative path <code>filePath</code>.
	 * 
	 * @param filePath The relative path to the file of interest.
	 * @return Handle to the file.
	 */
	public File getFile(String filePath);

	/**
	 * Get the set of jar files in the baseline archive.
	 * 
	 * @return The set of baseline jar files.
	 */
	public List<File> getJars();

	/**
	 * Get the staging directory for the baseline archive.
	 * 
	 * @return The staging directory into which the baseline archive was extracted.
	 */
	public File getStagingDirectory();

	/**
	 * Helper function to return the set of spring configuration file locations
	 * necessary to create the base application context - e.g., where the relevant
	 * beans are defined. 
	 * @return A string array of absolute spring configuration file paths.
	 */
	public String[] getSpringConfigLocations();

	/**
	 * Return the name of the archive.
	 * @return The name of the archive.
	 */
	public String getArchiveName();
}
