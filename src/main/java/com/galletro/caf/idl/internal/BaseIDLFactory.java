package com.galletro.caf.idl.internal;

import com.galletro.caf.IDLConstants;
import com.galletro.caf.idl.IDLCoreException;
import com.galletro.caf.idl.IDLCoreFactory;
import com.galletro.caf.idl.IDLCoreReader;
import com.galletro.caf.idl.IDLCoreWriter;
import com.galletro.caf.idl.idl10.extensions.ExtensionRegistrar;
import com.galletro.caf.idl.idl10.extensions.ExtensionRegistry;
import com.galletro.caf.idl.idl10.xml.DescriptionElement;
import com.galletro.caf.idl.internal.idl10.DescriptionImpl;
import com.galletro.caf.util.CatalogReader;
import com.galletro.caf.util.CatalogReaderException;
import com.galletro.caf.util.MessageFormatter;

/**
 * The IDL core factory: DOM readers and writers over the context {@link #fIdlCoreContext}
 * (error reporter, extension registry, the catalog's URI resolver).
 */
public class BaseIDLFactory extends IDLCoreFactory {

	/** System property naming the extension registrars, comma separated (set by {@link IDLFactory}). */
	public static final String EXTENSION_REGISTRARS = "com.galletro.caf.idl.extensionregistrars";

	IDLCoreContext fIdlCoreContext;

	public BaseIDLFactory() throws IDLCoreException {
		try {
			fIdlCoreContext = new IDLCoreContext(this, new ErrorHandlerImpl(), newPopulatedExtensionRegistry(),
					CatalogReader.getInstance().getURIResolver());
		} catch (CatalogReaderException e) {
			throw new IDLCoreException("CONFIGURATION_ERROR", e.getMessage(), e);
		}
	}

	public IDLCoreReader newIDLCoreReader() throws IDLCoreException {
		return new DOMIDLReader(fIdlCoreContext);
	}

	public IDLCoreWriter newIDLCoreWriter() throws IDLCoreException {
		return new DOMIDLWriter(fIdlCoreContext);
	}

	public DescriptionElement newDescription() {
		return new DescriptionImpl();
	}

	/**
	 * @return a registry filled by the registrars that the system property names
	 * @throws IDLCoreException when a registrar cannot be loaded or created
	 */
	public ExtensionRegistry newPopulatedExtensionRegistry() throws IDLCoreException {
		ExtensionRegistry reg = new ExtensionRegistry();
		String names = System.getProperty(EXTENSION_REGISTRARS);
		if (names != null) {
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			if (loader == null) {
				loader = BaseIDLFactory.class.getClassLoader();
			}
			for (String name : names.split(",")) {
				name = name.trim();
				if (name.length() == 0) {
					continue;
				}
				try {
					((ExtensionRegistrar) Class.forName(name, true, loader).newInstance()).registerExtensions(reg);
				} catch (Exception e) {
					String msg = MessageFormatter.formatMessage(null, "IDLF001", new Object[] { name },
							new String[] { IDLConstants.IDL_MESSAGEBUNDLE });
					throw new IDLCoreException("CONFIGURATION_ERROR", msg, e);
				}
			}
		}
		return reg;
	}
}
