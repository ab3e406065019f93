package com.galletro.common.ehnlog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
 * ExtendedLogStream
 *
 *	Subclass of ByteArrayOutputStream that directs written text to
 *	the extended log of a logger.
 *
 *	@see				com.galletro.common.ehnlog.AppLogger
 */
public class ExtendedLogStream extends ByteArrayOutputStream {

	private long mask;
	private int index;
	private IAppLogger logger;
	
	/**
	 * ExtendedLogStream
	 *
	 *	@param logger 	The logger that receives the stream output.  
	 *  @param mask		Whether or not to log (based on mask)
	 *  @param index	Extended log level index
	 */
	public ExtendedLogStream(IAppLogger logger, long mask, int index) {
		super();
		this.logger = logger;
		this.mask = mask;
		this.index = index;
	}
	
	public PrintStream getPrintStream() {
		return new PrintStream(this, true);
	}
	
	/**
	 * Closes the stream, flushing the log if it is set.
	 * 
	 * @see com.galletro.common.ehnlog.AppLogger#ifLogExtended
	 * 
	 */
	@Override
	public void close() throws IOException {
		flush();
	}
	
	/**
	 * Flush the stream to the logger, resetting the stream.  Logs nothing if 
	 * stream is empty, or if the logger is not writing to the appropriate log.
	 * 
	 * @see com.galletro.common.ehnlog.AppLogger#ifLogExtended
	 */
	@Override
	public void flush() throws IOException {
		String text = toString().trim();
		if (text.length() > 0 && (logger.ifLogExtended(mask, index)))
			logger.logExtended(index, text, null);
		reset();
	}
}
