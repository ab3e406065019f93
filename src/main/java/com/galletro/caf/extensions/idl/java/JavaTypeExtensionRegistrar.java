package com.galletro.caf.extensions.idl.java;

import com.galletro.caf.idl.idl10.extensions.ExtensionRegistrar;
import com.galletro.caf.idl.idl10.extensions.ExtensionRegistry;
import com.galletro.caf.idl.idl10.xml.TypesElement;
import com.galletro.caf.typesystem.java.JavaTypeSystemConstants;

/**
 * <p>At load time CAF IDL registers all extensions that implement this
 * interface.
 * 
 */
public class JavaTypeExtensionRegistrar implements ExtensionRegistrar {
	/**
	 * <p>If an extension implements this interface, CAF IDL is obliged to
	 * call <code>registerExtensions</code> at load time. The extension
	 * package simply needs to add its extensions to the registry.
	 * 
	 * <p>CAF IDL does not guarantee that implementations of this method will
	 * be called in any particular order.
	 * 
	 * @param reg the <code>ExtensionRegistry</code>
	 */
	public void registerExtensions(ExtensionRegistry reg) {
		//register JavaTypeExtensionDeserializer for TypesElement
		reg.registerDeserializer(
						TypesElement.class,
						JavaTypeSystemConstants.QNAME_JAVATYPES,
						new JavaTypeExtensionDeserializer());
		
		//register JavaTypeExtensionSerializer for TypesElement
		reg.registerSerializer(
						TypesElement.class,
						JavaTypeSystemConstants.QNAME_JAVATYPES,
						new JavaTypeExtensionSerializer());
		
		//register JavaTypeExtensionElement as ext type for TypesElement
		reg.registerExtElementType(
						TypesElement.class,
						JavaTypeSystemConstants.QNAME_JAVATYPES,
						JavaTypeExtensionElement.class);
	}
}
