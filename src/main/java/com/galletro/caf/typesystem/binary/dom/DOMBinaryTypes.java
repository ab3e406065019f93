/*
 * Keeps a DOM element named binaryTypes together with two hash maps that index its binary types by
 * name and its binary imports by target namespace, and writes the element out as indented XML. The
 * public add methods build DOM-backed objects owned by this instance, name them and register them.
 * The package-private overloads register objects that were built elsewhere. Removal drops the map
 * entry, calls markDirty and detaches the child element when the entry is DOM-backed. serialize
 * writes only the held element, so nothing that sits only in the maps reaches the output.
 */
package com.galletro.caf.typesystem.binary.dom;

import com.galletro.caf.typesystem.TypeSystemException;
import com.galletro.caf.typesystem.binary.BinaryImport;
import com.galletro.caf.typesystem.binary.BinaryType;
import com.galletro.caf.typesystem.binary.BinaryTypeConstants;
import com.galletro.caf.typesystem.binary.BinaryTypes;
import com.galletro.caf.typesystem.collections.dom.DOMTypeObjectImpl;
import com.galletro.caf.typesystem.util.DocumentUtil;
import com.galletro.caf.util.MessageFormatter;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;

public class DOMBinaryTypes extends DOMTypeObjectImpl implements BinaryTypes {

	private Map<String, BinaryImport> imports;

	private Map<String, BinaryType> binaryTypes;

	public DOMBinaryTypes() throws TypeSystemException {
		// A new instance starts from a fresh root element in the binary IDL namespace on an empty
		// document, so both maps and the element begin with no entries.
		this(DocumentUtil.getEmptyDocument().createElementNS("http://www.galletro.com/adapters/idl1.0/binary",
				"binaryTypes"));
	}

	/**
	 * @param ele
	 */
	public DOMBinaryTypes(Element ele) throws TypeSystemException {
		// A null element is rejected with the localized CTS003 message before any field is set, so
		// every instance holds an element.
		if (ele == null) {
			String msg = 
                MessageFormatter.formatMessage(null, "CTS003", 
                    new Object[]  {"binaryTypes"}, 
                    BinaryTypeConstants.BTS_MESSAGEBUNDLE);
			throw new TypeSystemException(msg);
		}
		setElement(ele);
		// The constructor never reads the children of ele, so an element that already has children
		// still starts with empty maps. Entries appear only through the add methods.
		binaryTypes = new HashMap<String, BinaryType>();
		imports = new HashMap<String, BinaryImport>();
	}

	/**
	 * @param element
	 */
	public void setBinaryTypesElement(Element element) {
		super.setElement(element);
	}

	public Element getBinaryTypesElement() {
		return super.getElement();
	}

	/**
	 * If the namespace is already present, put replaces the old import in the map, but nothing
	 * here detaches the old import's element.
	 */
	public BinaryImport addBinaryImport(String namespace) throws TypeSystemException {
		DOMBinaryImport bImport = new DOMBinaryImport(this);
		bImport.setTargetNamespace(namespace);
		imports.put(namespace, bImport);
		return bImport;
	}

	public BinaryType addBinaryType(String name) throws TypeSystemException {
		DOMBinaryType type = new DOMBinaryType(this);
		type.setName(name);
		// A duplicate name replaces the earlier type in the map. The earlier type's element is not
		// detached here.
		binaryTypes.put(name, type);
		return type;
	}

	public BinaryImport getBinaryImport(String namespace) {
		return imports.get(namespace);
	}

	public Map<String, BinaryImport> getBinaryImports() {
		// This is the live map, not a copy, so changes a caller makes go straight into the index
		// without touching the DOM.
		return imports;
	}

	public BinaryType getBinaryType(String name) {
		return binaryTypes.get(name);
	}

	public Map<String, BinaryType> getBinaryTypes() {
		return binaryTypes;
	}

	public BinaryImport removeBinaryImport(String namespace) {
		// An unknown namespace still reaches markDirty. The child element is detached only when
		// the removed value is a DOMBinaryImport.
		BinaryImport bImport = imports.remove(namespace);
		this.markDirty();
		if (bImport instanceof DOMBinaryImport) {
			this.removeChildElement(((DOMBinaryImport) bImport).getBinaryImportElement());
		}
		return bImport;
	}

	public BinaryType removeBinaryType(String name) {
		BinaryType binType = binaryTypes.remove(name);
		this.markDirty();
		if (binType instanceof DOMBinaryType) {
			this.removeChildElement(((DOMBinaryType) binType).getBinaryTypeElement());
		}
		return binType;
	}

	/**
	 * The type is keyed by its name at the time of this call, so renaming it later leaves it under
	 * the old key. A null argument is ignored.
	 */
	void addBinaryType(DOMBinaryType type) {
		if (type != null) {
			binaryTypes.put(type.getName(), type);
		}
	}

	void addBinaryImport(DOMBinaryImport bImport) {
		if (bImport != null) {
			imports.put(bImport.getTargetNamespace(), bImport);
		}
	}

	public void serialize(PrintWriter pw) throws TypeSystemException {
		TransformerFactory trFac = TransformerFactory.newInstance();

		// Attempt to set the indent-number attribute; not every
		// implementation supports it, so failure is ignored.
		try {
			trFac.setAttribute("indent-number", "4");
		} catch (IllegalArgumentException ex) {
		}

		Source source = new DOMSource(getElement());
		Result result = new StreamResult(pw);
		try {
			Transformer tr = trFac.newTransformer();
			// The XML declaration is left out and indenting is turned on, which pairs with the
			// indent-number attribute requested on the factory.
			tr.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			tr.setOutputProperty(OutputKeys.INDENT, "yes");
			tr.transform(source, result);
		} catch (TransformerConfigurationException e1) {
			// Both configuration and transform failures reach callers as TypeSystemException.
			throw new TypeSystemException(e1);
		} catch (TransformerException e) {
			throw new TypeSystemException(e);
		}
	}
}
