/*
 * Writes the types of an XML Schema extension by handing the PrintWriter to the type system it
 * wraps. Any TypesElementExtension is accepted; other extensions, and extensions with no type
 * system, produce no output and no error.
 */
package com.galletro.caf.extensions.idl.xmlSchema;

import com.galletro.caf.idl.IDLCoreException;
import com.galletro.caf.idl.idl10.extensions.ExtensionElement;
import com.galletro.caf.idl.idl10.extensions.ExtensionRegistry;
import com.galletro.caf.idl.idl10.extensions.ExtensionSerializer;
import com.galletro.caf.idl.idl10.extensions.TypesElementExtension;
import com.galletro.caf.idl.idl10.xml.DescriptionElement;
import com.galletro.caf.typesystem.TypeSystem;
import com.galletro.caf.typesystem.TypeSystemException;

import java.io.PrintWriter;

import javax.xml.namespace.QName;

/**
 * This class takes a TypesElementExtension and marshalls it out.
 */
public class XmlSchemaTypeExtensionSerializer implements ExtensionSerializer {

  public void marshall(
     Class parentType,
     QName elementType,
     ExtensionElement extension,
     PrintWriter pw,
     DescriptionElement desc,
     ExtensionRegistry extReg
  ) throws IDLCoreException
  {
    if (extension instanceof TypesElementExtension) {
      TypesElementExtension xmlSchemaTypesElementExtensionElement =
        (TypesElementExtension)extension;

      TypeSystem ts = xmlSchemaTypesElementExtensionElement.getTypeSystem();
      // A null type system means nothing was attached, so the writer is left untouched.
      if (ts != null)
      {
        try
        {
          ts.serialize(pw);
        }
        catch (TypeSystemException e)
        {
          // Rewraps the type system failure as an IDL error with the original's message and cause,
          // so callers deal with one exception type.
          throw new IDLCoreException( "OTHER_ERROR",
                                      e.getMessage(),
                                      e.getCause() );
        }
      }
    }
  }
}
