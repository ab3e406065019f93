package com.galletro.auth;

/**
 * Stand-in for the security library's view of the caller's security context (the real library cannot be had
 * here): what an AppServer call carries of the signed-in user.
 */
public interface IOESecurityContext {
    /** The last error met while reading the context; empty when there was none. */
    String lastError();

    /** The caller's client principal, null when there is none. */
    ClientPrincipal getClientPrincipal();

    /** The caller's session id, null when there is none. */
    String getSession();
}
