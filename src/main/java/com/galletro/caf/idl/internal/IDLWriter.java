/*
 * Wraps a core writer made by the wrapper context's factory. It writes a DescriptionElement to
 * either a character Writer or a byte OutputStream, rethrowing IDLCoreException as IDLException.
 */
package com.galletro.caf.idl.internal;

import com.galletro.caf.idl.IDLCoreException;
import com.galletro.caf.idl.IDLCoreWriter;
import com.galletro.caf.idl.IDLException;
import com.galletro.caf.idl.idl10.xml.DescriptionElement;

import java.io.OutputStream;
import java.io.Writer;

public class IDLWriter {

	IDLCoreWriter idlCoreWriter;
	
	IDLWriter(IDLWrapperContext idlWrapperContext) throws IDLException {
		try {
			this.idlCoreWriter = idlWrapperContext.getIDLCoreFactory().newIDLCoreWriter();
		} catch (IDLCoreException e) {
			throw new IDLException(e.getFaultCode(),e.getMessage(),e.getTargetException());
		}
	}

	public void writeIDL(DescriptionElement idlDes, Writer sink) throws IDLException {
		// A null description makes the call a no-op: nothing is written and no exception is
		// thrown.
		if(idlDes!=null){
			try {
				idlCoreWriter.writeIDL(idlDes, sink);
			} catch (IDLCoreException e) {
				throw new IDLException(e.getFaultCode(),e.getMessage(),e.getTargetException());
			}
		}
	}

	public void writeIDL(DescriptionElement idlDes, OutputStream sink) throws IDLException {
		if(idlDes!=null){
			try {
				idlCoreWriter.writeIDL(idlDes, sink);
			} catch (IDLCoreException e) {
				throw new IDLException(e.getFaultCode(),e.getMessage(),e.getTargetException());
			}
		}
	}
}
