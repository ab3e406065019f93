package com.galletro.caf.directory;

import java.io.File;
import java.io.IOException;

/**
 * A directory of the archives loaded in this process, through which files inside an archive are
 * found.
 */
public interface DirectoryService {

	/**
	 * Returns a handler that binds objects for the named archive.
	 */
	DSHandler createDSHandler(String name);

	/**
	 * Returns a file of a bound archive. The path is relative to the archive; its first segment may
	 * name the archive, otherwise the archive bound last is used.
	 * 
	 * @throws IOException if the archive holds no such file
	 * @throws DirectoryServiceException if no archive is bound
	 */
	File getFile(String path) throws IOException, DirectoryServiceException;
}
