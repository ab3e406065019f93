package com.galletro.caf.service.expression.el;

import com.galletro.caf.context.CafConstants;
import com.galletro.caf.idl.idl10.TypeDefinition;
import com.galletro.caf.idl.types.NCName;
import com.galletro.el.mapping.MappingContext;

import javax.el.ELContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Node;

/**
 * IdlChildElementELResolver is an extension to the ChildElementELResolver to be
 * used only in the case of an IDL. This is necessary because there is an implicit
 * "parameters" root element in IDLs which is not present in XSDs.  Also, the getParameterType method
 * is implemented differently.
 *
 */
public class IdlChildElementELResolver extends ChildElementELResolver
{
    protected Log LOG = LogFactory.getLog(getClass());

	/**
	 * Gets the child elements of the given node that match the element info.
	 *
	 * @param context The EL context to use.
	 * @param value The node to get the children from.
	 * @param elementInfo A query for the name of the children desired.
	 * @return The list of matching children.
	 */
    protected Object getChildElement(final ELContext context, final Object value, final String elementInfo)
    {
    	String parameterName = getParameterName(elementInfo);
    	String elementName = getElementName(elementInfo);
    	TypeDefinition typeDefinition = getParameterType(context, parameterName, CafConstants.Direction.OUT);
    	String contentModel = (typeDefinition == null) ? null : typeDefinition.getContentModel();
    	if("org.apache.ws.commons.schema".equals(contentModel))
    	{
    		if(typeDefinition.isElementDeclaration())
    		{
    		}
    	}
    	return getElementList((Node)value, elementName);
    }

    /**
     * Extract the root element name from the provided element info query string
     * @param elementInfo The EL expression following the context (<code>{* expression is dropped}</code>) variable
     * @return The root element name
     */
    public String getParameterName(final String elementInfo)
    {
		return "parameters";
	}

	/**
     * Get's the IDL root element name, which is needed when looking up the
     * IDL root element QName
     *
     * @param elementInfo The provided info query (<code>${param.expression}</code>)
     * @return The root element name
     */
	private String getElementName(String elementInfo)
	{
		final int commaIndex = elementInfo.indexOf(',');
		String elementName = elementInfo;
		if(commaIndex != -1)
		{
			elementName = elementInfo.substring(0, commaIndex);
		}
		return elementName;
	}

	/**
	 * Gets the Parameter type.
	 * @param elCtx the EL context.
	 * @param parameterName
	 *    the name of the methods parameter
	 * @param direction
	 * 		  the direction of the method
	 * @return
	 *    the parameter type
	 */
	public TypeDefinition getParameterType(final ELContext elCtx, final String parameterName, final CafConstants.Direction direction)
	{
		TypeDefinition typeDef = null;
		if(elCtx != null && parameterName != null)
		{
			new NCName(parameterName);
			final MappingContext mapCtx = (MappingContext)elCtx.getContext(MappingContext.class);
			if(mapCtx != null)
			{
				typeDef = IdlUtil.getParameterType(mapCtx, parameterName, direction);
			}
		}
		return typeDef;
	}
}
