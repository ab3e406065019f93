package com.galletro.caf.idl.contexts;

import com.galletro.caf.typesystem.TypeProvider;

import java.util.List;
import java.util.Map;

/**
 * What the IDL manager is initialised with: the extension registrars (class names),
 * the init properties (cache options) and the type providers.
 */
public interface IDLInitContext {

	List<String> getExtensionRegistrars();

	Map<String, Object> getProperties();

	List<TypeProvider> getTypeProviders();
}
