package com.galletro.caf.camel.component.oe.idl;

import com.galletro.caf.idl.internal.idl10.extensions.ExtensionElementImpl;
import com.galletro.open4gl.proxygen.PGProc;

import javax.xml.namespace.QName;

/**
 * AppServerExtensionImpl
 * 
 * One <code>Operation</code> element of the IDL's AppServer binding: the
 * AppServer procedure an operation runs.
 */
public class AppServerExtensionImpl extends ExtensionElementImpl {

	/** namespace of the AppServer binding and of its extension elements */
	public static final String NS_URI_APPSERVER_BINDING = "urn:schemas-progress-com:bpm:appserverbinding:0001";

	public static final QName QNAME_OPERATION = new QName(NS_URI_APPSERVER_BINDING, "Operation");

	private PGProc pgProc;

	public AppServerExtensionImpl() {
		setExtensionType(QNAME_OPERATION);
	}

	public PGProc getPGProc() {
		return pgProc;
	}

	public void setPGProc(PGProc pgProc) {
		this.pgProc = pgProc;
	}
}
