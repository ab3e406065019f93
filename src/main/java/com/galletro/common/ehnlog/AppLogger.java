package com.galletro.common.ehnlog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *	AppLogger
 *
 *	Writes the entries of an EhnLog log file. The logging level
 *	is on the commons log scale: 1 writes errors, 2 also basic entries,
 *	3 also verbose entries, 4 and above also extended entries. The
 *	entry types setting names, through the log context, the entry types
 *	whose basic, verbose and extended entries are written. Each line
 *	holds the time, the execution environment id, the level and the name
 *	of the entry type. When a threshold (in bytes) is set, a full file
 *	is moved to name.1 (keeping up to numFiles files) and a new one is begun.
 *
 *	@see		AbstractLogContext
 *	@see		CmnsAppServerLog
 */
public class AppLogger implements IAppLogger {

	public static final int LOGGING_ERRORS = 1;
	public static final int LOGGING_BASIC = 2;
	public static final int LOGGING_VERBOSE = 3;
	public static final int LOGGING_EXTENDED = 4;

	private final String m_fileName;
	private final int m_level;
	private final int m_threshold;
	private final int m_numFiles;
	private final long m_entryTypes;
	private final String m_execEnvId;
	private final AbstractLogContext m_context;
	private PrintStream m_out;

	/**
	 *	Opens the log file.
	 *
	 *	@param		fileName - log file name
	 *	@param		append - 1 to append to an existing file, 0 to replace it
	 *	@param		level - logging level
	 *	@param		threshold - file size that begins a new file, 0 for none
	 *	@param		numFiles - number of files kept when a new one is begun
	 *	@param		entryTypes - comma separated entry type names
	 *	@param		execEnvId - execution environment id written on each line
	 *	@param		logContextName - name of the log context (e.g. "Rest")
	 *	@exception	LogException if the context is unknown or the file cannot be opened
	 */
	public AppLogger(String fileName, int append, int level, int threshold, int numFiles,
			String entryTypes, String execEnvId, String logContextName) throws LogException {
		m_fileName = fileName;
		m_level = level;
		m_threshold = threshold;
		m_numFiles = numFiles;
		m_execEnvId = execEnvId;
		m_context = createContext(logContextName);
		m_context.initEntrytypeNames();
		m_entryTypes = m_context.getEntrytypesMask(entryTypes);
		open(append != 0);
	}

	// The context of name N is the class NLogContext of this package
	private static AbstractLogContext createContext(String name) throws LogException {
		try {
			return (AbstractLogContext) Class.forName(AbstractLogContext.class.getPackage().getName()
					+ "." + name + "LogContext").getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new LogException("Unknown log context: " + name);
		}
	}

	private void open(boolean append) throws LogException {
		try {
			m_out = new PrintStream(new FileOutputStream(m_fileName, append), true);
		} catch (FileNotFoundException e) {
			throw new LogException("Cannot open log file " + m_fileName + ": " + e.getMessage());
		}
	}

	private synchronized void write(int level, String typeName, String message, Object[] args) {
		if (level > m_level)
			return;
		String text = (args == null) ? message : MessageFormat.format(message, args);
		String time = new SimpleDateFormat("yy/MM/dd@HH:mm:ss.SSSZ").format(new Date());
		m_out.println("[" + time + "] " + m_execEnvId + " " + level + " " + typeName + " " + text);
		if (m_threshold > 0 && new File(m_fileName).length() >= m_threshold)
			rollOver();
	}

	// Moves name.i to name.(i+1) and name to name.1, then begins a new file
	private void rollOver() {
		m_out.close();
		if (m_numFiles > 1) {
			new File(m_fileName + "." + (m_numFiles - 1)).delete();
			for (int i = m_numFiles - 2; i >= 1; i--)
				new File(m_fileName + "." + i).renameTo(new File(m_fileName + "." + (i + 1)));
			new File(m_fileName).renameTo(new File(m_fileName + ".1"));
		}
		try {
			open(false);
		} catch (LogException e) {
			System.err.println(e.getMessage());
		}
	}

	private boolean ifLog(int level, long mask) {
		return level <= m_level && (mask & m_entryTypes) != 0;
	}

	public void logError(String message) {
		logError(message, null);
	}

	public void logError(String message, Object[] args) {
		write(LOGGING_ERRORS, m_context.getEntrytypeName(-1), message, args);
	}

	public void logBasic(int index, String message) {
		logBasic(index, message, null);
	}

	public void logBasic(int index, String message, Object[] args) {
		write(LOGGING_BASIC, m_context.getEntrytypeName(index), message, args);
	}

	public boolean ifLogBasic(long mask, int index) {
		return ifLog(LOGGING_BASIC, mask);
	}

	public void logVerbose(int index, String message) {
		logVerbose(index, message, null);
	}

	public void logVerbose(int index, String message, Object[] args) {
		write(LOGGING_VERBOSE, m_context.getEntrytypeName(index), message, args);
	}

	public boolean ifLogVerbose(long mask, int index) {
		return ifLog(LOGGING_VERBOSE, mask);
	}

	public void logExtended(int index, String message) {
		logExtended(index, message, null);
	}

	public void logExtended(int index, String message, Object[] args) {
		write(LOGGING_EXTENDED, m_context.getEntrytypeName(index), message, args);
	}

	public boolean ifLogExtended(long mask, int index) {
		return ifLog(LOGGING_EXTENDED, mask);
	}
}
