/*
 * Writes a binary extension element by having its type system serialize itself to the writer, with
 * a newline before and after. Elements of any other class raise a CONFIGURATION_ERROR that names
 * the expected class.
 */
package com.galletro.caf.extensions.idl.binary;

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

public class BinaryTypeExtensionSerializer implements
		ExtensionSerializer {

	public void marshall(Class parentType, QName elementType,
			ExtensionElement extension, PrintWriter pw, DescriptionElement desc,
			ExtensionRegistry extReg) throws IDLCoreException {
		
		if (extension instanceof BinaryTypeExtensionElement)
		{
			BinaryTypeExtensionElement extElement = (BinaryTypeExtensionElement)extension;
			TypeSystem tSystem = extElement.getTypeSystem();
			
			// With no type system, nothing is written, not even the newlines.
			if (tSystem != null)
			{
				pw.print("\n");
				try {
					tSystem.serialize(pw);
				} catch (TypeSystemException e)
				{
					// Rethrows the failure as OTHER_ERROR, keeping its message and its cause
					// rather than the TypeSystemException itself.
					throw new IDLCoreException( "OTHER_ERROR", e.getMessage(), e.getCause() );
				}
				pw.print("\n");
			}
			
		}
		else {
			// Fills EXT001 with the expected class name and looks it up in the IDL messages
			// bundle.
			String msg = MessageFormatter.formatMessage(null, "EXT001", 
					new Object[] { "BinaryTypeExtensionElement" }, new String[] {"com.galletro.caf.idl.internal.IDLMessages"} );
			throw new IDLCoreException( "CONFIGURATION_ERROR", msg );
		}
	}
	
	
}
