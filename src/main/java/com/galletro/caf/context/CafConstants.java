/*
 * Gathers the string keys, resource names, logger identifiers and the Direction enum used across
 * the framework. The values are compile-time constants, so Java copies them into each calling
 * class, and a changed value takes effect there only after recompiling. Lookups compare exact text
 * and case, so the value, not the constant's name, is what must match. For example,
 * CONDITIONAL_MF_ID concatenates to "JUEL:CONDITIONAL_MF".
 */
package com.galletro.caf.context;

public class CafConstants {
    // CAF messages bundle
    public static final String[] CAF_MESSAGES = {"com.galletro.caf.logging.CafMessages"};

    /**
     * The value equals the constant's name, while many keys below use lowercase words instead, so
     * refer to the constant rather than retyping its text.
     */
    public static final String APPLICATION_CONTEXT = "ApplicationContext";

    // Archive/extractor related
    public static final String ARCHIVE_SOURCE = "archiveSource";
    /**
     * STAGING_DIR's value is "stagingDirectory", longer than its name, and PAAR is the lowercase
     * "paar".
     */
    public static final String ARCHIVE_NAME = "archiveName";
    public static final String STAGING_DIR = "stagingDirectory";
    public static final String PAAR = "paar";
    /**
     * The value is "providerURL", not the constant's name, so a search for the name will not find
     * literal uses.
     */
    public static final String DSDATA_PROVIDER_URL = "providerURL";

    // Spring properties
    public static final String ARCHIVE_PROPERTIES_FILE_PATH = "com/galletro/caf/archive.properties" ;
    /**
     * These Spring keys use the same dotted form as the archive.properties keys below.
     */
    public static final String SPRING_PROPERTIES_FILE_PATH = "Spring.Properties.File.Path";
    public static final String SPRING_XML_FILE_EXTENSIONS = "Spring.XmlFile.Extensions";

    // Keys from archive.properties file
    public static final String ARCHIVE_SPRING_XML_FILE_PATH = "Archive.Spring.XmlFile.Path";

    public static final String ARCHIVE_SPRING_DIR = "Archive.Spring.Dir";
    public static final String ARCHIVE_LIB_DIR = "Archive.Lib.Dir";

    /**
     * CAF_INIT_PROPS_URL and CAF_INIT_PROPS are separate keys whose values differ only by the
     * "Url" suffix.
     */
    public static final String CAF_INIT_PROPS_URL = "CafInitPropertiesUrl";
    public static final String CAF_INIT_PROPS = "CafInitProperties";

    // ChainManager related
    public static final String CONTEXT_PROCESSOR_ENDPOINT = "contextProcessor";

    // Archive/Extractor related
    public static final String ARCHIVE = "archive";
    public static final String ARCHIVE_EXTRACTOR = "archiveExtractor"; 

    // CAF related protocols
    public static final String PRODUCT = "product";
    /**
     * These protocol names are lowercase single words; PARAM, BODY and HEADER are distinct from
     * the SOAP_ keys further down, whose values start with "soap_".
     */
    public static final String CAF     = "caf";
    public static final String IDL     = "idl";
    public static final String SOAP    = "soap";
    public static final String HTTP    = "http";
    public static final String PARAM   = "param";
    public static final String BODY    = "body";
    public static final String ENVELOPE = "envelope";
    public static final String HEADER = "header";
    public static final String HEADERS = "headers";
    public static final String ATTACHMENT = "attachment";
    
    
    /**
     * Nested in this class, so code refers to it as CafConstants.Direction.IN or OUT.
     */
    public enum Direction { IN,OUT };
    /**
     * Common Logging properties file
     */
    public static final String CAF_LOGGING_PROPERTIES_FILE = "caflogging.properties";

    /**
     * Unique strings to identify the logger types supported in CAF
     * and perhaps used in other products in the platform.
     */
    public static final String CAF_LOGGER = "caf.Logger";
    public static final String CXF_LOGGER = "cxf.Logger";
    public static final String CAMEL_LOGGER = "camel.Logger";
    public static final String SPRING_LOGGER = "spring.Logger";

    // Common dynamic properties
    public static final String INPUT = "input";
    /**
     * FAULT is "fault" while FAULT_NAME and IS_FAULT are uppercase; because keys compare by exact
     * text, these are three unrelated entries.
     */
    public static final String OUTPUT = "output";
    public static final String FAULT = "fault";
    public static final String FAULT_NAME ="FAULT_NAME";
    public static final String IS_FAULT    ="IS_FAULT";
    public static final String CXF_PAYLOAD = "CXF_PAYLOAD";
    public static final String IS_ASYNC = "IS_ASYNC";
    public static final String PRODUCT_CALLBACK = "PRODUCT_CALLBACK";

    // Content
    public static final String SOAP_BODY = "soap_body";
    public static final String SOAP_ENVELOPE = "soap_envelope";
    public static final String SOAP_EXCEPTION="soap_exception";
    public static final String SOAP_HEADER = "soap_header";
    public static final String SOAP_ATTACHMENT = "soap_attachment";
        
    // Camel related dynamic properties
    public static final String CAMEL_EXCHANGE = "CAMEL_EXCHANGE";
    public static final String OPERATION_TO_INVOKE = "operationToInvoke";
    public static final String SERVICE_TO_CALL = "serviceToCall";

    // HTTP_HEADER
    public static final String HTTP_HEADER = "http_header";
    /**
     * URI_STRING ("uristring"), URI ("uri") and HTTP_URI ("http_uri") are three distinct keys, as
     * are HEADER, HEADERS and HTTP_HEADER.
     */
    public static final String URI_STRING = "uristring";
    public static final String URI ="uri";
    public static final String HOST ="host";
    public static final String PORT ="port";
    public static final String SCHEME ="scheme";
    public static final String PATH ="path";
 	/**
 	 * STATUS_CODE's value is "statuscode", with no underscore, unlike its constant name.
 	 */
 	public static final String HTTP_URI ="http_uri";
 	public static final String STATUS_CODE ="statuscode";
 	public static final String EXCEPTION ="exception";
 	public static final String LATENCY = "latency"; 
 	public static final String DEFAULT_FAULT = "default_fault";
    
    //IDL Camel Related
    public static final String CAMEL_PACKAGE_SCAN_CLASS_RESOLVER = "CAMEL_PACKAGE_SCAN_CLASS_RESOLVER";
    public static final String IDL_CREATION_ENABLED = "IDL_CREATION_ENABLED";
    
    //Response body
    public static final String RESPONSE_BODY = "RESPONSE_BODY";

    //Property name to lookup value of the execution engine endpoint
    public static final String EXECUTION_ENGINE_ID = "ProcessorID";

    //Property name to lookup value of the conditional mapping framework endpoint id
    public static final String CONDITIONAL_MF_ID = "JUEL"+":"+"CONDITIONAL_MF"; //$NON-NLS-1$ //$NON-NLS-2$
    /**
     * JMS_MAPPING_FRAMEWORK, WEBSERVICE and JMS are uppercase values identical to their names.
     */
    public static final String JMS_MAPPING_FRAMEWORK = "JMS_MAPPING_FRAMEWORK";
    public static final String WEBSERVICE = "WEBSERVICE";
    public static final String JMS = "JMS";

    //Default execution engine
    public static final String DEFAULT_CAF_EXECUTION_ENGINE = "DEFAULT_CAF_EXECUTION_ENGINE";
    //Property to pass on the ID of the mapping framework to be invoked.
    public static final String MF_ID                = "MappingFrameworkId";
		//Binder related parameters
    public static final String FAULT_BINDING = "FAULT_BINDING";
    public static final String IDL_BINDING = "IDL_BINDING";

		//Param objects
		public static final String BINDING_PARAM = "BINDING_PARAM";
		/**
		 * TRANSPORT_PARAM, together with BINDING_PARAM above and CUSTOM_PARAM and INTERFACE_PARAM
		 * below, has a value equal to its constant's name.
		 */
		public static final String TRANSPORT_PARAM = "TRANSPORT_PARAM";

		public static final String CUSTOM_PARAM = "CUSTOM_PARAM";
		public static final String INTERFACE_PARAM = "INTERFACE_PARAM";
		public static final String MAPPING_RESPONSE = "MAPPING_RESPONSE";
}
