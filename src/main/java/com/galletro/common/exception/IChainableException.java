package com.galletro.common.exception;

/**
 * Defines an interface for exceptions which may indicate that they
 * were caused by a previous exception.  Classes which implement this
 * interface should also provide a constructor which creates a new
 * exception given a "previous" exception.
 */
public
interface IChainableException {
  /** 
   * Returns the Throwable which caused this exception.
   * If this exception was not caused by another, returns null;
   */
  public Throwable getPrevious();
}
