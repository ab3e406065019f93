package com.galletro.caf.services;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import javax.el.ELResolver;

/**
 * Allows contributing software to install new resolvers, variable supplying and
 * variable processing functions into the ELContext used by a CAF-managed
 * expression language resolution process.
 */
public interface ELContributor {

    public List<ELResolver> getResolvers();

    public Map<String, Object> getVariables();

    public Map<String, Method> getFunctions();
}
