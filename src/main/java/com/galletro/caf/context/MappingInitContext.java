/*
 * Adds a MappingContext that can be set and read to the mapping EL context used at initialization.
 */
package com.galletro.caf.context;

import com.galletro.el.mapping.MappingContext;

public interface MappingInitContext extends MappingELContext {
    public void setMappingContext(MappingContext mappingContext);
    public MappingContext getMappingContext();
}
