package com.galletro.caf.service.expression.el;

import com.galletro.caf.util.MessageFormatter;
import com.galletro.el.util.MappingConstants;

import java.util.ArrayList;
import java.util.List;

import javax.el.ELContext;
import javax.el.PropertyNotWritableException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Resolves a property of a DOM node to the list of the node's child elements of that name (its
 * local or its qualified name), so that <code>${doc.order[0].item}</code> walks a document. The
 * property may carry more information after a comma, which is not part of the name. Read-only.
 */
public class ChildElementELResolver extends CafELResolver
{
    public ChildElementELResolver()
    {
        super(true);
    }

    protected boolean isResolvable(final Object base)
    {
        return base instanceof Node;
    }

    protected boolean isResolvable(final ELContext context, final Object base, final Object property)
    {
        return base instanceof Node && property instanceof String;
    }

    public Object getValue(final ELContext context, final Object base, final Object property)
    {
        if (!isResolvable(context, base, property))
        {
            return null;
        }
        Object result = getChildElement(context, base, (String) property);
        context.setPropertyResolved(true);
        return result;
    }

    public void setValue(final ELContext context, final Object base, final Object property, final Object value)
    {
        if (isResolvable(context, base, property))
        {
            throw new PropertyNotWritableException(MessageFormatter.formatMessage(null, "EXP_RSLVR0002", new Object[]{property, base}, MappingConstants.MAP_MESSAGES));
        }
    }

    /**
     * Gets the child elements of the given node that the element info names.
     *
     * @param context The EL context to use.
     * @param nodeValue The node to get the children from.
     * @param elementInfo The name of the children, optionally followed by a comma and more.
     * @return The list of matching children.
     */
    protected Object getChildElement(final ELContext context, final Object nodeValue, final String elementInfo)
    {
        return getElementList((Node) nodeValue, getParameterName(elementInfo));
    }

    /**
     * @param elementInfo The element info (<code>name[,more]</code>)
     * @return The element name, the part before the first comma
     */
    public String getParameterName(final String elementInfo)
    {
        final int commaIndex = elementInfo.indexOf(',');
        return (commaIndex == -1) ? elementInfo : elementInfo.substring(0, commaIndex);
    }

    /**
     * @return the child elements of the node whose local or qualified name is the given name
     */
    public Object getElementList(final Node node, final String elementName)
    {
        final List<Element> elements = new ArrayList<Element>();
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
        {
            if (child instanceof Element
                    && (elementName.equals(child.getNodeName()) || elementName.equals(child.getLocalName())))
            {
                elements.add((Element) child);
            }
        }
        return elements;
    }
}
