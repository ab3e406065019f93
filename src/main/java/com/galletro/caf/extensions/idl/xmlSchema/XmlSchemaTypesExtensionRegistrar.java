package com.galletro.caf.extensions.idl.xmlSchema;

import com.galletro.caf.idl.idl10.extensions.ExtensionRegistrar;
import com.galletro.caf.idl.idl10.extensions.ExtensionRegistry;
import com.galletro.caf.idl.idl10.xml.TypesElement;
import com.galletro.caf.idl.internal.schema.SchemaConstants;

/**
 * This class is used to enable the plugin for the XML Schema types extension.
 * It should be added to the ExtensionRegistry.
 */
public class XmlSchemaTypesExtensionRegistrar implements ExtensionRegistrar {

  public XmlSchemaTypesExtensionRegistrar() { }

  /**
   * If an extension implements this interface, CAF IDL is obliged to
   * call registerExtensions at load time. The extension package simply
   * needs to add its extensions to the registry.
   *
   * CAF IDL does not guarantee that implementations of this method will
   * be called in any particular order.
   *
   * @param reg the ExtensionRegistry
   */
  public void registerExtensions(ExtensionRegistry reg) {

    XmlSchemaTypeExtensionDeserializer xmlSchemaTypeExtensionDeserializer =
      new XmlSchemaTypeExtensionDeserializer();

    XmlSchemaTypeExtensionSerializer xmlSchemaTypeExtensionSerializer =
      new XmlSchemaTypeExtensionSerializer();

    reg.registerSerializer( TypesElement.class,
                            SchemaConstants.Q_ELEM_SCHEMA,
                            xmlSchemaTypeExtensionSerializer);

    reg.registerDeserializer( TypesElement.class,
                              SchemaConstants.Q_ELEM_SCHEMA,
                              xmlSchemaTypeExtensionDeserializer);

    reg.registerExtElementType( TypesElement.class,
                                SchemaConstants.Q_ELEM_SCHEMA,
				XmlSchemaTypeExtensionImpl.class);
  }
}
