package com.galletro.common.ehnlog;

/**
 *	IAppLogger
 *
 *	Writer of an EhnLog log file. Entries are written at one of four
 *	levels (error, basic, verbose, extended) under an entry type index;
 *	the ifLog methods tell whether the logger writes a level for an
 *	entry type mask.
 *
 *	@see		AppLogger
 */
public interface IAppLogger {

	void logError(String message);

	void logError(String message, Object[] args);

	void logBasic(int index, String message);

	void logBasic(int index, String message, Object[] args);

	boolean ifLogBasic(long mask, int index);

	void logVerbose(int index, String message);

	void logVerbose(int index, String message, Object[] args);

	boolean ifLogVerbose(long mask, int index);

	void logExtended(int index, String message);

	void logExtended(int index, String message, Object[] args);

	boolean ifLogExtended(long mask, int index);
}
