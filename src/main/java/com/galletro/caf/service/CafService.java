package com.galletro.caf.service;

/**
 * A CafService should be implemented by instances and launched by the Container
 *
 */
public interface CafService extends Service
{
}
