/*
 * Static helpers that find the IDL type of a named message parameter from data stored in a
 * MappingContext. getInterface picks a service from the Description, by the "serviceToCall" name
 * or else the first one, and returns its interface. getParameterType then picks an operation of
 * that interface and scans its message references for a matching label and direction.
 */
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
import com.galletro.el.mapping.MappingContext;

import javax.xml.namespace.QName;

public class IdlUtil
{
	public static TypeDefinition getParameterType(final MappingContext mapCtx, final String parameterName, final CafConstants.Direction direction)
	{
		TypeDefinition typeDef = null;
		if(mapCtx != null && parameterName != null)
		{
			final NCName ncParam = new NCName(parameterName);
			if(mapCtx != null)
			{
				final Interface currentInterface = getInterface(mapCtx);
				if(currentInterface != null)
				{
					//TODO in the case that its not set yet via javalet                           
					QName opName = (QName)mapCtx.getObject("operationToInvoke");
					InterfaceOperation interfaceOperation = null;
					// Without an "operationToInvoke" entry the first operation is used, so an
					// interface with several operations resolves against whichever comes first; an
					// empty operation array leaves the result null.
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
						InterfaceMessageReference[] interfaceMessageReferences = interfaceOperation.getInterfaceMessageReferences();
						if(interfaceMessageReferences != null)
						{
							for(int i = 0; i < interfaceMessageReferences.length; i++)
							{
								// Translates the CAF direction to the IDL enum; a match needs both
								// the message label and this direction, and the first matching
								// reference wins.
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

	public static Interface getInterface(final MappingContext mapCtx)
	{
		Interface svcInterface = null;
		final Description desc = (Description)mapCtx.getObject(Description.class);
		QName serviceName = (QName)mapCtx.getObject("serviceToCall");
		if(desc != null)
		{
			Service service = null;
			// A named service that the Description does not contain yields no interface; with no
			// name, an empty services array also yields null.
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
