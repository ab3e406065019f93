package com.galletro.caf.extensions.idl.java;

import com.galletro.caf.idl.IDLCoreException;
import com.galletro.caf.idl.XMLElement;
import com.galletro.caf.idl.idl10.extensions.ExtensionDeserializer;
import com.galletro.caf.idl.idl10.extensions.ExtensionElement;
import com.galletro.caf.idl.idl10.extensions.ExtensionRegistry;
import com.galletro.caf.idl.idl10.extensions.TypesElementExtension;
import com.galletro.caf.idl.idl10.xml.DescriptionElement;
import com.galletro.caf.idl.idl10.xml.TypesElement;
import com.galletro.caf.util.MessageFormatter;

import javax.xml.namespace.QName;

/** <p>An <code>ExtensionDeserializer</code> for JavaTypes.
 *
 */
public class JavaTypeExtensionDeserializer implements ExtensionDeserializer
{
	
	/** <p> Create a <code>JavaTypeExtensionELement</code>
	 *      for the specified Java Extension element.
	 *
	 *
	 * @param parentType Class
	 * @param parent Object
	 * @param extType QName
	 * @param extEl XMLElement
	 * @param desc DescriptionElement
	 * @param extReg ExtensionRegistry
	 *
	 * @return New <code>JavaTypeExtensionELement</code> for the specified Java Extension element.
	 *
	 * @exception IDLCoreException
	 */
	public ExtensionElement unmarshall(Class parentType,
										Object parent,
										QName extType,			
										XMLElement extEl,
										DescriptionElement desc,
										ExtensionRegistry extReg ) throws IDLCoreException {
		
		
        TypesElementExtension extElement = null;                                        
        
        if ( parent instanceof TypesElement ) 
        {
            TypesElement typesEle = (TypesElement) parent;
            
            extElement = new JavaTypesExtensionElementCreator().createJavaTypeExtension(typesEle, extEl, desc.getDocumentBaseURI() );
            extElement.setExtensionType(extType);
            typesEle.addSchema( new JavaSchema( extElement ));
        }
        else
        {
        	String msg = MessageFormatter.formatMessage( null, "EXT002", null, new String[] { "com.galletro.caf.idl.internal.IDLMessages" } );
			throw new IDLCoreException( "INVALID_IDL", msg );
        }
        
        return extElement;
        
	}
	

}
