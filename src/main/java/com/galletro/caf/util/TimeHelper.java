/*
 * Routes clock reads, sleeps, monitor waits and thread joins through one replaceable object, so
 * time-dependent code can call getInstance() and tests can install a substitute through
 * setTestInstance that counts calls or simulates time. The abstract methods throw
 * InterruptedException, and the final try* wrappers turn that exception into a boolean result. The
 * default implementation, restored by setDefaultInstance, forwards to System, Thread and Object
 * and logs sleeps and joins at debug level. The shared instance lives in a volatile static field,
 * so every thread sees a replacement on its next getInstance call.
 */
package com.galletro.caf.util;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The methods on this class wrap various methods on {@link java.lang.System}, {@link java.lang.Thread}, {@link java.lang.Object}.  
 * This extra level of indirection allows us to inject our own TimeHelper implementation at test time for cases where we want to discover exactly how much these
 * methods are called or simulate different timings from normal JVM time.
 */
public abstract class TimeHelper
{
    private static final Log LOGGER = LogFactory.getLog(TimeHelper.class);
    
    /**  @see System#currentTimeMillis() */
    public abstract long currentTimeMillis();

    /**  @see Thread#sleep(long) */
    public abstract void sleep(long millis, String reason) throws InterruptedException;

    /**
     * Calls {@link #sleep(long, String)}, catching <code>InterruptedException</code>.
     * @param reason Additional information on why this thread is waiting, written to the log if debug is enabled.
     * @return <code>true</code> if the sleep was uninterrupted, <code>false</code> otherwise.
     */
    public final boolean trySleep(long millis, String reason) {
        try {
            // An interruption ends the sleep early; the false result reports it and the
            // interrupted status is set again so that callers further up still see it.
            sleep(millis, reason);
            return true;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    };

    /**  @see Object#wait(long) */
    public abstract void wait(Object o, long timeoutMillis, String reason) throws InterruptedException;

    /**
     * Calls {@link #wait(Object, long, String)}, catching <code>InterruptedException</code>.
     * @param reason Additional information on why this thread is waiting.
     * @return <code>true</code> if the wait was uninterrupted, <code>false</code> otherwise.
     */
    public final boolean tryWait(Object o, long timeoutMillis, String reason) {
        try {
            // Object.wait rules still apply: the caller must hold the monitor of o, and a true
            // result covers timeout, notification and spurious wake-ups alike.
            wait(o, timeoutMillis, reason);
            return true;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    };

    /**  @see Thread#join(long) */
    public abstract void join(Thread t, long timeoutMillis, String reason) throws InterruptedException;

    /**
     * Calls {@link #join(Thread, long, String)}, catching <code>InterruptedException</code> and resetting the interrupted status.
     * @param reason Additional information on why this thread is waiting, written to the log if debug is enabled.
     * @return <code>true</code> if the thread terminated, <code>false</code> if the join timed out or was interrupted.
     */
    public final boolean tryJoin(Thread t, long timeoutMillis, String reason) {
        try {
            join(t, timeoutMillis, reason);
            // join returns normally when the timeout elapses, so the thread state is checked to
            // tell completion from timeout; with a timeout of 0 the join waits until t ends.
            return t.getState() == Thread.State.TERMINATED;
        } catch (InterruptedException e) {
            // Sets the interrupted status again, because throwing InterruptedException cleared it,
            // so callers further up still see the interruption.
            Thread.currentThread().interrupt();
            LOGGER.debug("Join of thread \"" + t.getName() + "\" was aborted due to waiting thread being interrupted");
            return false;
        }
    }
    

    /**
     * Get singleton instance of TimeHelper. 
     * This method is thread-safe.
     * @return the current instance of {@link TimeHelper}.
     */
    public static TimeHelper getInstance() {
        return instance;
    }

    /**
     * Volatile so that a swap made by setTestInstance or setDefaultInstance is seen by other
     * threads without locking.
     */
    private static volatile TimeHelper instance = new DefaultTimeHelper();

    /**
     * Restores the default instance, used by {@link TimeHelper#getInstance()}.
     */
    public static void setDefaultInstance() {
        instance = new DefaultTimeHelper();
    }

    /**
     * Replaces the instance used by {@link TimeHelper#getInstance()}.
     * @param fakeTimeHelper A test implementation of TimeHelper.
     */
    public static void setTestInstance(TimeHelper fakeTimeHelper) {
        // There is no null check: getInstance returns whatever is passed here until it is
        // replaced.
        instance = fakeTimeHelper;
    }

    private static class DefaultTimeHelper extends TimeHelper {
    
        /**
         * Read once when the instance is created, so a later change of log level does not affect
         * this instance; setDefaultInstance creates a fresh instance that reads it again.
         */
        private final boolean debugEnabled = LOGGER.isDebugEnabled();

        @Override
        public final long currentTimeMillis() {
            return System.currentTimeMillis();
        }

        @Override
        public final void sleep(long millis, String reason) throws InterruptedException {
            if (debugEnabled) {
                LOGGER.debug("TimeHelper sleep(" + millis + "): " + reason);
            }
            Thread.sleep(millis);        
        }

        @Override
        public final void wait(Object o, long timeoutMillis, String reason) throws InterruptedException  {
            o.wait(timeoutMillis);        
        }

        @Override
        public final void join(Thread t, long timeoutMillis, String reason) throws InterruptedException {            
            if (debugEnabled) {
                LOGGER.debug("TimeHelper join(" + t + ", " + timeoutMillis + "): " + reason);
            }
            // A null thread is skipped and the call returns at once.
            if (t != null) {
                t.join(timeoutMillis);
            }
        }
    }
}
