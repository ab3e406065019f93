package com.galletro.caf.context;

import com.galletro.caf.typesystem.TypeProvider;

import java.util.List;
import java.util.Map;

/**
 * Exposes only getters for IDL setup: extension registrar names, TypeProvider instances and a
 * property map.
 */
public interface CafIDLInitContext {
    public List<String> getExtensionRegistrars();
    public List<TypeProvider> getTypeProviders();
    public Map<String,Object> getProperties();
}
