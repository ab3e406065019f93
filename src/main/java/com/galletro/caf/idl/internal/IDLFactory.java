/*
 * Wraps the core factory returned by IDLCoreFactory.newInstance() and hands out readers, writers
 * and descriptions that share one IDLWrapperContext. The constructor seeds that wrapper from the
 * base factory's core context. setIdlInitContext later publishes the registrar names as a system
 * property, gets a freshly populated extension registry from the base factory, and stores it in
 * the wrapper. It then pushes the rebuilt core context back into the base factory. Each
 * IDLCoreException is rethrown as an IDLException that keeps its fault code, message and target
 * exception.
 */
package com.galletro.caf.idl.internal;

import com.galletro.caf.idl.IDLCoreException;
import com.galletro.caf.idl.IDLCoreFactory;
import com.galletro.caf.idl.IDLException;
import com.galletro.caf.idl.contexts.IDLInitContext;
import com.galletro.caf.idl.idl10.extensions.ExtensionRegistry;
import com.galletro.caf.idl.idl10.xml.DescriptionElement;

import java.util.List;

public class IDLFactory {

	BaseIDLFactory baseidlFactory;
	private IDLWrapperContext idl10Context;
	/**
	 * Stays null until setIdlInitContext is called.
	 */
	private IDLInitContext idlInitContext;
	
	public IDLFactory() throws IDLException {
		try {
			baseidlFactory = (BaseIDLFactory) IDLCoreFactory.newInstance();
		} catch (IDLCoreException e) {
			throw new IDLException(e.getFaultCode(),e.getMessage(),e.getTargetException());
		}
		idl10Context = new IDLWrapperContext(baseidlFactory.fIdlCoreContext);
	}	
	
	//factory methods
	public ExtensionRegistry populatedExtensionRegistry() {
		// Returns the base factory's registry until setIdlInitContext installs a new one.
		return getIdl10Context().getExtensionRegistry();
	}
	
	public IDLReader getIDLReader() throws IDLException {
		// Each reader is built from the wrapper current at this call, so setIdl10Context affects
		// only readers and writers created afterwards.
		return new IDLReader(idl10Context);
	}
	
	public IDLWriter getIDLWriter() throws IDLException {
		return new IDLWriter(idl10Context);
	}
	
	public DescriptionElement newDescription() {
		return baseidlFactory.newDescription();
	}
	
	public IDLInitContext getIdlInitContext() {
		return idlInitContext;
	}
	
	public void setIdlInitContext(IDLInitContext idlInitContext) throws IDLException{
		this.idlInitContext = idlInitContext;
		populatetExtensionRegistryFromExtensionRegistrars(idlInitContext);
	}
	
	public IDLWrapperContext getIdl10Context() {
		return idl10Context;
	}
	
	public void setIdl10Context(IDLWrapperContext idl10Context) {
		this.idl10Context = idl10Context;
	}
	
	private void populatetExtensionRegistryFromExtensionRegistrars(IDLInitContext idlInitContext) throws IDLException{
		// The registrar property is set before the base factory builds the registry.
		buildRegistrarNameString(idlInitContext);
		ExtensionRegistry extReg;
		try {
			extReg = baseidlFactory.newPopulatedExtensionRegistry();
		} catch (IDLCoreException e) {
			throw new IDLException(e.getFaultCode(),e.getMessage(),e.getTargetException());
		}
		this.idl10Context.setExtensionRegistry(extReg);
		// setExtensionRegistry marked the wrapper dirty, so getContext builds a new IDLCoreContext
		// holding the new registry, and the base factory now shares that context.
		baseidlFactory.fIdlCoreContext = this.idl10Context.getContext();
	}
	
	/**
	 * Build the string containing the comma separated names of ExtensionRegistrars
	 * and set it as value of system property
	 * 
	 * @param idlInitContext
	 */
	private void buildRegistrarNameString(IDLInitContext idlInitContext) {
		String registrarsFullyQualifiedNames = "";
		// A null context or an empty or null list returns early and leaves the property untouched.
		if(idlInitContext==null || idlInitContext.getExtensionRegistrars()==null || idlInitContext.getExtensionRegistrars().size()==0)
			return;
		List<String> extensionRegistrars =  idlInitContext.getExtensionRegistrars();
		for(int i=0; i<extensionRegistrars.size(); i++){
			// Null and empty entries are skipped; for example ["a", null, "b"] gives "a," then
			// "b", producing "a,b".
			if(extensionRegistrars.get(i)!=null && extensionRegistrars.get(i).length()!=0){
				if(i<extensionRegistrars.size()-1)
					registrarsFullyQualifiedNames += extensionRegistrars.get(i) +  ",";
				else
					registrarsFullyQualifiedNames += extensionRegistrars.get(i);
			}		
		}
		// If every entry was skipped, the string stays empty and any earlier property value is
		// kept.
		if(registrarsFullyQualifiedNames!=null && registrarsFullyQualifiedNames.trim().length()>0)
			System.setProperty("com.galletro.caf.idl.extensionregistrars",registrarsFullyQualifiedNames);
	}
}
