package com.galletro.caf.idl;

import com.galletro.caf.idl.idl10.xml.DescriptionElement;
import com.galletro.caf.idl.internal.BaseIDLFactory;

/**
 * Creates the readers, writers and descriptions of the IDL core.
 */
public abstract class IDLCoreFactory {

	/**
	 * @return a new factory, holding a context with the populated extension registry
	 * @throws IDLCoreException if the registry or the catalog cannot be set up
	 */
	public static IDLCoreFactory newInstance() throws IDLCoreException {
		return new BaseIDLFactory();
	}

	public abstract IDLCoreReader newIDLCoreReader() throws IDLCoreException;

	public abstract IDLCoreWriter newIDLCoreWriter() throws IDLCoreException;

	public abstract DescriptionElement newDescription();
}
