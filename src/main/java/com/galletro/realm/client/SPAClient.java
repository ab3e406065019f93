/*
 * Wraps a remote realm object reached through the open4gl Java proxy, offering user lookup, user
 * and password validation, and per-user attribute get, set and remove. Every public call first
 * connects lazily through connect. That step builds or reuses a Connection, opens an OpenAppObject
 * and creates the class object named by m_clsName. Each call then packs its arguments into a
 * ParamArray, invokes the named remote method on that object and reads back the return value.
 * resetConnection drops the object handles so that the next call connects again.
 */
package com.galletro.realm.client;

import com.galletro.auth.ClientPrincipal;
import com.galletro.open4gl.ConnectException;
import com.galletro.open4gl.Open4GLException;
import com.galletro.open4gl.RunTime4GLException;
import com.galletro.open4gl.SystemErrorException;
import com.galletro.open4gl.javaproxy.Connection;
import com.galletro.open4gl.javaproxy.OpenAppObject;
import com.galletro.open4gl.javaproxy.OpenClassObject;
import com.galletro.open4gl.javaproxy.ParamArray;

import java.io.File;
import java.io.IOException;

public class SPAClient {
    /**
     * When non-null, connect builds a fresh Connection from this URL on every connect, ignoring
     * any Connection already held in m_connection.
     */
    private String m_appServerURL;
    /**
     * Becomes true only after the remote class object is created, so a failed connect leaves it
     * false and the next call tries again.
     */
    private boolean m_isConnected;
    /**
     * Either the caller's Connection from the third constructor or one built from m_appServerURL;
     * resetConnection does not clear it.
     */
    private Connection m_connection;
    private ClientPrincipal m_cp;
    private OpenAppObject m_client;
    /**
     * Handle used for every remote method call; null until connect succeeds and again after
     * resetConnection.
     */
    private OpenClassObject m_spa;
    /**
     * Remote class to create; each constructor keeps the built-in default name unless a non-null
     * name is given.
     */
    private String m_clsName;
    /**
     * Certificate store path, applied only to Connections built from m_appServerURL.
     */
    private String m_sslStorePath;

    /**
     * No client principal is stored here, so connect passes a null principal to the Connection it
     * builds.
     */
    public SPAClient(String userRealmUrl, String hybridRealmClass) {
        this.m_isConnected = false;

        this.m_clsName = "OpenEdge.Security.Realm.HybridRealm";

        this.m_sslStorePath = null;

        this.m_appServerURL = userRealmUrl;

        if (null == hybridRealmClass) {
            return;
        }
        this.m_clsName = hybridRealmClass;
    }

    public SPAClient(ClientPrincipal ap, String userRealmUrl, String hybridRealmClass) {
        this.m_isConnected = false;

        this.m_clsName = "OpenEdge.Security.Realm.HybridRealm";

        this.m_sslStorePath = null;
        this.m_cp = ap;

        this.m_appServerURL = userRealmUrl;

        if (null == hybridRealmClass) {
            return;
        }
        this.m_clsName = hybridRealmClass;
    }

    /**
     * With no URL set, connect reuses this Connection and sets its session options on it directly.
     */
    public SPAClient(Connection c, String hybridRealmClass) {
        this.m_isConnected = false;

        this.m_clsName = "OpenEdge.Security.Realm.HybridRealm";

        this.m_sslStorePath = null;

        this.m_connection = c;

        if (null == hybridRealmClass) {
            return;
        }
        this.m_clsName = hybridRealmClass;
    }

    public String[] getUserNames()
            throws Open4GLException {
        String[] names = null;
        // connect either returns true or throws, so the body runs whenever no exception escapes;
        // the null default is only a fallback.
        if ((this.m_isConnected) || (connect())) {
            ParamArray pa = new ParamArray(0);

            pa.setReturnType(1);
            pa.setIsReturnExtent(true);

            this.m_spa.invokeMethod("GetUserNames", pa);
            names = (String[]) pa.getReturnValue();
        }
        return names;
    }

    public String[] getUserNames(String queryString)
            throws Open4GLException {
        String[] names = null;
        if ((this.m_isConnected) || (connect())) {
            ParamArray pa = new ParamArray(1);

            pa.addCharacter(0, queryString, 1);
            pa.setReturnType(1);
            pa.setIsReturnExtent(true);

            this.m_spa.invokeMethod("GetUserNamesByQuery", pa);
            names = (String[]) pa.getReturnValue();
            // A result whose first element is null is reported to the caller as null instead of as
            // an array.
            if (null == names[0]) {
                names = null;
            }
        }
        return names;
    }

    public String[] getUserNames(String queryString, String authToken)
            throws Open4GLException {
        String[] names = null;
        if ((this.m_isConnected) || (connect())) {
            ParamArray pa = new ParamArray(2);

            pa.addCharacter(0, queryString, 1);
            // Same remote method as the one-argument overload, with the token sent as a second
            // argument.
            pa.addCharacter(1, authToken, 1);
            pa.setReturnType(1);
            pa.setIsReturnExtent(true);

            this.m_spa.invokeMethod("GetUserNamesByQuery", pa);
            names = (String[]) pa.getReturnValue();
            if (null == names[0]) {
                names = null;
            }
        }
        return names;
    }

    public int validateUser(String userName)
            throws Open4GLException {
        int userId = -1;
        if ((this.m_isConnected) || (connect())) {
            ParamArray pa = new ParamArray(1);

            pa.addCharacter(0, userName, 1);
            pa.setReturnType(4);

            this.m_spa.invokeMethod("ValidateUser", pa);
            Integer retval = (Integer) pa.getReturnValue();
            // A null return leaves userId at -1, so -1 is what the caller sees when the remote
            // method gives no value.
            if (null != retval) {
                userId = retval.intValue();
            }
        }
        return userId;
    }

    public boolean validatePassword(int userId, String password)
            throws Open4GLException {
        boolean success = false;
        if ((this.m_isConnected) || (connect())) {
            ParamArray pa = new ParamArray(2);

            pa.addInteger(0, userId, 1);
            pa.addCharacter(1, password, 1);
            pa.setReturnType(3);

            this.m_spa.invokeMethod("ValidatePassword", pa);
            success = ((Boolean) pa.getReturnValue()).booleanValue();
        }
        return success;
    }

    public boolean validatePassword(int userId, String password, String attrName, String attrValue)
            throws Open4GLException {
        boolean success = false;
        if ((this.m_isConnected) || (connect())) {
            ParamArray pa = new ParamArray(4);

            pa.addInteger(0, userId, 1);
            pa.addCharacter(1, password, 1);
            pa.addCharacter(2, attrName, 1);
            pa.addCharacter(3, attrValue, 1);
            pa.setReturnType(3);

            // Same remote method as the two-argument overload, with an attribute name and value
            // sent as extra arguments.
            this.m_spa.invokeMethod("ValidatePassword", pa);
            success = ((Boolean) pa.getReturnValue()).booleanValue();
        }
        return success;
    }

    public String[] getAttrNames(int userId)
            throws Open4GLException {
        String[] names = null;
        if ((this.m_isConnected) || (connect())) {
            ParamArray pa = new ParamArray(1);

            pa.addInteger(0, userId, 1);
            pa.setReturnType(1);
            pa.setIsReturnExtent(true);

            this.m_spa.invokeMethod("GetAttributeNames", pa);
            names = (String[]) pa.getReturnValue();
        }
        return names;
    }

    public String getAttribute(int userId, String attrName)
            throws Open4GLException {
        String value = null;
        if ((this.m_isConnected) || (connect())) {
            ParamArray pa = new ParamArray(2);

            pa.addInteger(0, userId, 1);
            pa.addCharacter(1, attrName, 1);
            pa.setReturnType(1);

            this.m_spa.invokeMethod("GetAttribute", pa);
            value = (String) pa.getReturnValue();
        }
        return value;
    }

    public boolean removeAttribute(int userId, String attrName)
            throws Open4GLException {
        boolean success = false;
        if ((this.m_isConnected) || (connect())) {
            ParamArray pa = new ParamArray(2);

            pa.addInteger(0, userId, 1);
            pa.addCharacter(1, attrName, 1);
            pa.setReturnType(3);

            this.m_spa.invokeMethod("RemoveAttribute", pa);
            success = ((Boolean) pa.getReturnValue()).booleanValue();
        }
        return success;
    }

    /**
     * A path to a file that does not exist is ignored without error and any earlier path stays in
     * effect; connect reads the path only when it builds a Connection, so a change applies to the
     * next connection, not one already open.
     */
    public void setSSLLCetificateStorePath(String name) {
        File cs = new File(name);
        if (cs.exists()) {
            this.m_sslStorePath = name;
        }
    }

    public boolean setAttribute(int userId, String attrName, String attrValue)
            throws Open4GLException {
        boolean success = false;
        if ((this.m_isConnected) || (connect())) {
            ParamArray pa = new ParamArray(3);

            pa.addInteger(0, userId, 1);
            pa.addCharacter(1, attrName, 1);
            pa.addCharacter(2, attrValue, 1);
            pa.setReturnType(3);

            this.m_spa.invokeMethod("SetAttribute", pa);
            success = ((Boolean) pa.getReturnValue()).booleanValue();
        }
        return success;
    }

    /**
     * Only the object handles and the flag are cleared; m_connection, the URL and the store path
     * stay, so the next remote call rebuilds the objects through connect.
     */
    public void resetConnection() {
        this.m_spa = null;
        this.m_client = null;
        this.m_isConnected = false;
    }

    /**
     * Synchronized, so the m_isConnected check and the object creation below run under the
     * instance lock.
     */
    private synchronized boolean connect()
            throws Open4GLException {
        if (this.m_isConnected) {
            return true;
        }
        // The URL takes precedence: each time this branch runs, a new Connection replaces any
        // existing one.
        if (null != this.m_appServerURL) {
            this.m_connection = new Connection();
            this.m_connection.setUrl(this.m_appServerURL);
            this.m_connection.setClientPrincipal(this.m_cp);
            if (this.m_sslStorePath != null) {
                this.m_connection.setCertificateStore(this.m_sslStorePath);
            }
        } else if (null == this.m_connection) {
            // Neither a URL nor a Connection was supplied, so there is nothing to connect with.
            throw new Open4GLException("Invalid connection information");
        }

        // These options are set on every Connection used here, including one passed in by the
        // caller.
        this.m_connection.setSessionModel(1);

        this.m_connection.setClientType(512);

        this.m_connection.setNsClientPicklistSize(1);
        try {
            this.m_client = new OpenAppObject(this.m_connection, null);
        } catch (ConnectException ce) {
            // Failures while opening the app object are rethrown as Open4GLException carrying the
            // original exception, matching the method's declared throws clause.
            throw new Open4GLException(ce.getMessage(), new Object[]{ce});
        } catch (SystemErrorException ce) {
            throw new Open4GLException(ce.getMessage(), new Object[]{ce});
        } catch (IOException e) {
            throw new Open4GLException(e.getMessage(), new Object[]{e});
        }
        try {
            this.m_spa = this.m_client.createCO(this.m_clsName);
            // The flag is set only after createCO returns, so any exception thrown by createCO
            // leaves the client marked unconnected.
            this.m_isConnected = true;
            return true;
        } catch (RunTime4GLException e) {
            // Class creation errors are wrapped the same way, and an Open4GLException is wrapped
            // in a new one around itself.
            throw new Open4GLException(e.getMessage(), new Object[]{e});
        } catch (SystemErrorException e) {
            throw new Open4GLException(e.getMessage(), new Object[]{e});
        } catch (Open4GLException e) {
            throw new Open4GLException(e.getMessage(), new Object[]{e});
        }
    }
}
