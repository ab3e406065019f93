package com.galletro.auth;

/**
 * Stand-in for the security token library's ClientPrincipalException (the real library cannot be had here):
 * a client principal could not be made, read, sealed or validated.
 */
public class ClientPrincipalException extends Exception {
    private static final long serialVersionUID = 1L;

    public ClientPrincipalException(long code) {
        super("ClientPrincipal error " + code);
    }

    public ClientPrincipalException(long code, String detail) {
        super("ClientPrincipal error " + code + ": " + detail);
    }
}
