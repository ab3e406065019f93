package com.galletro.caf.idl.internal;

import com.galletro.caf.idl.ErrorReporter;
import com.galletro.caf.idl.IDLCoreFactory;
import com.galletro.caf.idl.idl10.extensions.ExtensionRegistry;
import com.galletro.caf.util.resolver.URIResolver;

/**
 * The IDLCoreContext is meant for 
 * caching objects that must be re-used across several independently 
 * requested processing operations, such as an IDLReader and an IDLWriter.
 */

public class IDLCoreContext {
    
    public final IDLCoreFactory        idlCoreFactory;
    public final ErrorReporter         errorReporter;
    public final ExtensionRegistry     extensionRegistry;
    public final URIResolver           uriResolver;
    
    // The constructor is package-private and all fields are final, so instances handed out are read-only.
    IDLCoreContext(IDLCoreFactory idlCoreFactory, ErrorReporter errorReporter, ExtensionRegistry extensionRegistry, URIResolver uriResolver) {
        this.idlCoreFactory = idlCoreFactory;
        this.errorReporter = errorReporter;
        this.extensionRegistry = extensionRegistry;
        this.uriResolver = uriResolver;
    }

}
