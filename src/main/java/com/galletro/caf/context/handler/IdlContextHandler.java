/*
 * Prepares an IDL manager from an init context and then asks it for service descriptions.
 * processIdlInitContext must run first: it reads the IDL_CREATION_ENABLED switch, then either
 * adopts a manager supplied by an extended context or creates or reuses one and initialises it.
 * processIdlServiceContext relies on the stored manager and flag. Both CAF context types are
 * adapted to the IDL manager's interfaces by anonymous classes that forward each getter to the CAF
 * object.
 */
package com.galletro.caf.context.handler;

import com.galletro.caf.context.CafConstants;
import com.galletro.caf.context.CafIDLInitContext;
import com.galletro.caf.context.CafIDLInitContextExt;
import com.galletro.caf.context.CafIDLServiceContext;
import com.galletro.caf.idl.IDLException;
import com.galletro.caf.idl.contexts.IDLInitContext;
import com.galletro.caf.idl.contexts.IDLServiceContext;
import com.galletro.caf.idl.idl10.Description;
import com.galletro.caf.idl.manager.IDLManager;
import com.galletro.caf.typesystem.TypeProvider;
import com.galletro.caf.util.Latency;
import com.galletro.caf.util.MessageFormatter;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** Class to handle process Idl Contexts. */
public class IdlContextHandler {

    /** a logger */
    private Log LOG = LogFactory.getLog(IdlContextHandler.class);

    /** Run-time flag for idl creation */
    private boolean idlCreationEnabled = true;

    /** idl manager */
    private IDLManager idlManager;

    /**
     * Initialize the IDL manager with the idl contexts
     * 
     * @param cafIdlContext the CAF Idl Init Context
     * @throws IDLException thrown if there is an error processing the IDL Init
     *             Context
     */
    public void processIdlInitContext(CafIDLInitContext cafIdlContext)
            throws IDLException {

        // A null context leaves both the flag and the manager untouched.
        if (cafIdlContext == null) {
            return;
        }

        // check if the context specifies the enabling of IDL Creation
        Map<String, Object> propertiesMap = cafIdlContext.getProperties();
        if (propertiesMap != null) {

            // Only Boolean and String values change the flag. Other types are logged but ignored,
            // keeping the prior value, which is true unless set by an earlier call.
            Object isEnabled = propertiesMap.get("IDL_CREATION_ENABLED");
            if (isEnabled != null) {
                
                if (isEnabled instanceof Boolean) {
                    idlCreationEnabled = (Boolean) isEnabled;
                } else if (isEnabled instanceof String) {
                    // parseBoolean ignores case and yields false for anything but "true", so
                    // "TRUE" enables creation and "yes" disables it.
                    idlCreationEnabled = Boolean.parseBoolean((String) isEnabled);
                }
                
                if (LOG.isDebugEnabled()) {
                    LOG.debug(MessageFormatter.formatMessage(null, "IDL028",
                            new Object[] { "IDL_CREATION_ENABLED", isEnabled },
                            CafConstants.CAF_MESSAGES));
                }
            }
        }
        
        // A manager carried by an extended context is taken as ready: it replaces any current
        // manager and init is skipped.
        if (cafIdlContext instanceof CafIDLInitContextExt) {

            CafIDLInitContextExt cafIdlContextExt = (CafIDLInitContextExt) cafIdlContext;
            IDLManager iManager = cafIdlContextExt.getIDLManager();

            if (iManager != null) {
                setIdlManager(iManager);
                return;
            }
        }

        /**
         * if the IDL manager is not set yet
         */
        if (getIdlManager() == null) {
            // An existing manager is kept, so a repeated call re-initialises the same instance
            // with the new context.
            setIdlManager(new IDLManager());
        }

        // create IDLInitContext to be passed to the IDL Manager
        IDLInitContext idlContext = new IDLInitContext() {

            // Each getter reads the CAF context at the moment the manager calls it, so the manager
            // sees whatever the context returns then.
            @Override
            public List<String> getExtensionRegistrars() {
                return cafIdlContext.getExtensionRegistrars();
            }

            @Override
            public Map<String, Object> getProperties() {
                return cafIdlContext.getProperties();
            }

            @Override
            public List<TypeProvider> getTypeProviders() {
                return cafIdlContext.getTypeProviders();
            }
        };

        // initialise the IDL Manager
        getIdlManager().init(idlContext);
    }

    /**
     * Get the CAF Description from the Idl Service Contexts. If IDL is not
     * enabled, null is returned, which will result in no IDL operation
     * 
     * @param cafIdlServiceContext the CAF Idl Service Context
     * @return the CAF description from the Idl Service Contexts, or null if
     *         there is an error processing the IDL Service Context
     */
    public Description processIdlServiceContext(
            CafIDLServiceContext cafIdlServiceContext) {

        // latency log at the start of the IDL service context processing
        latencyLog("LAT030");
        Description description = null;

        // With creation disabled or a null context, the method still logs both markers and returns
        // null, just as it does on failure.
        if (idlCreationEnabled && cafIdlServiceContext != null) {

            // convert the Caf IDL Service Context to an IDL Service Context
            try {

                IDLServiceContext idlServiceContext = new IDLServiceContext() {

                    @Override
                    public InputStream getIDLInputStream() {
                        return cafIdlServiceContext.getIDLInputStream();
                    }

                    @Override
                    public String getIDLURI() {
                        return cafIdlServiceContext.getIDLURI();
                    }

                    @Override
                    public Map<String, Object> getServiceProperties() {
                        return cafIdlServiceContext.getServiceProperties();
                    }
                };

                // Requires a manager set earlier through processIdlInitContext or setIdlManager.
                description = getIdlManager().getDescription(idlServiceContext);
            } catch (IDLException e) {
                // The IDLException is swallowed and visible only at debug level, and the method
                // returns null.
                if (LOG.isDebugEnabled()) {
                    LOG.debug(MessageFormatter.formatMessage(null, "IDL002",
                            null, CafConstants.CAF_MESSAGES), e);
                }
                description = null;
            }
        }

        // Emitted on every path, including the disabled and failed ones.
        latencyLog("LAT039");

        return description;
    }
    
    /**
     * Logs under the Latency logger only when the latency system property exists, passing
     * System.nanoTime so the LAT030 and LAT039 entries give the elapsed time.
     */
    private void latencyLog(String messageCode) {
        if (System.getProperty("latency") != null) {
            Object[] logParams = new Object[] { System.nanoTime() };
            Log latencyLog = LogFactory.getLog(Latency.class);
            latencyLog.info(MessageFormatter.formatMessage(null, messageCode,
                    logParams, CafConstants.CAF_MESSAGES));
        }
    }

    /** Setters and Getters */

    /**
     * @param idlManager the idlManager to set
     */
    public void setIdlManager(IDLManager idlManager) {
        // When called before processIdlInitContext with a non-extended context, the given manager
        // is the one initialised, instead of a new one.
        this.idlManager = idlManager;
    }

    /**
     * @return the idlManager
     */
    public IDLManager getIdlManager() {
        return idlManager;
    }

}
