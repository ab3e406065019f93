/*
 * Serializes a description model into an IDL XML document written to a stream or a writer.
 * writeIDL first writes the types, interfaces, bindings and services into a string buffer, and
 * only then writes the root element. It does this because writing qualified-name and HTTP
 * attributes can add entries to the shared prefix map, and the root must declare every prefix the
 * body uses. The types element and binding extension elements are produced by serializers looked
 * up in the context's registry. A binding extension without a serializer falls back to the DOM
 * element its binding kept.
 */
package com.galletro.caf.idl.internal;

import com.galletro.caf.IDLConstants;
import com.galletro.caf.idl.IDLCoreException;
import com.galletro.caf.idl.IDLCoreWriter;
import com.galletro.caf.idl.idl10.Binding;
import com.galletro.caf.idl.idl10.BindingOperation;
import com.galletro.caf.idl.idl10.Endpoint;
import com.galletro.caf.idl.idl10.Interface;
import com.galletro.caf.idl.idl10.InterfaceMessageReference;
import com.galletro.caf.idl.idl10.InterfaceOperation;
import com.galletro.caf.idl.idl10.Service;
import com.galletro.caf.idl.idl10.enumeration.Direction;
import com.galletro.caf.idl.idl10.extensions.ExtensionElement;
import com.galletro.caf.idl.idl10.extensions.ExtensionRegistry;
import com.galletro.caf.idl.idl10.extensions.ExtensionSerializer;
import com.galletro.caf.idl.idl10.xml.BindingElement;
import com.galletro.caf.idl.idl10.xml.DescriptionElement;
import com.galletro.caf.idl.idl10.xml.TypesElement;
import com.galletro.caf.idl.internal.idl10.BindingImpl;
import com.galletro.caf.idl.internal.idl10.DescriptionImpl;
import com.galletro.caf.idl.internal.idl10.EndpointImpl;
import com.galletro.caf.idl.internal.idl10.ServiceImpl;
import com.galletro.caf.idl.types.NamespaceDeclaration;
import com.galletro.caf.idl.types.PrefixGenerator;
import com.galletro.caf.util.MessageFormatter;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;

/**
 * Writes a description as the document {@link DOMIDLReader} reads. The types and the binding
 * extension elements are written by the serializers registered for them; a binding extension
 * element without a serializer is written as it was read.
 */
public class DOMIDLWriter implements IDLCoreWriter {

	/**
	 * Registry the types and binding serializers are looked up in; it is taken from the context
	 * once, at construction.
	 */
	private final ExtensionRegistry fExtReg;

	public DOMIDLWriter(IDLCoreContext context) {
		fExtReg = context.extensionRegistry;
	}

	/**
	 * Encodes as UTF-8 to match the declaration the Writer overload prints. The flush is needed
	 * because OutputStreamWriter buffers; the sink itself is flushed through it but not closed. An
	 * IOException here is rethrown as an IDLCoreException with code OTHER_ERROR.
	 */
	public void writeIDL(DescriptionElement desc, OutputStream sink) throws IDLCoreException {
		try {
			Writer writer = new OutputStreamWriter(sink, "UTF-8");
			writeIDL(desc, writer);
			writer.flush();
		} catch (IOException e) {
			throw new IDLCoreException("OTHER_ERROR", e.getMessage(), e);
		}
	}

	public void writeIDL(DescriptionElement desc, Writer sink) throws IDLCoreException {
		// Only a DescriptionImpl gives access to the namespaces and types element used below.
		// Bindings, services and endpoints are also cast to BindingImpl, ServiceImpl and
		// EndpointImpl without a check, so the whole model must be built from those classes.
		if (!(desc instanceof DescriptionImpl)) {
			String msg = MessageFormatter.formatMessage(null, "EXT001", new Object[] { "DescriptionImpl" },
					new String[] { IDLConstants.IDL_MESSAGEBUNDLE });
			throw new IDLCoreException("CONFIGURATION_ERROR", msg);
		}
		DescriptionImpl d = (DescriptionImpl) desc;
		// prefix of each namespace declared on the description element; the IDL namespace is the default one
		Map<String, String> prefixes = new LinkedHashMap<String, String>();
		// The map is keyed by namespace URI and the first non-empty prefix seen for a namespace
		// wins. For example, the declarations tns→urn:a and x→urn:a give {urn:a=tns}. Default
		// (empty-prefix) declarations are skipped because the root's default namespace is always
		// the IDL one, and a null namespace URI is keyed as "".
		for (NamespaceDeclaration decl : d.getNamespaces()) {
			String ns = (decl.getNamespaceURI() == null) ? "" : decl.getNamespaceURI().toString();
			if (decl.getPrefix().length() > 0 && !prefixes.containsKey(ns)) {
				prefixes.put(ns, decl.getPrefix());
			}
		}
		// The body must be complete before the root is printed, because qnameAttr and httpAttr may
		// register new prefixes in the map while it is written.
		StringWriter body = new StringWriter();
		PrintWriter pw = new PrintWriter(body);
		writeTypes(d, prefixes, pw);
		for (Interface iface : d.getInterfaces()) {
			pw.print("  <interface name=\"" + escape(iface.getName().getLocalPart()) + "\">\n");
			// Each message reference becomes an input element when its direction is IN and an
			// output element for any other direction.
			for (InterfaceOperation op : iface.getAllInterfaceOperations()) {
				pw.print("    <operation name=\"" + escape(op.getName().getLocalPart()) + "\">\n");
				for (InterfaceMessageReference ref : op.getInterfaceMessageReferences()) {
					pw.print("      <" + (ref.getDirection() == Direction.IN ? "input" : "output")
							+ " messageLabel=\"" + escape(ref.getMessageLabel().toString()) + "\""
							+ qnameAttr("element", ref.getElementName(), prefixes) + "/>\n");
				}
				pw.print("    </operation>\n");
			}
			pw.print("  </interface>\n");
		}
		for (Binding binding : d.getBindings()) {
			BindingImpl b = (BindingImpl) binding;
			// Only the local part of the binding name is written. The type attribute is omitted
			// when it is null, and qnameAttr likewise yields nothing for a null interface name.
			pw.print("  <binding name=\"" + escape(b.getName().getLocalPart()) + "\""
					+ qnameAttr("interface", b.getInterfaceName(), prefixes)
					+ (b.getType() == null ? "" : " type=\"" + escape(b.getType().toString()) + "\"") + ">\n");
			for (BindingOperation op : b.getBindingOperations()) {
				// whttp:method and whttp:location are written only when set. The first one written
				// adds a prefix for the HTTP namespace to the map, which the root then declares.
				pw.print("    <operation" + qnameAttr("ref", op.getRef(), prefixes)
						+ httpAttr("method", op.getHttpMethod(), prefixes)
						+ httpAttr("location", op.getHttpLocation(), prefixes) + "/>\n");
			}
			for (ExtensionElement ext : b.getExtensionElements()) {
				// Serializers are looked up by parent type BindingElement and the extension's
				// type. When there is no serializer and no kept DOM element, the extension is
				// dropped and only the newline is printed.
				ExtensionSerializer serializer = fExtReg.querySerializer(BindingElement.class, ext.getExtensionType());
				if (serializer != null) {
					pw.print(marshall(serializer, BindingElement.class, ext, d));
				} else if (b.getSource(ext) != null) {
					pw.print(serialize(b.getSource(ext)));
				}
				pw.print("\n");
			}
			pw.print("  </binding>\n");
		}
		for (Service service : d.getServices()) {
			ServiceImpl s = (ServiceImpl) service;
			pw.print("  <service name=\"" + escape(s.getName().getLocalPart()) + "\""
					+ qnameAttr("interface", s.getInterfaceName(), prefixes) + ">\n");
			for (Endpoint endpoint : s.getEndpoints()) {
				EndpointImpl e = (EndpointImpl) endpoint;
				// The endpoint name is an NCName, so it is written whole through toString rather
				// than as a local part.
				pw.print("    <endpoint name=\"" + escape(e.getName().toString()) + "\""
						+ qnameAttr("binding", e.getBindingName(), prefixes)
						+ (e.getAddress() == null ? "" : " address=\"" + escape(e.getAddress().toString()) + "\"") + "/>\n");
			}
			pw.print("  </service>\n");
		}
		pw.flush();

		// The PrintWriter wrapping the sink is flushed but not closed, so the caller keeps
		// ownership of the sink.
		PrintWriter out = new PrintWriter(sink);
		out.print("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		out.print("<description xmlns=\"" + DOMIDLReader.NS_URI_IDL + "\"");
		if (d.getTargetNamespace() != null) {
			out.print(" targetNamespace=\"" + escape(d.getTargetNamespace().toString()) + "\"");
		}
		// Declares every collected prefix in insertion order, including those prefixFor added
		// while the body was written.
		for (Map.Entry<String, String> entry : prefixes.entrySet()) {
			out.print("\n    xmlns:" + entry.getValue() + "=\"" + escape(entry.getKey()) + "\"");
		}
		out.print(">\n");
		out.print(body.toString());
		out.print("</description>\n");
		out.flush();
	}

	/**
	 * Writes nothing when the types element has no extension elements. A prefix is declared on
	 * types only when it is non-empty and the root does not bind that same prefix to its
	 * namespace. For example, s→urn:schema from the types element, when urn:schema is unknown to
	 * the root, gives xmlns:s on types.
	 */
	private void writeTypes(DescriptionImpl d, Map<String, String> prefixes, PrintWriter pw) throws IDLCoreException {
		TypesElement types = d.getTypesElement();
		ExtensionElement[] exts = types.getExtensionElements();
		if (exts.length == 0) {
			return;
		}
		// the prefixes in scope for the types that the description element does not declare, as the serializers use them
		Map<String, String> inScope = new LinkedHashMap<String, String>();
		// The map is keyed by prefix, and getInScopeNamespaces lists the root's declarations
		// before the types element's own. A local declaration therefore overwrites a root one that
		// uses the same prefix.
		for (NamespaceDeclaration decl : types.getInScopeNamespaces()) {
			inScope.put(decl.getPrefix(), (decl.getNamespaceURI() == null) ? "" : decl.getNamespaceURI().toString());
		}
		pw.print("  <types");
		for (Map.Entry<String, String> entry : inScope.entrySet()) {
			if (entry.getKey().length() > 0 && !entry.getKey().equals(prefixes.get(entry.getValue()))) {
				pw.print(" xmlns:" + entry.getKey() + "=\"" + escape(entry.getValue()) + "\"");
			}
		}
		pw.print(">\n");
		// Unlike bindings, a types extension without a serializer is skipped with no fallback.
		for (ExtensionElement ext : exts) {
			ExtensionSerializer serializer = fExtReg.querySerializer(TypesElement.class, ext.getExtensionType());
			if (serializer != null) {
				pw.print(marshall(serializer, TypesElement.class, ext, d));
				pw.print("\n");
			}
		}
		pw.print("  </types>\n");
	}

	/**
	 * @return the serializer's text without an XML declaration
	 */
	private String marshall(ExtensionSerializer serializer, Class parentType, ExtensionElement ext, DescriptionImpl d)
			throws IDLCoreException {
		// Captures the serializer's output, then strips a leading XML declaration, including any
		// whitespace before it, so the text can be embedded inside the description.
		StringWriter text = new StringWriter();
		PrintWriter pw = new PrintWriter(text);
		serializer.marshall(parentType, ext.getExtensionType(), ext, pw, d, fExtReg);
		pw.flush();
		return text.toString().replaceFirst("^\\s*<\\?xml[^>]*\\?>", "").trim();
	}

	/**
	 * An identity transform copies the kept DOM element as text without an XML declaration. A
	 * TransformerException becomes an IDLCoreException with code OTHER_ERROR.
	 */
	private static String serialize(Element el) throws IDLCoreException {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter text = new StringWriter();
			transformer.transform(new DOMSource(el), new StreamResult(text));
			return text.toString();
		} catch (TransformerException e) {
			throw new IDLCoreException("OTHER_ERROR", e.getMessage(), e);
		}
	}

	/**
	 * Returns an empty string for null, so callers can concatenate the result unconditionally.
	 * With urn:a mapped to tns, {urn:a}Op gives ref="tns:Op"; a name with an empty namespace is
	 * written unprefixed.
	 */
	private static String qnameAttr(String name, QName value, Map<String, String> prefixes) {
		if (value == null) {
			return "";
		}
		String ns = value.getNamespaceURI();
		String ref = value.getLocalPart();
		if (ns.length() > 0) {
			ref = prefixFor(ns, value.getPrefix(), prefixes) + ":" + ref;
		}
		return " " + name + "=\"" + escape(ref) + "\"";
	}

	private static String httpAttr(String name, String value, Map<String, String> prefixes) {
		if (value == null) {
			return "";
		}
		// Asks for the prefix whttp, but gets a generated one if whttp is already taken by another
		// namespace.
		return " " + prefixFor(DOMIDLReader.NS_URI_HTTP, "whttp", prefixes) + ":" + name + "=\"" + escape(value) + "\"";
	}

	/**
	 * @return the prefix declared for the namespace, else the wished prefix or a generated one, then declared
	 */
	private static String prefixFor(String ns, String wished, Map<String, String> prefixes) {
		// Mutates the caller's map. The wished prefix is taken only if it is non-empty, unused and
		// does not start with xml; otherwise PrefixGenerator picks a prefix that avoids all
		// current prefixes. For example, urn:b with wished prefix b, when b is free, adds urn:b=b.
		String prefix = prefixes.get(ns);
		if (prefix == null) {
			if (wished != null && wished.length() > 0 && !prefixes.containsValue(wished) && !wished.startsWith("xml")) {
				prefix = wished;
			} else {
				prefix = PrefixGenerator.generatePrefix(ns, new HashSet<String>(prefixes.values()));
			}
			prefixes.put(ns, prefix);
		}
		return prefix;
	}

	private static String escape(String value) {
		// & is replaced first so the entities added by the later replacements are not escaped
		// again. Apostrophes are left alone because every attribute is quoted with double quotes.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
