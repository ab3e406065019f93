package com.galletro.adapters.util.dom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;

import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import org.w3c.dom.Element;

/**
 * DOM helpers shared by the parsers.
 */
public final class DOMUtils {

	private DOMUtils() {
	}

	/**
	 * Collects the namespace declarations in scope at an element: those of the
	 * element and of its ancestors, the inner ones winning.
	 * 
	 * @return prefix to namespace URI; the default namespace is kept under ""
	 */
	public static Map<String, String> getNamespaceDefinitions(Element element) {
		Map<String, String> nsMap = new HashMap<String, String>();
		for (Node node = element; node instanceof Element; node = node.getParentNode()) {
			NamedNodeMap attrs = node.getAttributes();
			for (int i = 0; i < attrs.getLength(); i++) {
				Attr attr = (Attr) attrs.item(i);
				String name = attr.getName();
				String prefix = null;
				if (XMLConstants.XMLNS_ATTRIBUTE.equals(name)) {
					prefix = "";
				} else if (name.startsWith(XMLConstants.XMLNS_ATTRIBUTE + ":")) {
					prefix = name.substring(XMLConstants.XMLNS_ATTRIBUTE.length() + 1);
				}
				if (prefix != null && !nsMap.containsKey(prefix)) {
					nsMap.put(prefix, attr.getValue());
				}
			}
		}
		return nsMap;
	}

	/**
	 * @return the element's local name, or its node name when it was built without namespaces
	 */
	public static String localName(Element element) {
		return (element.getLocalName() != null) ? element.getLocalName() : element.getNodeName();
	}

	/**
	 * @return the child elements of an element, in document order
	 */
	public static List<Element> childElements(Element parent) {
		List<Element> children = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				children.add((Element) n);
			}
		}
		return children;
	}
}
