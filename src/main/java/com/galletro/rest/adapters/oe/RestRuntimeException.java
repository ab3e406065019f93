/*
 * Unchecked exception carrying only a message, which RestRuntimeExceptionMapper turns into an HTTP
 * response.
 */
package com.galletro.rest.adapters.oe;

public class RestRuntimeException extends RuntimeException {
    
    public RestRuntimeException(String msg){
        super(msg);
    }
}
