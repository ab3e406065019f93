/*
 * Base class for named worker threads: a subclass implements call, and run wraps it with logging
 * and records any failure. Cancelling sets a volatile flag that call is expected to poll through
 * isCancelled, and for interruptible threads it also interrupts the thread. An
 * InterruptedException after cancel counts as a normal stop. Other exceptions and errors are
 * stored for isFailed and handed to handlers held in a shared static list. The static
 * cancelAndJoin first cancels a group of threads, then joins them within one shared time budget
 * and reports any that are still alive.
 */
package com.galletro.caf.util.concurrent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Encapsulate a standard class adapter thread.
 * It provides a simplified cancel method.
 */

public abstract class AdapterThread extends Thread implements Cancellable
{
	// Static logger used to trace the cancelAndJoin method.
	private static final Log STATIC_LOGGER = LogFactory.getLog(AdapterThread.class);
	/**
	 * Initialized during construction, where getClass() already returns the subclass, so each
	 * subclass gets its own logger name.
	 */
	private final Log logger = LogFactory.getLog(getLoggerName());

	/**
	 * True if this thread can be interrupted when cancelled
	 */
	private final boolean canInterrupt;
	/**
	 * Flag indicating whether or not the thread has been cancelled
	 */
	private volatile boolean cancelRequested;
	/**
	 * Storage for an Exception that caused the thread to terminate abnormally.
	 * null indicates normal completion or (yet) unknown status.
	 */
	private volatile Throwable exception;
	
	/**
	 * Shared by all instances and guarded by synchronizing on the list itself.
	 */
	private static final List<UncaughtExceptionHandler> uncaughtExceptionHandlers = new ArrayList<UncaughtExceptionHandler>();
	
	/**
	 * Create a new AdapterThread with the given name that can be interrupted and is a background thread.
	 */
	public AdapterThread(String name)
	{
		this(name, true, true);
	}

	/**
	 * Create a new AdapterThread with the given name, specifying whether the call method can be interrupted, and whether or not the thread is a background thread.
	 *
	 * @param name The name of the new thread.  The string "1PAdapter." is automatically prepended to the name to enable easy identification of AdapterThread instances.
	 * @param canInterrupt The call method should be interrupted if the cancel method is called.
	 * @param isBackground Indicates (background) if the thread can be destroyed on JVM exit. If false (foreground), the JVM cannot exit until the thread has completed.
	 */
	public AdapterThread(String name, boolean canInterrupt, boolean isBackground)
	{
		// The prefix is added in the super call, which must come first, so the name check follows
		// it.
		super("1PAdapter."+name);
		if (name == null || name.length() == 0)
		{
			throw new IllegalArgumentException("Cannot create thread with no name");
		}
		setDaemon(isBackground);
		this.canInterrupt = canInterrupt;
	}
	
	/**
	 * Start the thread so that it asynchronously runs the call method, and return.
	 * @return the AdapterThread (so that the return can be saved at the same time as any other fields.)
	 */
	public AdapterThread startThread()
	{
		super.start();
		return this;
	}
	
	/**
	 * The call method does the primary work of the thread.
	 * <p>The call method should terminate in response to {@link #cancel()}, even if doing a lengthy or blocking operation.</p>
	 * <p>Whether cancellation interrupts the call method depends on the <code>canInterrupt</code> constructor argument.</p> 
	 * @throws Exception if the work fails; it is logged and passed to the registered uncaught exception handlers.
	 */
	public abstract void call() throws Exception;
	
	/**
	 * Request the cancellation of the thread and interrupt the call method,
	 * if this AdapterThread was created with <code>canInterrupt</code> set true.
	 */
	public void cancel()
	{
		// A terminated thread is left untouched, while a thread not yet started still gets the
		// flag set.
		if (getState() != Thread.State.TERMINATED)
		{
			logger.debug("Requesting cancellation of thread: "+getName());
			cancelRequested = true;
			if (canInterrupt)
			{
				interrupt();
			}
		}
	}
	
	public boolean isCancelled()
	{
		return cancelRequested;
	}
	
	public boolean isFailed(){
		return exception != null;
	}

	// When this system property is set, the stack trace of a cancelled thread's InterruptedException is logged.
	private static final boolean LOG_STACK_ON_CANCEL = Boolean.getBoolean("com.galletro.adapters.AdapterThread.LOG_STACK_ON_CANCEL");

	@Override
	public final void run()
	{
		logger.debug("Thread " + getName() + " started");
		try
		{
			call();
			logger.debug("Thread " + getName() + " completed successfully");
		}
		catch (InterruptedException e)
		{
			// Checking the flag separates an expected stop from a stray interrupt; only a stray
			// interrupt is recorded as a failure.
			if (isCancelled())
			{
				if(!LOG_STACK_ON_CANCEL){
					logger.debug("Thread " + getName() + " terminated due to being cancelled.");
				}
				else{
					logger.debug("Thread " + getName() + " terminated due to being cancelled: ", e);
				}
			}
			else
			{
				logger.warn("Thread " + getName() + " terminated due to being interrupted: ", e);
				// Recorded so that isFailed reports true, but the handlers are not called for an
				// interruption.
				exception = e;
			}
		}
		catch (Exception e)
		{
			logger.error("Thread " + getName() + " terminated with exception: ", e);
			exception = e;
			handleException(e);
		}
		catch (Error e)
		{
			logger.error("Thread " + getName() + " terminated with error: ", e);
			exception = e;
			// Handlers run on this thread before the Error is rethrown, so the thread's own
			// uncaught handler also sees it.
			handleException(e);
			// Errors are rethrown after logging and notifying the handlers.
			throw e;
		}
	}

	private void handleException(Throwable e) {
		// The list is copied under the lock and the handlers are called outside it, so a handler
		// that registers or unregisters does not disturb the loop, and no handler runs while the
		// lock is held.
		Thread.UncaughtExceptionHandler[] handlers = new UncaughtExceptionHandler[0];
		synchronized (uncaughtExceptionHandlers) {
			handlers = uncaughtExceptionHandlers.toArray(handlers);
		}
		for (Thread.UncaughtExceptionHandler handler : handlers) {
			handler.uncaughtException(this, e);
		}
	}

	/**
	 * Tries to {@linkplain #join(long)} the thread.
	 * @param timeoutMillis Time to wait for the join to complete; 0 means no timeout.
	 * @return <code>true</code> if the thread completes before the timeout; <code>false</code> if the join timed out or was interrupted.
	 */
	public boolean joinUnchecked(long timeoutMillis)
	{
		// Delegates to UncheckedUtils.join, which sets the interrupted status again when
		// interrupted.
		return UncheckedUtils.join(this, timeoutMillis);
	}
	
	/**
	 * Tries to {@linkplain #cancel()} and {@linkplain #join()} all the given threads, catching and resetting any InterruptedException.
	 * @param timeoutMillis The total time to wait for the threads to terminate; 0 or less indicates no timeout.
	 * @param logErrorOnTimeout whether or not to dump the current stack for any thread that has still not terminated by the time the timeout has expired or cancelAndJoin was interrupted.
	 * @return true if all threads have terminated.
	 */
	public static boolean cancelAndJoin(long timeoutMillis, boolean logErrorOnTimeout, AdapterThread... threads)
	{
		// A null array is treated as nothing to wait for.
		if (threads == null)
			return true;
		
		STATIC_LOGGER.debug("cancelAndJoin: cancelling and joining "+threads.length+" thread(s)");
		long startTime = System.currentTimeMillis();
		// All threads are cancelled before any join, so they wind down in parallel instead of one
		// after another.
		for (AdapterThread t : threads)
		{
			if (t != null)
				t.cancel();
		}
		try
		{
			// We don't use UncheckedUtils here because we also want to check
			// whether the thread was already interrupted.
			if (Thread.currentThread().isInterrupted())
				throw new InterruptedException("Waiting thread was already interrupted when cancelAndJoin was called");
			for (AdapterThread t : threads)
			{
				if (t != null)
				{
					long time;
					// No timeout: wait for each thread without limit.
					if (timeoutMillis <= 0)
						time = 0;
					else {
						// Stay within the total timeout across all threads.
						time = timeoutMillis - (System.currentTimeMillis() - startTime);
						// Once the budget is spent the loop stops rather than calling join(0),
						// which would wait forever. Example: with 1000 ms and a first join taking
						// 600 ms, the second thread gets 400 ms.
						if (time <= 0)
							break;
					}
					t.join(time);
				}
			}
		}
		catch (InterruptedException e)
		{
			// Sets the interrupted status again so the message below and the caller see it.
			Thread.currentThread().interrupt();
			STATIC_LOGGER.debug("cancelAndJoin was aborted due to waiting thread being interrupted");
		}
		String reason = Thread.currentThread().isInterrupted() ? "Waiting thread was interrupted while" : "Timed out";
		boolean result = true;
		// Every non-null thread is checked, including ones never joined because the budget ran
		// out.
		for (AdapterThread t : threads)
		{
			if (t != null && t.isAlive())
			{
				if (logErrorOnTimeout)
				{
					Exception e = new TimeoutException("Stack trace for "+t.getName()+" AdapterThread that has still not terminated:");
					// The exception carries the stuck thread's current stack, not the caller's,
					// and is logged through that thread's logger.
					e.setStackTrace(t.getStackTrace());
					t.logger.error(reason+" waiting for thread '"+t.getName()+"' to terminate (timeout="+timeoutMillis+"ms): ", e);
				}
				result = false;
			}
		}
		STATIC_LOGGER.debug("cancelAndJoin done");
		return result;
	}
	
	/**
	 * Cancel the given thread
	 */
	public static void cancel(AdapterThread thread)
	{
		if (thread != null)
		{
			thread.cancel();
		}
	}
	
	/**
	 * Figure out the logger to use from the name of the class extending AdapterThread.
	 */
	private String getLoggerName() {
		// Example: a class pkg.Worker gives the name
		// com.galletro.caf.util.concurrent.AdapterThread.Worker; nested classes keep their $ part.
		String simpleName = this.getClass().getName();
		if (simpleName.indexOf('.') >= 0)
			simpleName = simpleName.substring(simpleName.lastIndexOf('.')+1);
		return AdapterThread.class.getName()+'.'+simpleName;
	}

	public static void registerUncaughtExceptionHandler(
			UncaughtExceptionHandler handler)
	{
		// Checked only when assertions are enabled; otherwise a duplicate is added and called
		// twice.
		assert (handler != null);
		synchronized (uncaughtExceptionHandlers) {
			assert (!uncaughtExceptionHandlers.contains(handler));
			uncaughtExceptionHandlers.add(handler);
		}
	}

	public static void unregisterUncaughtExceptionHandler(
			UncaughtExceptionHandler handler)
	{
		synchronized (uncaughtExceptionHandlers) {
			// Removes one occurrence; an unregistered handler is ignored.
			uncaughtExceptionHandlers.remove(handler);
		}
	}
}
