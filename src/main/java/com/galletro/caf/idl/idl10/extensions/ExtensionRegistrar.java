package com.galletro.caf.idl.idl10.extensions;

/**
 * Adds the serializers, deserializers and element types of one extension to a registry.
 * Registrars are named by class name and need a public constructor without arguments.
 */
public interface ExtensionRegistrar {

	void registerExtensions(ExtensionRegistry reg);
}
