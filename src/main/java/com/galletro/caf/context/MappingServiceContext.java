/*
 * Per-call mapping context that builds on the MappingELContext groups. It carries the mapping in
 * several forms: a DOM Element, a file name, an XML string and a MappingModel. It also has a
 * generic property store keyed by any Object.
 */
package com.galletro.caf.context;

import com.galletro.el.mapping.MappingContext;
import com.galletro.mapping.service.MappingModel;

import org.w3c.dom.Element;

public interface MappingServiceContext extends MappingELContext {
    /**
     * For advanced binding strategies.
     */
    public final static String ENABLE_MAPPING_BINDING_STRATEGY 
            = "enableMappingBindingStrategy";

    /**
     * Both MappingContext accessors are deprecated, so any use of them draws a compiler warning.
     */
    @Deprecated
    public void setMappingContext(MappingContext mappingContext);
    
    @Deprecated
    public MappingContext getMappingContext();

    public Element getXmlMapping();
    public void setXmlMapping(Element xmlMapping);

    public String getMappingFile();
    public void setMappingFile(String mapFile);

    public String getMappingXMLString();
    public void setMappingXMLString(String mappingString);

    public MappingModel getMappingModel();
    /**
     * Spelled setMappingmodel with a lowercase m, so JavaBeans introspection sees a write-only
     * "mappingmodel" property separate from the read-only "mappingModel".
     */
    public void setMappingmodel(MappingModel mappingModel);
    
    /**
     * Generic property setter
     * @param key
     * @param value
     */
    public void setProperty(Object key, Object value);
    
    /**
     * Generic property getter
     * @param key
     * @return value
     */
    public Object getProperty(Object key);
    
}
