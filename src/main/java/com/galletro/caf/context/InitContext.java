/*
 * Groups what the execution engine receives at startup: separate sub-contexts for archive,
 * mapping, Spring and IDL setup, a logger, and a general store keyed by any Object. Each
 * sub-context has its own setter and getter pair.
 */
package com.galletro.caf.context;

import java.io.InputStream;
import java.net.URL;

/**
 * The context that is used for initialization of the execution engine.
 */
public interface InitContext {    
    public void setProperty(Object key, Object value);
    
    public Object getProperty(Object key);
    
    public void setArchiveContext(ArchiveContext archiveContext);
    public ArchiveContext getArchiveContext();

    /**
     * These take the same three source forms as the ArchiveContext setters: a path string, a URL
     * or a stream.
     */
    public void setArchiveSource(String archiveSource);
    public void setArchiveSource(URL archiveSource);
    public void setArchiveSource(InputStream archiveSource);
    
    public void setMappingInitContext(MappingInitContext mappingInitContext);
    public MappingInitContext getMappingInitContext();

    public void setLogger(Logger logger);
    public Logger getLogger();

    public void setSpringRelatedContext(SpringRelatedContext springRelatedContext);
    public SpringRelatedContext getSpringRelatedContext();

    public void setIDLContext(CafIDLInitContext context);
    public CafIDLInitContext getIDLContext();

    /**
     * A string constant whose value is its own name; as an interface field it is implicitly public
     * and static and shared by every implementation.
     */
    public final static String OptimizeForMultiThreadedEnvironment = "OptimizeForMultiThreadedEnvironment"; //$NON-NLS-1$
}
