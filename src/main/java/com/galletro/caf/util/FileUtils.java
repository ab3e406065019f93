package com.galletro.caf.util;

import com.galletro.caf.util.constants.UtilConstants;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Utility class for dealing with file operations. Includes methods like unzip,
 * createZip, deleting files recursively etc.
 *
 */
public class FileUtils {
	/**
	 * Copy buffer size.
	 */
	private static final int BUF_SIZE = 2048;

	/**
	 * Constructor to prevent instantiation.
	 */
	private FileUtils() {

	}

	/**
	 * deleteDirectory Given a directory it removes it recursively from the file
	 * system
	 *
	 * @param file        A File object representing the top level directory to be
	 *                    deleted.
	 * @param excludeOnly A file filter which indicates a set of files/directories
	 *                    that should not be deleted from the file system. If it is
	 *                    null, all files are processed.
	 * @return - Returns true on success and false if at least one file or directory
	 *         was not deleted.
	 */
	public static boolean deleteDirectory(File file, FileFilter excludeOnly) {
		if (excludeOnly == null) {
			// create a null filter
			excludeOnly = new FileFilter() {
				public boolean accept(File filePath) {
					// this filter filters nothing
					return false;
				}
			};
		}
		// check whether the file was marked as a part of exclusion list
		if (!excludeOnly.accept(file)) {
			// check whether the file is a directory
			if (file.isDirectory()) {
				String[] children = file.list();
				if (children != null) {
					/*
					 * run the delete directory for all the files in the directory if one fails
					 * return false
					 */
					for (int i = 0; i < children.length; i++) {
						boolean success = deleteDirectory(new File(file, children[i]), excludeOnly);
						if (!success) {
							return false;
						}
					}
				}
			}

			// if file is a simple file or all the sub files and subdirectories were
			// deleted delete the entry.
			if (!file.delete() && file.exists()) {
				return false;
			}
		}
		// return true: if the directory was marked to be in the exclude list
		// if all the children and the entry itself were deleted
		// if the file was a normal file no child lists would be available
		return true;
	}

	/**
	 * Converts an URL from arbitrary protocol into a canonical local copy of the
	 * file.
	 * 
	 * @param fromPath         - the URL to be translated into canonical file
	 *                         reference
	 * @param toParentFolder   - the parent folder to use when the file needs to be
	 *                         copied locally. If null, uses the system temp folder
	 * @return - a file that is guaranteed to belong to the file system and be
	 *         created for that specific URL
	 */
	public static File getLocalFile(URL fromPath, File toParentFolder) throws IOException {
		InputStream fromStream = null;

		if (isLocalFile(fromPath)) {
			// we have a local original copy, let's save the effort (a JAR URL names its archive)
			String path = fromPath.getPath();
			return new File("jar".equalsIgnoreCase(fromPath.getProtocol())
					? new URL(path.substring(0, path.lastIndexOf("!/"))).getPath() : path);
		}

		// the source file is not local, cache it locally
		try {
			// open the non local resource file URL
			fromStream = fromPath.openStream();
		} catch (Throwable th) {
			// wrap any exception into an IOException;
			// this is necessary because the java.net.URL can thrown exception
			// which we know we can't handle so we treat as IOException
			throw new IOException(MessageFormatter.formatMessage(null, "UTIL_EXP0304", new Object[] { fromPath },
					UtilConstants.UTIL_MESSAGES));
		}

		// cache a local copy of the file from the non local resource stream
		return cacheFile(fromStream, toParentFolder, "Local_Copy_", null);
	}

	/**
	 * Converts an input stream into a canonical local copy of the file.
	 * 
	 * @param fromStream       - the input stream to be converted into canonical file
	 *                         reference
	 * @param toParentFolder   - the parent folder to use when the file needs to be
	 *                         copied locally. If null, uses the system temp folder
	 * @return - a file that is guaranteed to belong to the file system and be
	 *         created for that specific stream
	 */
	public static File getLocalFile(InputStream fromStream, File toParentFolder) throws IOException {

		// cache a local copy of the file from the input stream
		return cacheFile(fromStream, toParentFolder, "Local_Copy_", null);
	}

	/**
	 * Used in order to create a canonical local copy of an input stream
	 *
	 * @param in     - the input stream that we want to cache
	 * @param parent - the parent folder to use when the file needs to be copied
	 *               locally. If null, uses the system temp folder
	 * @param prefix - the prefix to use in naming the temporary file
	 * @param suffix - the suffix to use in naming the temporary file
	 * @return A file pointing to a cached local copy; this file will be removed as
	 *         soon as the system exits
	 * @throws IOException if a caching problem occurs
	 */
	public static File cacheFile(InputStream in, File parent, String prefix, String suffix) throws IOException {
		File out = null;
		// create a temporary file for a local copy here
		out = File.createTempFile(prefix, suffix, parent);
		// copy the file locally
		FileUtils.copyStream(in, new FileOutputStream(out), true);
		// ensure the file will be removed on system exit
		out.deleteOnExit();

		return out;
	}

	/**
	 * Used in order to copy an input stream into a local copy.
	 *
	 * @param in       - the input stream from where to copy the bytes
	 * @param out      - the output stream to where to copy the bytes
	 * @param closeOut - if true it will close the OutpuStream.
	 */
	public static void copyStream(InputStream in, OutputStream out, boolean closeOut) throws IOException {
		byte[] buf = new byte[BUF_SIZE];
		int len;

		try {
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		} finally {
			// close the input stream anyway before returning
			if (in != null) {
				in.close();
			}
			// in a finally block also only close the output stream if we were asked to
			// otherwise don't close
			if (closeOut && (out != null)) {
				out.close();
			}
		}
	}

	/**
	 * Checks if the path of the given resource has a file:// protocol and that it
	 * is pointing to the local machine.
	 * 
	 * i.e. file:/c:/temp/testfile.txt will return true file://machine/testfile.txt
	 * would return false, except if machine is actually "localhost" file:/~/files
	 * would also return true
	 * 
	 * A JAR URL is only checked further when it ends with "!/".
	 *
	 *
	 * @param source - the URL to be tested for canonical local
	 * @return - true > if the URL is mapped on canonical local, false - otherwise
	 */
	public static boolean isLocalFile(URL source) {
		URL testUrl = source;

		if ("jar".equalsIgnoreCase(testUrl.getProtocol())
				&& testUrl.getPath().endsWith("!/")) {
			try {
				testUrl = new URL(testUrl.getPath().substring(0, testUrl.getPath().lastIndexOf("!/")));
			} catch (MalformedURLException excp) {
				// if the URL creation fails we cannot parse the URL as a JAR URL
				// so we ignore this exception and continue with normal handling
			}
		}

		// check if the original URL or its JAR source are pointing to a local file
		if ("file".equalsIgnoreCase(testUrl.getProtocol())) {
			// determine the hostname this URL is pointing to
			String hostName = testUrl.getHost();

			// the hostname either doesn't exist, is empty, '~' or localhost then the URL is local
			if ((hostName == null) || hostName.equals("") || hostName.equals("~")
					|| hostName.equals("localhost")) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Unzips the content of an archive onto a directory whilst preserving the
	 * subdirectory structure of the content of the archive.
	 * 
	 * @param destination - the destination directory where to store the unzipped
	 *                    files, including the subdirectory structure of the content
	 * @param archive     - the local copy of the archive file to be extracted
	 * @param filter      - only entries accepted by this filter are extracted
	 * @throws IOException if there is a problem with dumping any of the file into
	 *                     the destination folder
	 */
	public static void unzip(File destination, File archive, FileFilter filter) throws IOException {
		// normalize the path string
		String targetPath = destination.getAbsolutePath();

		ZipEntry entry;
		OutputStream out = null;
		File outFile = null;
		byte[] buffer = new byte[BUF_SIZE];

		// create a zip input stream from the archive file
		ZipInputStream zin = new ZipInputStream(new FileInputStream(archive));

		try {
			// iterate through the entries contained in the archive stream
			for (entry = zin.getNextEntry(); entry != null; entry = zin.getNextEntry()) {
				// normalize the entry name
				String name = entry.getName().replace('\\', '/');
				if (entry.isDirectory()) {
					File file = resolveEntryFile(targetPath, name);
					// check the content against the specified filter before creating directories
					if (filter.accept(file) && !file.exists()) {
						// if not already existing create the entire directory hierarchy
						file.mkdirs();
					}
				} else {
					outFile = resolveEntryFile(targetPath, name);
					// check the content against the specified filter before unzipping the file
					if (filter.accept(outFile)) {
						// if the file already exists overwrite it with the content of the next zip
						// entry
						if (!outFile.getParentFile().exists()) {
							outFile.getParentFile().mkdirs();
						}
						// the output stream where the unzipped file should be written to
						out = new FileOutputStream(outFile);
						// copy the byte array into the output stream
						for (int cnt = 0; cnt != -1; cnt = zin.read(buffer)) {
							out.write(buffer, 0, cnt);
						}
						out.close();
					}
					// close the current zip entry
					zin.closeEntry();
				}
			}
		} finally {
			zin.close();
		}

	}

	/**
	 * Builds the file for an archive entry below the target folder.
	 *
	 * @param targetPath - the absolute path of the target folder
	 * @param name       - the normalized name of the archive entry
	 * @return the file for the entry
	 * @throws IOException if the entry does not resolve inside the target folder
	 */
	private static File resolveEntryFile(String targetPath, String name) throws IOException {
		File file = new File(targetPath + File.separatorChar + name);
		String basePath = new File(targetPath).getCanonicalPath();
		String entryPath = file.getCanonicalPath();
		String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		if (!entryPath.equals(basePath) && !entryPath.startsWith(basePrefix)) {
			throw new IOException("Archive entry is outside of the target folder: " + name);
		}
		return file;
	}

	/**
	 * Creates a zip file from a specified directory.
	 * 
	 * @param sourceFolder
	 * @param destinationFolder
	 * @param fileName
	 */
	public static void createZip(String sourceFolder, String destinationFolder, String fileName) {
		File root = new File(sourceFolder);
		if (!root.exists() || !root.isDirectory()) {
			return;
		}
		File zipFile = new File(destinationFolder + File.separatorChar + fileName);
		boolean fileCreated = false;
		// process the folder for creating the zip file.
		try {
			zipFile.delete();
			fileCreated = zipFile.createNewFile();
		} catch (IOException e) {
			// ignore: the zip file is not created
		}

		if (!fileCreated) {
			return;
		}

		FileOutputStream out = null;
		try {
			out = new FileOutputStream(zipFile);
			FileFilter filter = new FileFilter() {
				public boolean accept(File file) {
					return true;
				}
			};
			zip(root, out, filter);

		} catch (Throwable t) {
			// ignore: the zip file is left as far as it was written
		} finally {
			// close the response and release any streams that were created

			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// ignore all exceptions this should be the last operation we do with the file
					// and therefore we're not able to report up any other meaningful information
				}
			}
		}
	}

	/**
	 * Zips a folder into an output stream
	 *
	 * @param root    - the folder to be zipped
	 * @param out     - the output stream the zip content is written to
	 * @param filter  - filter for the files and folders to be zipped
	 */
	public static void zip(File root, OutputStream out, FileFilter filter) {
		ZipOutputStream zout = null;

		try {
			// create a zipped output stream that writes to the given stream
			zout = new ZipOutputStream(out);
			// write into the zip stream from the source directory
			writeToZip(zout, root.getAbsolutePath(), root, filter);
		} finally {
			if (zout != null) {
				try {
					// close the output stream
					zout.close();
				} catch (IOException e) {
					// ignore: there is nothing we can do here
				}
			}
		}
	}

	/**
	 * Recursively writes the files of a folder into the zip stream, naming each
	 * entry by its path relative to the root path. Files that cannot be read are
	 * skipped.
	 * 
	 * @param zout       - zipped output stream used to write zip contents
	 * @param parentPath - absolute path of the root folder being zipped
	 * @param folder     - Source directory where the content is fetched from
	 * @param filter     - folder filter used for each entry inside the source
	 *                   directory
	 */
	private static void writeToZip(ZipOutputStream zout, String parentPath, File folder, FileFilter filter) {

		// populate the list of all files and folders inside the source
		File[] list = folder.listFiles(filter);
		String entryPath = null;
		// ensure the list is not null
		for (int i = 0; ((list != null) && (i < list.length)); i++) {

			// extract the differential path between the root path and the path we are
			// iterator at
			entryPath = list[i].getAbsolutePath().substring(parentPath.length() + 1);

			// if the path is a file copy it
			if (list[i].isFile()) {
				// this is a file, therefore copy the entire stream over to destination
				InputStream in = null;
				try {
					in = new FileInputStream(list[i]);

					zout.putNextEntry(new ZipEntry(entryPath));

					// copy the stream over from the source to the destination
					copyStream(in, zout, false);

					zout.closeEntry();

				} catch (IOException e) {

				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException e1) {

						}
					}
				}
			} else if (list[i].isDirectory()) {
				// this is a folder, therefore we need to scan through all the files
				// within the folder from the source
				writeToZip(zout, parentPath, list[i], filter);
			}
		}
	}

}
