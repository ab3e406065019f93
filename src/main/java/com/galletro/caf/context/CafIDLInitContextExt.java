package com.galletro.caf.context;

import com.galletro.caf.idl.manager.IDLManager;

/**
 * Extends the IDL init context with an IDLManager that can be set and read.
 */
public interface CafIDLInitContextExt extends CafIDLInitContext {
    public void setIDLManager(IDLManager idlManager);
    public IDLManager getIDLManager();
}
