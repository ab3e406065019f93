package com.galletro.caf.context;

import org.apache.commons.logging.Log;

/**
 * The framework logger an init context carries; a commons-logging <code>Log</code>.
 */
public interface Logger extends Log {
}
