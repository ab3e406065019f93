/*
 * Gives a settable front to the read-only IDLCoreContext. It keeps its own copies of the factory,
 * error reporter, registry and resolver, and each setter marks it dirty. The next getter then
 * builds a new core context from those copies. Getters always read through getContext rather than
 * the private fields, so they see the latest set values.
 */
package com.galletro.caf.idl.internal;

import com.galletro.caf.idl.ErrorReporter;
import com.galletro.caf.idl.IDLCoreFactory;
import com.galletro.caf.idl.idl10.extensions.ExtensionRegistry;
import com.galletro.caf.util.cache.Cache;
import com.galletro.caf.util.resolver.URIResolver;

import java.util.Map;

public class IDLWrapperContext {
	
	IDLCoreContext context;
	private IDLCoreFactory idlCoreFactory;
	private ErrorReporter errorReporter;
	private ExtensionRegistry extensionRegistry;
	private URIResolver uriResolver;
	boolean dirty;
	
	public IDLWrapperContext(IDLCoreFactory idlCoreFactory,ErrorReporter errorReporter,
			ExtensionRegistry extensionRegistry,URIResolver uriResolver,Map<String, Cache> caches){
		// Going through the setters sets dirty, so the first getContext call builds the context
		// from these arguments.
		setIdlCoreFactory(idlCoreFactory);
		setErrorReporter(errorReporter);
		setExtensionRegistry(extensionRegistry);
		setUriResolver(uriResolver);
	}

	public IDLWrapperContext(IDLCoreContext context) {
		// dirty stays false here, so getters return this exact context until a setter is called.
		this.context = context;
		this.idlCoreFactory = context.idlCoreFactory;
		this.errorReporter = context.errorReporter;
		this.extensionRegistry = context.extensionRegistry;
		this.uriResolver = context.uriResolver;
	}

	public IDLCoreContext getContext() {
		// dirty is not cleared here, so after any setter each call returns a new IDLCoreContext
		// instance.
		if(dirty)
			context = new IDLCoreContext(idlCoreFactory,errorReporter,extensionRegistry,uriResolver);
		return context;
	}

	public ExtensionRegistry getExtensionRegistry() {
		return getContext().extensionRegistry;
	}

	public ErrorReporter getErrorReporter() {
		return getContext().errorReporter;
	}

	public IDLCoreFactory getIDLCoreFactory() {
		return getContext().idlCoreFactory;
	}

	public URIResolver getUriResolver() {
		return getContext().uriResolver;
	}

	public void setIdlCoreFactory(IDLCoreFactory idlCoreFactory) {
		this.dirty = true;
		this.idlCoreFactory = idlCoreFactory;
	}

	public void setErrorReporter(ErrorReporter errorReporter) {
		this.dirty = true;
		this.errorReporter = errorReporter;
	}

	public void setExtensionRegistry(ExtensionRegistry extensionRegistry) {
		this.dirty = true;
		this.extensionRegistry = extensionRegistry;
	}

	public void setUriResolver(URIResolver uriResolver) {
		this.dirty = true;
		this.uriResolver = uriResolver;
	}
}
