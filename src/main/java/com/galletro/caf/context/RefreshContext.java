package com.galletro.caf.context;

/*
 * This is a marker interface
 */
public interface RefreshContext {
}
