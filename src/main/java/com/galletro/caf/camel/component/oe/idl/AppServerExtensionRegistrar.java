/*
 * Registers, for binding elements, both the deserializer and the element class of the AppServer
 * Operation extension, so the IDL reader turns each Operation into an AppServerExtensionImpl.
 */
package com.galletro.caf.camel.component.oe.idl;

import com.galletro.caf.idl.idl10.extensions.ExtensionRegistrar;
import com.galletro.caf.idl.idl10.extensions.ExtensionRegistry;
import com.galletro.caf.idl.idl10.xml.BindingElement;

/**
 * AppServerExtensionRegistrar
 * 
 * Registers the reading of the AppServer binding's <code>Operation</code>
 * elements into {@link AppServerExtensionImpl}s.
 */
public class AppServerExtensionRegistrar implements ExtensionRegistrar {

	public void registerExtensions(ExtensionRegistry reg) {
		// Both calls use the same parent type and QName, so the deserializer's result matches the
		// registered element type.
		reg.registerDeserializer(BindingElement.class, AppServerExtensionImpl.QNAME_OPERATION,
				new AppServerExtensionDeserializer());
		reg.registerExtElementType(BindingElement.class, AppServerExtensionImpl.QNAME_OPERATION,
				AppServerExtensionImpl.class);
	}
}
