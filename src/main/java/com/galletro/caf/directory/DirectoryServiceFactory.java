package com.galletro.caf.directory;

import com.galletro.caf.archive.Archive;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Gives the directory service of this process: an in-memory directory of the archives bound by
 * their names.
 */
public class DirectoryServiceFactory {

	private static final DirectoryService INSTANCE = new LocalDirectoryService();

	private DirectoryServiceFactory() {
	}

	/**
	 * Returns the directory service for the given environment (the archive context's values).
	 */
	public static DirectoryService getInstance(Map<String, Object> env) throws DirectoryServiceException {
		return INSTANCE;
	}

	/**
	 * Returns the directory service of this process.
	 */
	public static DirectoryService getInstance() throws DirectoryServiceException {
		return INSTANCE;
	}

	/**
	 * Archives by name, plus the one bound last.
	 */
	private static class LocalDirectoryService implements DirectoryService {

		private final Map<String, Object> entries = new ConcurrentHashMap<String, Object>();

		private volatile Object lastBound;

		@Override
		public DSHandler createDSHandler(String name) {
			return new DSHandler() {
				@Override
				public void bind(String name, Object obj) {
					// An archive without a name is only reachable as the one bound last.
					if (name != null) {
						entries.put(name, obj);
					}
					lastBound = obj;
				}
			};
		}

		@Override
		public File getFile(String path) throws IOException, DirectoryServiceException {
			String relativePath = path;
			Object entry = null;
			int slash = path.indexOf('/');
			if (slash > 0) {
				entry = entries.get(path.substring(0, slash));
				if (entry instanceof Archive) {
					relativePath = path.substring(slash + 1);
				}
			}
			if (!(entry instanceof Archive)) {
				entry = lastBound;
			}
			if (!(entry instanceof Archive)) {
				throw new DirectoryServiceException("No archive is bound to resolve " + path);
			}
			File file = ((Archive) entry).getFile(relativePath);
			if (file == null) {
				throw new FileNotFoundException(path);
			}
			return file;
		}
	}
}
