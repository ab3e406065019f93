/*
 * Builds the PGProc for one AppServer operation by walking the Operation element's DOM. It reads
 * the element's own attributes and Parameter children, then turns each InternalProc child, in
 * document order, into a PGMethod with its parameters and optional ReturnValue. The result is
 * wrapped in an AppServerExtensionImpl. A non-numeric code anywhere in the tree aborts the whole
 * operation with an IDLCoreException.
 */
package com.galletro.caf.camel.component.oe.idl;

import com.galletro.adapters.util.dom.DOMUtils;
import com.galletro.caf.idl.IDLCoreException;
import com.galletro.caf.idl.XMLElement;
import com.galletro.caf.idl.idl10.extensions.ExtensionDeserializer;
import com.galletro.caf.idl.idl10.extensions.ExtensionElement;
import com.galletro.caf.idl.idl10.extensions.ExtensionRegistry;
import com.galletro.caf.idl.idl10.xml.DescriptionElement;
import com.galletro.open4gl.proxygen.PGMethod;
import com.galletro.open4gl.proxygen.PGParam;
import com.galletro.open4gl.proxygen.PGProc;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import org.w3c.dom.Element;

/**
 * AppServerExtensionDeserializer
 * 
 * Reads an <code>Operation</code> element of the AppServer binding into the
 * procedure it describes. Attributes and child elements are named after
 * what the procedure description gives:
 * 
 * <pre>
 * &lt;Operation procName="orders" procPath="app/" procExt="p" executionMode="3" usesReturnValue="true"&gt;
 *   &lt;Parameter paramName="id" paramMode="1" paramType="4" extentField="false"/&gt;
 *   &lt;InternalProc internalProc="total" procType="2" usesReturnValue="false"&gt;
 *     &lt;Parameter .../&gt;
 *     &lt;ReturnValue paramType="5" extentField="false"/&gt;
 *   &lt;/InternalProc&gt;
 * &lt;/Operation&gt;
 * </pre>
 * 
 * Modes and data types are the codes of the AppServer client; a missing
 * attribute keeps the description's default.
 */
public class AppServerExtensionDeserializer implements ExtensionDeserializer {

	/**
	 * Only the DOM source of extEl is read; the extension type passed in replaces the default
	 * Operation QName the constructor sets.
	 */
	public ExtensionElement unmarshall(Class parentType, Object parent, QName extType, XMLElement extEl,
			DescriptionElement desc, ExtensionRegistry extReg) throws IDLCoreException {
		Element op = (Element) extEl.getSource();
		try {
			PGProc proc = new PGProc();
			// executionMode, procType and paramMode are set only when present, so the PGProc's own
			// default stays. paramType has no such check: a missing one gives getAttribute's ""
			// and parseInt fails.
			if (op.hasAttribute("executionMode"))
				proc.setExecutionMode(Integer.parseInt(op.getAttribute("executionMode")));
			proc.setProcName(op.getAttribute("procName"));
			proc.setProcPath(op.getAttribute("procPath"));
			proc.setProcExt(op.getAttribute("procExt"));
			// A missing usesReturnValue reads as "", which parseBoolean turns into false; the same
			// holds for extentField.
			proc.getProcDetail().setUsesReturnValue(Boolean.parseBoolean(op.getAttribute("usesReturnValue")));
			proc.getProcDetail().setParameters(readParams(op));

			List<PGMethod> methods = new ArrayList<PGMethod>();
			for (Element ip : children(op, "InternalProc")) {
				PGMethod m = new PGMethod();
				m.setInternalProc(ip.getAttribute("internalProc"));
				if (ip.hasAttribute("procType"))
					m.setProcType(Integer.parseInt(ip.getAttribute("procType")));
				m.getMethodDetail().setUsesReturnValue(Boolean.parseBoolean(ip.getAttribute("usesReturnValue")));
				m.getMethodDetail().setParameters(readParams(ip));
				// Only the first ReturnValue child is used; a method without one keeps whatever
				// return value its detail defaults to.
				List<Element> ret = children(ip, "ReturnValue");
				if (!ret.isEmpty())
					m.getMethodDetail().setReturnValue(readParam(ret.get(0)));
				methods.add(m);
			}
			proc.getProcDetail().setInternalProcs(methods.toArray(new PGMethod[methods.size()]));

			AppServerExtensionImpl ext = new AppServerExtensionImpl();
			ext.setExtensionType(extType);
			ext.setPGProc(proc);
			return ext;
		} catch (NumberFormatException e) {
			// A NumberFormatException from any depth, including a nested Parameter, is reported
			// against the enclosing operation's procName.
			throw new IDLCoreException("INVALID_IDL", "Invalid AppServer operation " + op.getAttribute("procName")
					+ ": " + e.getMessage(), e);
		}
	}

	private static PGParam[] readParams(Element parent) {
		List<Element> els = children(parent, "Parameter");
		// The array keeps the document order of the Parameter children, and CafParamArray adds
		// parameter i at position i, so that order is the call order.
		PGParam[] params = new PGParam[els.size()];
		for (int i = 0; i < params.length; i++)
			params[i] = readParam(els.get(i));
		return params;
	}

	private static PGParam readParam(Element el) {
		PGParam p = new PGParam();
		p.setParamName(el.getAttribute("paramName"));
		if (el.hasAttribute("paramMode"))
			p.setParamMode(Integer.parseInt(el.getAttribute("paramMode")));
		p.setParamType(Integer.parseInt(el.getAttribute("paramType")));
		p.setExtentField(Boolean.parseBoolean(el.getAttribute("extentField")));
		return p;
	}

	/**
	 * Matches by local name only, in any namespace, and looks only at direct children, not deeper
	 * descendants.
	 */
	private static List<Element> children(Element parent, String localName) {
		List<Element> els = new ArrayList<Element>();
		for (Element el : DOMUtils.childElements(parent)) {
			if (localName.equals(DOMUtils.localName(el)))
				els.add(el);
		}
		return els;
	}
}
