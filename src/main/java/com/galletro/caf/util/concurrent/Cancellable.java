package com.galletro.caf.util.concurrent;

/**
 * Clients can use this interface to poll for a cancellation
 * request to be detected.
 */

public interface Cancellable {

  /**
   * Returns true if the receiver has been cancelled.<br>
   * Cancellation is not expected to cause the long-running,
   * asynchronous operation to terminate immediately.
   * @return true if the operation has been cancelled.
   */
  boolean isCancelled();
}
