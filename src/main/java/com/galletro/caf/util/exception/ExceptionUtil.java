/*
 * Turns throwables into readable text (full stack trace or a short message) and rethrows any
 * throwable as an unchecked one. Message extraction walks down the cause chain only when the outer
 * throwable has no message of its own.
 */
package com.galletro.caf.util.exception;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.net.UnknownHostException;

public class ExceptionUtil {
	
	/**
	 * A null throwable yields a placeholder instead of failing. Line separators are normalised to
	 * \n so the text is the same on every platform.
	 */
	public static String stackTraceFromException(final Throwable t)
	{
		if (t == null)
		{
			return "<null Throwable>";
		}
		final StringWriter sw = new StringWriter();
		t.printStackTrace(new PrintWriter(sw));
		final String result = sw.toString();

		return result.replace(NEW_LINE_SEPARATOR, "\n");
	}
	
	final static String NEW_LINE_SEPARATOR = System.getProperty("line.separator");
	
	public static String getMessageFromException(final Throwable t){
		
		if(t == null) {
			return "<null exception>";
		}
		
		// The checks run in a fixed order: host and class-loading failures are labelled first,
		// then any own message is trimmed, and only then is the cause consulted.
		String result = t.getMessage();

		if (t instanceof UnknownHostException) {
			return "Could not resolve host " + result;
		}
		
		if (t instanceof ClassNotFoundException || t instanceof NoClassDefFoundError) {                
			return t.getClass().getSimpleName() + ": " + result;
		}
		
		if(result != null) {
			return result.trim();
		}
		
		// Example: a RuntimeException with no message whose cause is an IOException("disk full")
		// returns "disk full". An InvocationTargetException cause is always followed, and the same
		// rules apply to it.
		if(t.getCause() instanceof InvocationTargetException ||
			(t.getCause() != null && t.getCause().getMessage() != null && t.getCause().getMessage().length() > 0)){
			return getMessageFromException(t.getCause());
		}
		else if (t.getClass().getName().startsWith("java.lang.")) 
		{
			return t.getClass().getSimpleName();
		} 
		else 
		{
			return t.getClass().getName();
		}
	}
	
    /**
     * Never returns normally. Unchecked throwables are rethrown unchanged, and checked ones are
     * wrapped so that their message and cause are kept.
     */
    public static void propagateException(Throwable e)
    {
        if (e instanceof RuntimeException)
        {
            throw (RuntimeException)e;
        }
        else if (e instanceof Error)
        {
            throw (Error)e;
        }
        else
        {
            throw new RuntimeException(e.getMessage(), e);
        }
    }
}
