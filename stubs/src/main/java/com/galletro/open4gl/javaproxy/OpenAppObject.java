package com.galletro.open4gl.javaproxy;

import com.galletro.auth.ClientPrincipal;
import com.galletro.auth.OEDefaultRegistry;
import com.galletro.open4gl.ConnectException;
import com.galletro.open4gl.Open4GLException;
import com.galletro.open4gl.SystemErrorException;

import java.io.IOException;
import java.util.logging.Logger;

/**
 * Stand-in for the AppServer client library's OpenAppObject (the real client library cannot be had here):
 * the application service of an AppServer. Its AppServer runs in-process and runs no 4GL: a run returns every
 * INPUT-OUTPUT parameter as it came in, gives every OUTPUT parameter the value of the first INPUT parameter of
 * the same data type and extent-ness (unknown when there is none), gives a function the first INPUT parameter of
 * its return type and extent-ness, and sets the procedure's return string to the name of the procedure run. Class
 * objects are the realm service ({@link RealmService}). Each run is logged (INFO, java.util.logging) with the
 * client principal it came with and whether its seal validates against the default domain registry.
 */
public class OpenAppObject {
    private static final Logger LOG = Logger.getLogger(OpenAppObject.class.getName());

    private final Connection m_connection;

    /**
     * Connects to the AppServer named by the connection's URL.
     *
     * @throws ConnectException when the URL names no loopback host; its previous exception is a
     *         {@code NameServerCommunicationsException}
     */
    public OpenAppObject(Connection connection, String appServiceName)
            throws ConnectException, SystemErrorException, IOException {
        connection.connect();
        m_connection = connection;
    }

    /** Creates an instance of a class on the AppServer: the realm service. */
    public OpenClassObject createCO(String className) throws Open4GLException {
        return new OpenClassObject(RealmService.load(className));
    }

    /** Runs an external procedure. */
    public void runProc(String procName, ParamArray params) throws Open4GLException {
        run(procName, procName, params);
    }

    /** Runs an internal procedure or user-defined function of the persistent procedure {@code procName}. */
    public void runProc(String procName, String internalProc, ParamArray params) throws Open4GLException {
        run(procName + " " + internalProc, internalProc, params);
    }

    private void run(String what, String name, ParamArray params) {
        ClientPrincipal cp = m_connection.getClientPrincipal();
        LOG.info("Running " + what + (cp == null ? " without a client principal" : " for " + cp.getUserID() + "@"
                + cp.getDomainName() + ", session " + cp.getSessionID() + ", roles " + cp.getRoles() + ", seal "
                + sealState(cp)));
        for (int i = 0; i < params.size(); i++) {
            if (params.getMode(i) == ParamArray.OUTPUT) {
                params.setValue(i, firstInput(params, params.getType(i), params.isExtent(i)));
            }
        }
        if (params.getReturnType() != 0) {
            params.setReturnValue(firstInput(params, params.getReturnType(), params.isReturnExtent()));
        }
        params.setProcReturnString(name);
    }

    /** Whether the principal's seal validates against the default domain registry. */
    private static String sealState(ClientPrincipal cp) {
        if (cp.getSeal() == null) {
            return "none";
        }
        try {
            OEDefaultRegistry registry = new OEDefaultRegistry();
            registry.doLoadRegistry(null, null);
            cp.validateSeal(registry);
            return "valid";
        } catch (Exception e) {
            return "invalid (" + e.getMessage() + ")";
        }
    }

    private static Object firstInput(ParamArray params, int type, boolean isExtent) {
        for (int i = 0; i < params.size(); i++) {
            if (params.getMode(i) == ParamArray.INPUT && params.getType(i) == type && params.isExtent(i) == isExtent) {
                return params.getValue(i);
            }
        }
        return null;
    }
}
