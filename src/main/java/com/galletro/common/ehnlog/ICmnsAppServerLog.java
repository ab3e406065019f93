package com.galletro.common.ehnlog;

import org.apache.commons.logging.Log;

/**
 *	ICmnsAppServerLog
 *
 *	Commons log with the entry-type forms of an EhnLog log: each
 *	message names the entry type index it is written under and, in the
 *	filtered forms, the entry type mask that must be enabled.
 *
 *	@see		CmnsAppServerLog
 */
public interface ICmnsAppServerLog extends Log {

	void error(Object message, Object[] args);

	void debug(int index, String message);

	void debug(long filter, int index, String message);

	void debug(long filter, int index, String message, Object[] args);

	void info(int index, String message);

	void info(long filter, int index, String message);

	void info(long filter, int index, String message, Object[] args);

	void warn(int index, String message);

	void warn(long filter, int index, String message);

	void warn(long filter, int index, String message, Object[] args);
}
