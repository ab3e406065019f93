package com.galletro.caf.logging;

import com.galletro.caf.context.CafConstants;

import java.net.URL;

import org.apache.log4j.PropertyConfigurator;

/**
 * Sets up CAF logging: when the class path holds the CAF logging properties file, log4j is
 * configured from it; otherwise the logging set up by the host stays as it is.
 */
public class CafLogging {

    public void setup() {
        final URL config = CafLogging.class.getClassLoader().getResource(CafConstants.CAF_LOGGING_PROPERTIES_FILE);
        if (config != null) {
            PropertyConfigurator.configure(config);
        }
    }
}
