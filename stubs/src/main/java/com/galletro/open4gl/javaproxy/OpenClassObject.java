package com.galletro.open4gl.javaproxy;

import com.galletro.open4gl.Open4GLException;

/**
 * Stand-in for the AppServer client library's OpenClassObject (the real client library cannot be had here):
 * an instance of a class on the in-process AppServer; its methods are those of the realm service.
 */
public class OpenClassObject {
    private final RealmService m_realm;

    OpenClassObject(RealmService realm) {
        m_realm = realm;
    }

    /** Calls a method; its result is the parameters' return value. */
    public void invokeMethod(String methodName, ParamArray params) throws Open4GLException {
        m_realm.invoke(methodName, params);
    }
}
