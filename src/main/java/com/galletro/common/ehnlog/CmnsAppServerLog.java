package com.galletro.common.ehnlog;

import java.io.Serializable;

/**
 *	CmnsAppServerLog
 *
 *	Class implementing an Apache Commons Logging API.
 *	Most instances of this class will be created through a
 *	CmnsAppServerLogFactory object.  A new CmnsAppServerLog
 *	is only a configured instance of the AppLogger class
 *	encapsulated by a CmnsAppServerLog.  The instance is
 *	passed as a commons log when created through a
 *	CmnsAppServerLogFactory.
 *
 *	@see		CmnsAppServerLogFactory
 *	@see		org.apache.commons.logging.impl.LogFactoryImpl
 *	@see		org.apache.commons.logging.Log
 *	@see		AppLogger
 */
public class CmnsAppServerLog implements ICmnsAppServerLog, Serializable {
	
	private static final long serialVersionUID = 1L;
	protected static IAppLogger m_EhnAppLog =  null;
	protected String m_strLogFileName = "C:/RestManager.log";
	protected int m_iLogAppend = 1;
	protected int m_iLogLevel = LOG_LEVEL_DEBUG;
	protected int m_iLogThreshold = 0;
	protected int m_iNumLogFiles = 0;
	protected String m_strLogEntryTypes = "RESTDefault";
	protected String m_strLogContextName;
	public static final int LOG_LEVEL_TRACE = 5;
	public static final int LOG_LEVEL_DEBUG = 4;
	public static final int LOG_LEVEL_INFO = 3;
	public static final int LOG_LEVEL_WARN = 2;
	public static final int LOG_LEVEL_ERROR = 1;
	public static final int LOG_LEVEL_FATAL = 0;

	
	public void setLogFileName(String fileName) { 
   	    m_strLogFileName = fileName; 
    }
   
    public void setLogAppend(int logAppend) { 
   	    m_iLogAppend = logAppend; 
    }
   
    public void setLogThreshold(int logThreshold) { 
   	    m_iLogThreshold = logThreshold; 
    }
   
    public void setNumLogFiles(int numLogFiles) { 
   	    m_iNumLogFiles = numLogFiles; 
    }
   
    public void setLogEntryTypes(String logEntryTypes) { 
   	    m_strLogEntryTypes = logEntryTypes; 
    }
   
    public void setLogLevel(int level) { 
   	    m_iLogLevel = level; 
    }
   
    public void setLogContextName(String contextName) { 
   	    m_strLogContextName = contextName; 
    }


	/**
	 *	Method to initialize ehnlog object.
	 *	Common logger is configured before initialization.
	 *
	 *	@see				org.apache.commons.logging.Log
	 *	@see				org.apache.commons.logging.impl.LogFactoryImpl 
	 */
	public void initLog() {
		try {
			if (m_EhnAppLog == null) {
				m_EhnAppLog = new AppLogger(m_strLogFileName, m_iLogAppend, m_iLogLevel,
											m_iLogThreshold, m_iNumLogFiles, m_strLogEntryTypes,
											"_REST", m_strLogContextName);
				m_bLogInit = true;
			} else {
				// The shared logger already exists
				m_bLogInit = true;
			}
		}
		catch (Exception e) {
			m_bLogInit = false;
			System.out.println(e.getMessage());
		}
	}

	/**
	 *	Test if log is initialized
	 *
	 *	@return				true if log is initialized
	 *						false if one or more log parameter is invalid
	 */
	public boolean isInitialized() {
		return m_bLogInit;
	}

	/**
	 *	Private log flag
	 */
	private boolean m_bLogInit = false;

	/**
	 *	Private log instance name
	 */
	private String  m_strName = null;

	/**
	 *	Constructor.
	 *
	 *	@param				name - name of new log instance (typically the class name)
	 */
	public CmnsAppServerLog(String name) {
        // Get class name from arg
        int           iPeriod = name.lastIndexOf(".");

        m_strName = name.substring(iPeriod + 1);
        // Strip any path prefix
        iPeriod = m_strName.lastIndexOf("/");
        m_strName = m_strName.substring(iPeriod + 1);
        // Drop any ':' stream name suffix
        iPeriod = m_strName.indexOf(":");
        if (iPeriod != -1) {
            m_strName = m_strName.substring(0, iPeriod);
        }
    }

	/**
	 *	Private method that returns true if the level is less than or equal to
	 *	the current logging level.
	 *
	 *	@param				level - one of the following levels:
	 *						LOG_LEVEL_FATAL, LOG_LEVEL_ERROR, LOG_LEVEL_WARN,
	 *						LOG_LEVEL_INFO, LOG_LEVEL_DEBUG, LOG_LEVEL_TRACE
	 *
	 *	@return				true if level is <= current log level
	 */
	private boolean isLevelEnabled(int level) {
		if (level <= m_iLogLevel)
			return true;
		return false;
	}


	/**
	 *	Returns string representation of log level.
	 *
	 *	@param				level - one of the following levels:
	 *						LOG_LEVEL_FATAL, LOG_LEVEL_ERROR, LOG_LEVEL_WARN,
	 *						LOG_LEVEL_INFO, LOG_LEVEL_DEBUG, LOG_LEVEL_TRACE
	 *
	 *	@return				string representation of level
	 */
	public String getLevelName(int level) {

		String levelName = null;

		switch (level) {
		case LOG_LEVEL_FATAL:
			levelName = " [FATAL]";
			break;
		case LOG_LEVEL_ERROR:
			levelName = " [ERROR]";
			break;
		case LOG_LEVEL_WARN:
			levelName = " [WARN]";
			break;
		case LOG_LEVEL_INFO:
			levelName = " [INFO]";
			break;
		case LOG_LEVEL_DEBUG:
			levelName = " [DEBUG]";
			break;
		case LOG_LEVEL_TRACE:
			levelName = " [TRACE]";
			break;
		default:
			levelName = "";
		}

		return levelName;

	}

	/**
	 *	Debug level is enabled if the current log level setting includes 
	 *	the display of debug level messages.
	 *	
	 *	@return				true if debug level is enabled 
	 */
	@Override
	public boolean isDebugEnabled() {
		return isLevelEnabled(LOG_LEVEL_DEBUG);
	}

	/**
	 *	Error level is enabled if the current log level setting includes 
	 *	the display of error level messages.
	 *	
	 *	@return				true if error level is enabled 
	 */
	public boolean isErrorEnabled() {
		return isLevelEnabled(LOG_LEVEL_ERROR);
	}

	/**
	 *	Fatal level is enabled if the current log level setting includes 
	 *	the display of fatal level messages.
	 *	
	 *	@return				true if fatal level is enabled 
	 */
	public boolean isFatalEnabled() {
		return isLevelEnabled(LOG_LEVEL_FATAL);
	}

	/**
	 *	Info level is enabled if the current log level setting includes 
	 *	the display of info level messages.
	 *	
	 *	@return				true if info level is enabled 
	 */
	@Override
	public boolean isInfoEnabled() {
		return isLevelEnabled(LOG_LEVEL_INFO);
	}

	/**
	 *	Trace level is enabled if the current log level setting includes 
	 *	the display of trace level messages.
	 *	
	 *	@return				true if trace level is enabled 
	 */
	@Override
	public boolean isTraceEnabled() {
		return isLevelEnabled(LOG_LEVEL_TRACE);
	}

	/**
	 *	Warn level is enabled if the current log level setting includes 
	 *	the display of warn level messages.
	 *	
	 *	@return				true if warn level is enabled 
	 */
	@Override
	public boolean isWarnEnabled() {
		return isLevelEnabled(LOG_LEVEL_WARN);
	}

	/** 
	 *	Log a message with error log level. 
	 *
	 *	@param				message to log
	 */
	@Override
	public void error(Object message) {
		if (isErrorEnabled())
			m_EhnAppLog.logError(String.valueOf(message));
	}

	/** 
	 *	Log a message with error log level; the throwable is not printed.
	 *
	 *	@param				message to log
	 *	@param[in]			t throwable
	 */
	@Override
	public void error(Object message, Throwable t) {
		if (isErrorEnabled())
			m_EhnAppLog.logError(String.valueOf(message));
	}

    @Override
    public void error(Object message, Object[] args) {
		if (isErrorEnabled())
			m_EhnAppLog.logError(String.valueOf(message), args);
    }

    /** 
	 *	Log a message with fatal log level.
	 *	
	 *	@param				message to log
	 */
	@Override
	public void fatal(Object message) {
		if (isFatalEnabled())
			m_EhnAppLog.logError(String.valueOf(message));
		
	}

	/**
	 *	Log a message with fatal log level; the throwable is not printed.
	 *	
	 *	@param				message to log
	 *	@param[in]			t throwable
	 */
	public void fatal(Object message, Throwable t) {
		if (isFatalEnabled())
			m_EhnAppLog.logError(String.valueOf(message));
	}

	/**
	 *	Log a message with trace log level.
	 *	
	 *	@param				message to log
	 */
	@Override
	public void trace(Object message) {
		if (isTraceEnabled())
			m_EhnAppLog.logExtended(0, String.valueOf(message));
	}

	/** 
	 *	Log a message with trace log level; the throwable is not printed.
	 *
	 *	@param				message to log
	 *	@param[in]			t throwable
	 */
	public void trace(Object message, Throwable t) {
		if (isTraceEnabled())
			m_EhnAppLog.logExtended(0, String.valueOf(message));
	}

	/** 
	 *	Log a message with debug log level; the throwable is not printed.
	 *
	 *	@param				message to log
	 *	@param[in]			t throwable
	 */
	@Override
	public void debug(Object message, Throwable t) {
		if (isDebugEnabled())
			m_EhnAppLog.logExtended(0, String.valueOf(message));
	}

	/**
	 *	Log a message with debug log level.
	 */
	@Override
	public void debug(Object message) {
		if (isDebugEnabled()) 
			m_EhnAppLog.logExtended(0, String.valueOf(message));
	}

	/**
	 *	Log a message with debug log level.
	 */
	@Override
	public void debug(int level, String message) {
		m_EhnAppLog.logExtended(level, message);
	}

	/**
	 *	Log a message with debug log level.
	 */
	@Override
	public void debug(long filter, int level, String message) {
		if (m_EhnAppLog.ifLogExtended(filter, level))
			m_EhnAppLog.logExtended(level, message);
	}
	
	/**
	 *	Log a message with debug log level.
	 */
	@Override
	public void debug(long filter, int level, String message, Object[] objects) {
		if (m_EhnAppLog.ifLogExtended(filter, level))
			m_EhnAppLog.logExtended(level, message, objects);
	}
	
	/** 
	 *	Log a message with info log level.
	 *
	 *	@param				message to log
	 */
	@Override
	public void info(Object message) {
		if (isInfoEnabled())
			m_EhnAppLog.logVerbose(0, String.valueOf(message));
	}

	/**
	 *	Log a message with info log level; the throwable is not printed.
	 *
	 *	@param				message to log
	 *	@param[in]			t throwable
	 */
	public void info(Object message, Throwable t) {
		if (isInfoEnabled())
			m_EhnAppLog.logVerbose(0, String.valueOf(message));
	}

	/**
	 *	Log a message with info log level.
	 */
	@Override
	public void info(int level, String message) {
		m_EhnAppLog.logVerbose(level, message);
	}

	/**
	 *	Log a message with info log level.
	 */
	@Override
	public void info(long filter, int level, String message) {
		if (m_EhnAppLog.ifLogVerbose(filter, level))
			m_EhnAppLog.logVerbose(level, message);
	}
	
	/**
	 *	Log a message with info log level.
	 */
	@Override
	public void info(long filter, int level, String message, Object[] objects) {
		if (m_EhnAppLog.ifLogVerbose(filter, level))
			m_EhnAppLog.logVerbose(level, message, objects);
	}
	
	/** 
	 *	Log a message with warn log level.
	 *
	 *	@param				message to log
	 */
	@Override
	public void warn(Object message) {
			m_EhnAppLog.logBasic(0, String.valueOf(message));
	}

	/** 
	 *	Log a message with warn log level; the throwable is not printed.
	 *
	 *	@param				message to log
	 *	@param[in]			t throwable
	 */
	public void warn(Object message, Throwable t) {
			m_EhnAppLog.logBasic(0, String.valueOf(message));
	}

	/**
	 *	Log a message with warn log level.
	 */
	@Override
	public void warn(int level, String message) {
		m_EhnAppLog.logBasic(level, message);
	}
	
	/**
	 *	Log a message with warn log level.
	 */
	@Override
	public void warn(long filter, int level, String message) {
		if (m_EhnAppLog.ifLogBasic(filter, level))
			m_EhnAppLog.logBasic(level, message);
	}
	
	/**
	 *	Log a message with warn log level.
	 */
	@Override
	public void warn(long filter, int level, String message, Object[] objects) {
		if (m_EhnAppLog.ifLogBasic(filter, level))
			m_EhnAppLog.logBasic(level, message, objects);
	}
	
}
