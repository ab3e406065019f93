/*
 * Reads an IDL document into a DescriptionImpl from a URI, a SAX InputSource, a DOM Document or an
 * Element. The URI path resolves the location through the URI resolver, turns it into a URL and
 * parses it; the source path picks the root by the source's type; both end in readDescription.
 * That method reads every types child first, then interfaces, bindings and services in document
 * order, qualifying their names with the targetNamespace. Extension children of types and bindings
 * go to deserializers found in the context's shared registry, keyed by TypesElement.class or
 * BindingElement.class; unknown ones raise a warning through the error reporter.
 */
package com.galletro.caf.idl.internal;

import com.galletro.adapters.util.dom.DOMUtils;
import com.galletro.caf.IDLConstants;
import com.galletro.caf.idl.ErrorReporter;
import com.galletro.caf.idl.IDLCoreException;
import com.galletro.caf.idl.IDLCoreReader;
import com.galletro.caf.idl.IDLCoreSource;
import com.galletro.caf.idl.idl10.Description;
import com.galletro.caf.idl.idl10.enumeration.Direction;
import com.galletro.caf.idl.idl10.extensions.ExtensionDeserializer;
import com.galletro.caf.idl.idl10.extensions.ExtensionElement;
import com.galletro.caf.idl.idl10.extensions.ExtensionRegistry;
import com.galletro.caf.idl.idl10.xml.BindingElement;
import com.galletro.caf.idl.idl10.xml.TypesElement;
import com.galletro.caf.idl.internal.idl10.BindingImpl;
import com.galletro.caf.idl.internal.idl10.BindingOperationImpl;
import com.galletro.caf.idl.internal.idl10.DescriptionImpl;
import com.galletro.caf.idl.internal.idl10.EndpointImpl;
import com.galletro.caf.idl.internal.idl10.InterfaceImpl;
import com.galletro.caf.idl.internal.idl10.InterfaceMessageReferenceImpl;
import com.galletro.caf.idl.internal.idl10.InterfaceOperationImpl;
import com.galletro.caf.idl.internal.idl10.ServiceImpl;
import com.galletro.caf.idl.internal.idl10.TypesImpl;
import com.galletro.caf.idl.internal.idl10.extensions.ExtensionElementImpl;
import com.galletro.caf.idl.internal.util.StringUtils;
import com.galletro.caf.idl.types.NCName;
import com.galletro.caf.typesystem.TypeSystemException;
import com.galletro.caf.typesystem.util.DocumentUtil;
import com.galletro.caf.util.MessageFormatter;
import com.galletro.caf.util.resolver.URIResolver;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Reads an IDL document by DOM. The document has the shape of WSDL 2.0: a <code>description</code>
 * with <code>types</code> (each child handed to the deserializer registered for it under
 * <code>TypesElement.class</code>), <code>interface</code>s whose <code>operation</code>s have
 * one <code>input</code> or <code>output</code> per parameter (<code>messageLabel</code> the
 * parameter name, <code>element</code> the type), <code>binding</code>s (operations with
 * <code>whttp:method</code> and <code>whttp:location</code>; children of other namespaces handed
 * to the deserializers registered under <code>BindingElement.class</code>) and
 * <code>service</code>s with <code>endpoint</code>s.
 */
public class DOMIDLReader implements IDLCoreReader {

	/** Namespace of the IDL elements. */
	public static final String NS_URI_IDL = "http://www.w3.org/ns/wsdl";

	/** Namespace of the HTTP binding attributes. */
	public static final String NS_URI_HTTP = "http://www.w3.org/ns/wsdl/http";

	/**
	 * Message bundle that MessageFormatter searches for the IDLR message keys used below.
	 */
	private static final String[] BUNDLE = { IDLConstants.IDL_MESSAGEBUNDLE };

	/**
	 * Reporter, registry and resolver come from the factory's context, so every reader made by one
	 * factory shares them.
	 */
	private final ErrorReporter fErrorReporter;
	private final ExtensionRegistry fExtReg;
	/**
	 * Not final: setURIResolver replaces it for this reader only, and it also serves the parser
	 * when it resolves entities.
	 */
	private URIResolver fResolver;
	/**
	 * Properties are only stored and returned; reading never consults them.
	 */
	private final Map<String, Object> fProperties = new HashMap<String, Object>();

	public DOMIDLReader(IDLCoreContext context) {
		fErrorReporter = context.errorReporter;
		fExtReg = context.extensionRegistry;
		fResolver = context.uriResolver;
	}

	/**
	 * The resolver's answer wins when it returns one; with no resolver, or a null answer, the
	 * given string is read as it is.
	 */
	public Description readIDL(String idlURI) throws IDLCoreException {
		String location = idlURI;
		try {
			URI resolved = (fResolver == null) ? null : fResolver.resolveURI(new URI(idlURI));
			if (resolved != null) {
				location = resolved.toString();
			}
		} catch (URISyntaxException e) {
			// a file path that is no URI: read as it is
		} catch (IOException e) {
			// A resolver that cannot read its catalog fails the read as OTHER_ERROR instead of
			// falling back to the raw location.
			throw new IDLCoreException("OTHER_ERROR", e.getMessage(), e);
		}
		URL url;
		try {
			// No base URL is passed, so the location must be absolute or a path the utility can
			// turn into a URL on its own.
			url = StringUtils.getURL(null, location);
		} catch (IOException e) {
			throw new IDLCoreException("OTHER_ERROR", e.getMessage(), e);
		}
		Document doc = parse(new InputSource(url.toString()));
		// The parsed document's URL becomes its base URI, so relative references resolve against
		// where it was actually read from.
		return readDescription(doc.getDocumentElement(), URI.create(url.toString()));
	}

	/**
	 * Only an InputSource is parsed here; a Document or Element is already parsed and is read as
	 * given.
	 */
	public Description readIDL(IDLCoreSource source) throws IDLCoreException {
		Object src = source.getSource();
		URI baseURI = source.getBaseURI();
		Element root;
		if (src instanceof InputSource) {
			InputSource in = (InputSource) src;
			// A base URI set on the source takes precedence; the InputSource's system id is used
			// only when none is set.
			if (baseURI == null && in.getSystemId() != null) {
				baseURI = URI.create(in.getSystemId());
			}
			root = parse(in).getDocumentElement();
		} else if (src instanceof Document) {
			root = ((Document) src).getDocumentElement();
		} else if (src instanceof Element) {
			root = (Element) src;
		} else {
			// A null source also lands here, since instanceof is false for null, and fails with
			// IDLR004.
			String msg = MessageFormatter.formatMessage(null, "IDLR004", new Object[] { src }, BUNDLE);
			throw new IDLCoreException("OTHER_ERROR", msg);
		}
		return readDescription(root, baseURI);
	}

	public IDLCoreSource createIDLCoreSource() {
		return new DOMIDLSource();
	}

	public ErrorReporter getErrorReporter() {
		return fErrorReporter;
	}

	public URIResolver getURIResolver() {
		return fResolver;
	}

	public void setURIResolver(URIResolver resolver) {
		fResolver = resolver;
	}

	public ExtensionRegistry getExtensionRegistry() {
		return fExtReg;
	}

	public Object getProperty(String name) {
		return fProperties.get(name);
	}

	public void setProperty(String name, Object value) {
		fProperties.put(name, value);
	}

	/**
	 * Parses the document; a document that is not well-formed fails with the parser's message.
	 */
	private Document parse(InputSource in) throws IDLCoreException {
		try {
			return DocumentUtil.getDocument(in, fResolver, false, null);
		} catch (TypeSystemException e) {
			// The cause's message is appended, e.g. "cannot read document: Content is not allowed
			// in prolog", so the parser's detail reaches the caller.
			Throwable cause = e.getCause();
			String msg = e.getMessage();
			if (cause != null && cause.getMessage() != null) {
				msg = msg + ": " + cause.getMessage();
			}
			// Only a SAX fault means a malformed document (INVALID_IDL); I/O and setup failures
			// become OTHER_ERROR.
			throw new IDLCoreException((cause instanceof SAXException) ? "INVALID_IDL" : "OTHER_ERROR", msg, cause);
		}
	}

	private Description readDescription(Element root, URI baseURI) throws IDLCoreException {
		// The root must be description in the IDL namespace; otherwise IDLR001 names the root's
		// qualified name.
		if (!isIDL(root, "description")) {
			String msg = MessageFormatter.formatMessage(null, "IDLR001",
					new Object[] { new QName(root.getNamespaceURI(), DOMUtils.localName(root)) }, BUNDLE);
			throw new IDLCoreException("INVALID_IDL", msg);
		}
		DescriptionImpl desc = new DescriptionImpl();
		desc.setDocumentBaseURI(baseURI);
		// getAttribute returns an empty string when absent; toURI turns that into null, while the
		// empty tns puts all component names in no namespace.
		String tns = root.getAttribute("targetNamespace");
		desc.setTargetNamespace(toURI(tns));
		NamedNodeMap attrs = root.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			Attr attr = (Attr) attrs.item(i);
			// Declarations on the root are recorded on the description; the default declaration is
			// stored under the prefix "".
			if (isNamespaceDeclaration(attr)) {
				desc.addNamespace(declaredPrefix(attr), toURI(attr.getValue()));
			}
		}
		// the types first: the other parts refer to them
		for (Element child = firstChild(root); child != null; child = nextSibling(child)) {
			// Several types elements are all read into the one types element of the description.
			if (isIDL(child, "types")) {
				readTypes(child, desc);
			}
		}
		// Children of other kinds, such as documentation or import, are skipped by this pass.
		for (Element child = firstChild(root); child != null; child = nextSibling(child)) {
			if (isIDL(child, "interface")) {
				desc.addInterface(readInterface(child, desc, tns));
			} else if (isIDL(child, "binding")) {
				desc.addBinding(readBinding(child, desc, tns));
			} else if (isIDL(child, "service")) {
				desc.addService(readService(child, desc, tns));
			}
		}
		return desc;
	}

	private void readTypes(Element typesEl, DescriptionImpl desc) throws IDLCoreException {
		TypesImpl types = desc.getTypesElement();
		NamedNodeMap attrs = typesEl.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			Attr attr = (Attr) attrs.item(i);
			if (isNamespaceDeclaration(attr)) {
				// Namespace declarations on the types element are kept so in-scope namespaces can
				// be reported for its schemas.
				types.addNamespace(declaredPrefix(attr), toURI(attr.getValue()));
			}
		}
		for (Element child = firstChild(typesEl); child != null; child = nextSibling(child)) {
			QName extType = new QName(child.getNamespaceURI(), DOMUtils.localName(child));
			// Every child element is looked up, whatever its namespace; no built-in handling
			// exists for types children.
			ExtensionDeserializer deserializer = fExtReg.queryDeserializer(TypesElement.class, extType);
			if (deserializer == null) {
				// An unknown types child is only warned about and dropped, unlike in bindings
				// where a placeholder is kept.
				reportUnknown(extType);
				continue;
			}
			ExtensionElement ext = deserializer.unmarshall(TypesElement.class, types, extType,
					new DOMXMLElement(child), desc, fExtReg);
			// A deserializer may return null to contribute nothing.
			if (ext != null) {
				types.addExtensionElement(ext);
			}
		}
	}

	private InterfaceImpl readInterface(Element ifaceEl, DescriptionImpl desc, String tns) throws IDLCoreException {
		InterfaceImpl iface = new InterfaceImpl(new QName(tns, ifaceEl.getAttribute("name")));
		for (Element opEl = firstChild(ifaceEl); opEl != null; opEl = nextSibling(opEl)) {
			// Non-operation children of an interface are ignored.
			if (!isIDL(opEl, "operation")) {
				continue;
			}
			InterfaceOperationImpl op = new InterfaceOperationImpl(new QName(tns, opEl.getAttribute("name")));
			for (Element msgEl = firstChild(opEl); msgEl != null; msgEl = nextSibling(msgEl)) {
				// Only input and output count as parameters; any other child of an operation is
				// skipped.
				Direction dir = isIDL(msgEl, "input") ? Direction.IN : isIDL(msgEl, "output") ? Direction.OUT : null;
				if (dir == null) {
					continue;
				}
				String label = msgEl.getAttribute("messageLabel");
				if (label.length() == 0) {
					// A missing label defaults to "In" or "Out", so two unlabelled inputs both get
					// the label "In".
					label = (dir == Direction.IN) ? "In" : "Out";
				}
				// The element attribute may be absent, giving a reference whose element name is
				// null.
				op.addInterfaceMessageReference(new InterfaceMessageReferenceImpl(desc, new NCName(label), dir,
						getQName(msgEl, "element")));
			}
			iface.addInterfaceOperation(op);
		}
		return iface;
	}

	private BindingImpl readBinding(Element bindingEl, DescriptionImpl desc, String tns) throws IDLCoreException {
		// An empty type attribute yields a null binding type rather than an empty URI.
		String type = bindingEl.getAttribute("type");
		BindingImpl binding = new BindingImpl(desc, new QName(tns, bindingEl.getAttribute("name")),
				getQName(bindingEl, "interface"), type.length() == 0 ? null : toURI(type));
		for (Element child = firstChild(bindingEl); child != null; child = nextSibling(child)) {
			if (isIDL(child, "operation")) {
				// The whttp attributes stay null when absent, so an explicitly empty value can be
				// told apart from a missing one.
				binding.addBindingOperation(new BindingOperationImpl(binding, getQName(child, "ref"),
						attributeOrNull(child, NS_URI_HTTP, "method"), attributeOrNull(child, NS_URI_HTTP, "location")));
			} else if (!NS_URI_IDL.equals(child.getNamespaceURI())) {
				QName extType = new QName(child.getNamespaceURI(), DOMUtils.localName(child));
				ExtensionDeserializer deserializer = fExtReg.queryDeserializer(BindingElement.class, extType);
				ExtensionElement ext;
				if (deserializer != null) {
					ext = deserializer.unmarshall(BindingElement.class, binding, extType, new DOMXMLElement(child), desc, fExtReg);
				} else {
					reportUnknown(extType);
					// An unknown extension is still recorded as a plain element carrying only its
					// name, together with its DOM child.
					ext = new ExtensionElementImpl();
					ext.setExtensionType(extType);
				}
				// A deserializer returning null adds nothing to the binding.
				if (ext != null) {
					binding.addExtensionElement(ext, child);
				}
			}
		}
		return binding;
	}

	private ServiceImpl readService(Element serviceEl, DescriptionImpl desc, String tns) throws IDLCoreException {
		ServiceImpl service = new ServiceImpl(desc, new QName(tns, serviceEl.getAttribute("name")),
				getQName(serviceEl, "interface"));
		for (Element epEl = firstChild(serviceEl); epEl != null; epEl = nextSibling(epEl)) {
			if (isIDL(epEl, "endpoint")) {
				// As with the binding type, an empty address becomes a null URI.
				String address = epEl.getAttribute("address");
				// A missing name attribute gives an NCName of the empty string.
				service.addEndpoint(new EndpointImpl(desc, new NCName(epEl.getAttribute("name")),
						getQName(epEl, "binding"), address.length() == 0 ? null : toURI(address)));
			}
		}
		return service;
	}

	/**
	 * @return the QName that the attribute's <code>prefix:local</code> value names, or null when
	 *         the attribute is absent
	 */
	private QName getQName(Element el, String attrName) throws IDLCoreException {
		// Surrounding whitespace is trimmed before the prefix is split off.
		String value = el.getAttribute(attrName).trim();
		if (value.length() == 0) {
			return null;
		}
		int colon = value.indexOf(':');
		// Example: "tns:Orders" with xmlns:tns="urn:x" yields namespace "urn:x", local part
		// "Orders", prefix "tns"; "Orders" has colon -1, so substring(0) keeps the whole value.
		String prefix = (colon < 0) ? null : value.substring(0, colon);
		// A null prefix asks for the default namespace; when none is declared the name ends up in
		// no namespace.
		String ns = el.lookupNamespaceURI(prefix);
		if (ns == null && prefix != null) {
			// A prefix with no declaration in scope fails the read as INVALID_IDL with IDLR003.
			String msg = MessageFormatter.formatMessage(null, "IDLR003", new Object[] { value }, BUNDLE);
			throw new IDLCoreException("INVALID_IDL", msg);
		}
		return new QName(ns == null ? "" : ns, value.substring(colon + 1), prefix == null ? "" : prefix);
	}

	private void reportUnknown(QName extType) {
		fErrorReporter.warning(MessageFormatter.formatMessage(null, "IDLR002", new Object[] { extType }, BUNDLE), null);
	}

	private static String attributeOrNull(Element el, String ns, String name) {
		// hasAttributeNS is checked first because getAttributeNS would return an empty string for
		// a missing attribute.
		return el.hasAttributeNS(ns, name) ? el.getAttributeNS(ns, name) : null;
	}

	private static boolean isNamespaceDeclaration(Attr attr) {
		// Recognises xmlns attributes by their reserved namespace, which a namespace-aware parse
		// gives them.
		return "http://www.w3.org/2000/xmlns/".equals(attr.getNamespaceURI());
	}

	private static String declaredPrefix(Attr attr) {
		// Example: xmlns:tns gives "tns", while the bare xmlns attribute gives "" for the default
		// namespace.
		return "xmlns".equals(attr.getName()) ? "" : attr.getLocalName();
	}

	private static URI toURI(String value) throws IDLCoreException {
		try {
			// Null and empty both map to null; a malformed value fails as INVALID_IDL.
			return (value == null || value.length() == 0) ? null : new URI(value);
		} catch (URISyntaxException e) {
			throw new IDLCoreException("INVALID_IDL", e.getMessage(), e);
		}
	}

	private static boolean isIDL(Element el, String name) {
		// Both namespace and local name must match, so a same-named element of another namespace
		// is not taken for an IDL one.
		return NS_URI_IDL.equals(el.getNamespaceURI()) && name.equals(DOMUtils.localName(el));
	}

	private static Element firstChild(Element parent) {
		return elementFrom(parent.getFirstChild());
	}

	private static Element nextSibling(Element el) {
		return elementFrom(el.getNextSibling());
	}

	private static Element elementFrom(Node node) {
		// Skips text, comment and processing-instruction nodes so the loops above visit element
		// children only.
		while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
			node = node.getNextSibling();
		}
		return (Element) node;
	}
}
