package com.galletro.caf.extensions.idl.java;

import com.galletro.caf.idl.IDLCoreException;
import com.galletro.caf.idl.idl10.extensions.ExtensionElement;
import com.galletro.caf.idl.idl10.extensions.ExtensionRegistry;
import com.galletro.caf.idl.idl10.extensions.ExtensionSerializer;
import com.galletro.caf.idl.idl10.xml.DescriptionElement;
import com.galletro.caf.typesystem.TypeSystem;
import com.galletro.caf.typesystem.TypeSystemException;
import com.galletro.caf.util.MessageFormatter;

import java.io.PrintWriter;

import javax.xml.namespace.QName;

/**
 * <code>ExtensionSerializer</code> for Java extensions types.
 * 
 */
public class JavaTypeExtensionSerializer implements ExtensionSerializer {
    
	/**
	 * Serialize a JavaType extension element to XML.
	 * 
	 * @param parentType  The type of the parent IDLElement
	 * @param elementType  The type of the element.
	 * @param extension  The extension element to serialize
	 * @param pw  The PrintWriter to serialize to
	 * @param desc  The description that contains the specified parent and IDLElements.
	 * @param extReg  The ExtensionRegistry containing serializers
	 * 
	 * @throws IDLCoreException  If the extension is not a JavaTypeExtensionElement or the type system cannot be serialized.
	 */
	public void marshall(
			Class parentType, 
			QName elementType, 
			ExtensionElement extension, 
			PrintWriter pw, 
			DescriptionElement desc,
			ExtensionRegistry extReg)
			throws IDLCoreException {
		//ensure we have the correct type of extension element
		if (extension instanceof JavaTypeExtensionElement) {
			JavaTypeExtensionElement extElement = (JavaTypeExtensionElement) extension;
			//Marshall JavaType extension element
			TypeSystem tSystem = extElement.getTypeSystem();
			if (tSystem != null) {
				pw.print("\n");
				try {
					tSystem.serialize(pw);
				} catch (TypeSystemException e) {
					throw new IDLCoreException("OTHER_ERROR", e.getMessage(), e.getCause());
				}
				pw.print("\n");
			}
									
		} else {
			// JavaTypeExtensionElement instance required
			String msg = MessageFormatter.formatMessage(null, 
				"EXT001", 
				new Object[] { "JavaTypeExtensionElement" }, 
				new String[] { "com.galletro.caf.idl.internal.IDLMessages" });

			throw new IDLCoreException("CONFIGURATION_ERROR", msg);
		}
	}

}
