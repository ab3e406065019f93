package com.galletro.caf.service.mapping;

import com.galletro.adapters.util.dom.DocumentUtil;
import com.galletro.adapters.util.dom.UtilException;
import com.galletro.caf.context.CafConstants;
import com.galletro.caf.context.MappingELContext;
import com.galletro.caf.util.MessageFormatter;
import com.galletro.el.expression.ExpressionContextFactoryHelper;
import com.galletro.el.mapping.MappingContext;
import com.galletro.mapping.service.MappingModel;
import com.galletro.mapping.service.MappingParser;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 *Abstract Parser implementation for parsing the mapping file
 */
public abstract class AbstractMappingParser implements MappingParser {

	private Log LOG = LogFactory.getLog(AbstractMappingParser.class);
	
	private ExpressionContextFactoryHelper helper;
	
	/**
	 * Constructs the {@code AbstractMappingParser} with a specific context factory helper
	 * 
	 * @param helper expression context factory helper
	 */
	public AbstractMappingParser(ExpressionContextFactoryHelper helper) {
		this.helper = helper;
	}
	 
	/**
	 * {@inheritDoc}
	 * @see MappingParser#parseFile(String, Object)
	 */
	public MappingModel parseFile(String mappingFileUrl, Object metadata) {
		MappingContext[] mappingContexts;
		if(mappingFileUrl != null){
			mappingContexts = initialiseMappingContexts(metadata);
			return parse(mappingFileUrl, mappingContexts);
		}
		return null;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see MappingParser#parseXMLString(String, Object)
	 */
	public MappingModel parseXMLString(String mappingXML, Object metadata) {
		MappingContext[] mappingContexts;
		if(mappingXML != null){
			mappingContexts = initialiseMappingContexts(metadata);
			return parseXML(mappingXML, mappingContexts);
		}
		return null;
	}

	/**
	 * Initialises the {@code MappingContexts} using the context factory helper
	 * and optional {@code metadata} to configure the expression context
	 * @param metadata
	 * @return mappingContexts the mapping contexts for the given parser
	 */
	private MappingContext[] initialiseMappingContexts(Object metadata) {
		MappingContext[] mappingContexts = new MappingContext[]{null, null, null};
		
		if(metadata instanceof MappingELContext || (helper != null && helper.getResolvers() != null)){
			for(int i  = 0; i < 2; i++){
				mappingContexts[i] = new MappingContext();
				mappingContexts[i].setExpressionContextFactoryHelper(helper);
			}
			mappingContexts[2] = mappingContexts[1];
		}
		
		if(metadata instanceof MappingELContext){

			MappingELContext mapServiceContext = (MappingELContext)metadata;

			
			mappingContexts[0].setSourceResolvers(mapServiceContext.getInputSourceResolverGroup());
			mappingContexts[0].setSourceVariables(mapServiceContext.getInputSourceVariableGroup());
			mappingContexts[0].setSourceMethods(mapServiceContext.getInputSourceMethodGroup());
			mappingContexts[0].setTargetResolvers(mapServiceContext.getServiceType());
	
			mappingContexts[1].setSourceResolvers(mapServiceContext.getServiceType());
			mappingContexts[1].setTargetResolvers(mapServiceContext.getOutputTargetResolverGroup());
			mappingContexts[1].setTargetVariables(mapServiceContext.getOutputTargetVariableGroup());
			mappingContexts[1].setTargetMethods(mapServiceContext.getOutputTargetMethodGroup());
		}
		
		return mappingContexts;
	}


	public MappingModel parseElement(Element mappingString, Object metadata) {
		MappingContext[] mappingContexts = initialiseMappingContexts(metadata);
		return parse(mappingString, mappingContexts);
	}

	/**
	 * Implementation of a method that extends {@code parseFile} that uses the
	 * {@code DocumentUtil} to read in a mapping file as a string. The {@code MappingContexts}
	 * can be optionally configured with context information. Note that null values are
	 * explicitly accepted and the appropriate action should be taken by the service provider
	 * such as not including this context information in the scope when evaluating expressions. 
	 * 
	 * @param fileUrl the mapping file URL
	 * @param mapContext the mapping contexts for this request
	 * @return the model returned by the {@code parse} method
	 */
	public MappingModel parse(String fileUrl, MappingContext[] mapContext) {
		Element element = null;
		Document document;
		try{
			document = DocumentUtil.getDocumentFromFile(fileUrl);
			element = document.getDocumentElement();
			return parse(element,mapContext);
		}catch (UtilException e) {
			if(LOG.isErrorEnabled())
                LOG.error(MessageFormatter.formatMessage(null,
                                "MAP016", null, CafConstants.CAF_MESSAGES),e);
            return null;
		}
	}

	/**
	 * Implementation of a method that does the bulk of the work involved with
	 * transforming a mapping XML document (provided as a String) into a
	 * {@code MappingModel}.  The {@code MappingContexts} can be optionally configured with
	 * context information.  Note that null values are explicitly accepted and the appropriate 
	 * action should be taken by the service provider such as not including this context information 
	 * in the scope when evaluating expressions.
	 * @param mappingXML an XML string containing the mapping rules
	 * @param mappingContexts the mapping contexts for this request
	 * @return mappingModel
	 */
	private MappingModel parseXML(String mappingXML,
			MappingContext[] mappingContexts) {
		Element element = null;
    	try{
    		Document document = DocumentUtil.getDocument(mappingXML.trim());
    		element = document.getDocumentElement();
    		return parse(element,mappingContexts);
    	}
        catch (UtilException e) {
        	if(LOG.isErrorEnabled())
                LOG.error(MessageFormatter.formatMessage(null,
                        "MAP016", null, CafConstants.CAF_MESSAGES),e);
        	return null;
        }
	}
	
	/**
	 * Abstract mapping model parsing method.  It accepts the element that contains the mapping
	 * rules as well as an array of mapping contexts that can optionally contain user 
	 * provided data such as resolvers and variables that should be included in the scope.
	 * @param mappingEle the element that contains the mapping rules
	 * @param mapContexts an array containing the input, transient and output mapping
	 * contexts
	 * @return mappingModel the {@code MappingModel} obtained by processing the element
	 */
	public abstract MappingModel parse(Element mappingEle, MappingContext[] mapContexts);

}
