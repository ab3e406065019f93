/*
 * Static helpers that call join, sleep and wait and turn InterruptedException into a false result,
 * so callers can use these blocking calls without a try block.
 */
package com.galletro.caf.util.concurrent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Convenience static methods for calling methods that throw {@link InterruptedException}, returning a status instead.
 */
public class UncheckedUtils {
	
	private static final Log LOG = LogFactory.getLog(UncheckedUtils.class); 
	
	private UncheckedUtils() {}
	
	/**
	 * Tries to {@linkplain Thread#join(long)} the thread, catching any InterruptedException and resetting the interrupted status.
	 * @param timeoutMillis The time to wait for the join to complete; 0 indicates no timeout.
	 * @return <code>true</code> if the thread completes before the timeout; <code>false</code> if the join timed out or was interrupted.
	 */
	public static boolean join(Thread t, long timeoutMillis) {
		try {
			t.join(timeoutMillis);
			// join returns normally on timeout, so the state check separates completion from
			// timeout; a timeout of 0 waits until t ends.
			return t.getState() == Thread.State.TERMINATED;
		} catch (InterruptedException e) {
			// Sets the interrupted status again, since throwing the exception cleared it.
			Thread.currentThread().interrupt();
			LOG.debug("Join of thread \"" + t.getName() + "\" was aborted due to waiting thread being interrupted");
			return false;
		}
	}

	/**
	 * Tries to {@linkplain Thread#sleep(long)}, catching any InterruptedException.
	 * @return <code>true</code> if the thread can sleep the full timeout; <code>false</code> if the sleep was interrupted.
	 */
	public static boolean sleep(long timeoutMillis) {
		try {
			// A negative timeout makes Thread.sleep throw IllegalArgumentException, which is not
			// caught here.
			Thread.sleep(timeoutMillis);
			return true;
		} catch (InterruptedException e) {
			return false;
		}
	}
	
	/**
	 * Tries to {@linkplain Object#wait(long)}, catching any InterruptedException.
	 * @param timeoutMillis The time to wait for the wait to complete.
	 * @return <code>true</code> if the wait completes, by timeout, notification or spuriously; <code>false</code> if the wait was interrupted.
	 */
	public static boolean wait(Object o, long timeoutMillis) {
		try {
			// The caller must hold the monitor of o, or Object.wait throws
			// IllegalMonitorStateException.
			o.wait(timeoutMillis);
			return true;
		} catch (InterruptedException e) {
			return false;
		}
	}
	
}
