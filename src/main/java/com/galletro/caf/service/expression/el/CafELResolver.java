package com.galletro.caf.service.expression.el;

import com.galletro.caf.context.CafConstants;
import com.galletro.caf.idl.idl10.Description;
import com.galletro.caf.idl.idl10.Interface;
import com.galletro.caf.idl.idl10.InterfaceMessageReference;
import com.galletro.caf.idl.idl10.InterfaceOperation;
import com.galletro.caf.idl.idl10.Service;
import com.galletro.caf.idl.idl10.TypeDefinition;
import com.galletro.caf.idl.idl10.enumeration.Direction;
import com.galletro.caf.idl.types.NCName;
import com.galletro.caf.util.MessageFormatter;
import com.galletro.el.expression.BaseELResolver;
import com.galletro.el.mapping.MappingContext;
import com.galletro.el.util.MappingConstants;

import javax.el.ELContext;
import javax.xml.namespace.QName;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** Base ELResolver for CAF. It contains a method that can be used to get the type
 * of a parameter from the interface of the service being called.
 *
 */
public abstract class CafELResolver extends BaseELResolver
{
    protected Log LOG = LogFactory.getLog(getClass());

    /**
     * Constructor.
     */
    public CafELResolver()
    {
        super();
    }

    /**
     * Constructor.
     *
     * @param readOnlyParam whether this resolver is read-only or not
     */
    public CafELResolver(final boolean readOnlyParam)
    {
        super(readOnlyParam);
    }

    /**
     * This method is used by the Properties resolver
     *
     * @return The object this resolver is intended to provide context for.
     */
    public Object getObjectValue()
    {
        return null;
    }

    /**
     * This method is used by the Properties resolver
     */
    public void setObjectValue()
    {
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
        if(LOG.isDebugEnabled())
        {
        	String[] args = new String[1];
        	args[0] = parameterName;
    		LOG.debug(MessageFormatter.formatMessage(null, "MAP019", args, MappingConstants.MAP_MESSAGES ));
        }
        TypeDefinition typeDef = null;
        if(elCtx != null && parameterName != null)
        {
            NCName ncParam = new NCName(parameterName);
            final MappingContext mapCtx = (MappingContext)elCtx.getContext(MappingContext.class);
            if(mapCtx != null)
            {
            	final Interface currentInterface = getInterface(mapCtx);
            	if(currentInterface != null)
            	{
            		//TODO in the case that its not set yet via javalet
            		QName opName = (QName)mapCtx.getObject("operationToInvoke");
            		InterfaceOperation interfaceOperation = null;
            		if(opName != null)
            		{
            			interfaceOperation = currentInterface.getInterfaceOperation(opName);
            		}
            		else
            		{
            			final InterfaceOperation[] ops = currentInterface.getAllInterfaceOperations();
            			if(ops.length>0)
            			{
            				interfaceOperation = ops[0];
            			}
            		}
            		if(interfaceOperation != null)
            		{
            			final InterfaceMessageReference[] interfaceMessageReferences = interfaceOperation.getInterfaceMessageReferences();
            			if(interfaceMessageReferences != null)
            			{
            				for(int i = 0; i < interfaceMessageReferences.length; i++)
            				{
            					Direction dir = null;
            					if(direction.equals(CafConstants.Direction.IN))
            					{
            						dir = Direction.IN;
            					}
            					else if(direction.equals(CafConstants.Direction.OUT))
            					{
            						dir = Direction.OUT;
            					}
            					if(ncParam.equals(interfaceMessageReferences[i].getMessageLabel()) 
            							&& dir.equals(interfaceMessageReferences[i].getDirection()))
            					{
            						typeDef = interfaceMessageReferences[i].getTypeDefinition();
            						break;
            					}
            				}
            			}
            		}
            	}
            }
        }
        return typeDef;
    }

	private Interface getInterface(final MappingContext mapCtx)
	{
		Interface svcInterface = null;
		final Description desc = (Description)mapCtx.getObject(Description.class);
		QName serviceName = (QName)mapCtx.getObject("serviceToCall");
		if(desc != null)
		{
			Service service = null;
			if(serviceName != null)
			{
				service = desc.getService(serviceName);
			}
			else
			{
				final Service[] svcs = desc.getServices();
				if(svcs.length>0)
				{
					service = svcs[0];
				}
			}
			if(service != null)
			{
				svcInterface = service.getInterface();
			}
		}
		return svcInterface;
	}
}
