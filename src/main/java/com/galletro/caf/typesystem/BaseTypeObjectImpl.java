/*
 * Stores a type object's name, namespace bindings and parent link in plain fields, and keeps two
 * maps that mirror each other so that lookups work from prefix to namespace and from namespace to
 * prefix. A lookup that misses locally climbs the parent chain, so bindings added on an ancestor
 * are visible to every descendant. Setting a parent copies the parent's type system context, so
 * the parent's context should be set before children are attached.
 */
package com.galletro.caf.typesystem;

import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

public class BaseTypeObjectImpl
	implements BaseTypeObject
{
	private String targetNamespace;
	
	/**
	 * Qualified name of the element
	 */
	private QName qName;
	
	/**
	 * Namespace to Prefix mapping for the element
	 */
	private Map namespaceToPrefixMap = new HashMap();
	
	/**
	 * Prefix to Namespace mapping for the element
	 */
	private Map prefixToNamespaceMap = new HashMap();
	
	/**
	 * Parent for this element.
	 */
	private BaseTypeObject parentObject;
	
	/**
	 * Type System Context associated with this object
	 */
	private TypeSystemContext typeSysCtx;
	
	public String getTargetNamespace() {
		return targetNamespace;
	}
	
	public void setTargetNamespace(String ns) {
		targetNamespace = ns;
	};
	
	public QName getQName() {
		return qName;
	};
	
	public void setQName(QName name) {
		qName= name;
	};
	
	/**
	 * Checks the local map first; on a miss it asks the parent, which recurses toward the root,
	 * and the result is null if no level binds the namespace.
	 */
	public String getPrefix(String ns) {
		String prefix = (String)namespaceToPrefixMap.get(ns);
		if(prefix == null && getParent() != null) {
			prefix = getParent().getPrefix(ns);
		}
		return prefix;
	};
	
	public BaseTypeObject getParent() {
		return parentObject;
	}
	
	public void setParent(BaseTypeObject baseObject) {
		parentObject = baseObject;
		// A null parent leaves the current context unchanged.
		if(baseObject != null)
			setTypeSystemContext(baseObject.getTypeSystemContext());
	}
	
	public String getNamespaceForPrefix(String prefix) {
		String namespace = (String)prefixToNamespaceMap.get(prefix);
		if(namespace == null && getParent() != null) {
			namespace = getParent().getNamespaceForPrefix(prefix);
		}
		return namespace;
	};
	
	public void addNamespace(String prefix, String namespace) {
		prefixToNamespaceMap.put(prefix, namespace);
		namespaceToPrefixMap.put(namespace, prefix);
	};
	
	/**
	 * A null prefix is treated as the empty-string key, and only this object's local binding is
	 * removed, never an ancestor's.
	 */
	public String removeNamespace(String prefix) {
		prefix = prefix != null ? prefix : "";
		String namespace = (String)prefixToNamespaceMap.remove(prefix);
		namespaceToPrefixMap.remove(namespace);
		return namespace;
	}
	
	public TypeSystemContext getTypeSystemContext() {
		return typeSysCtx;
	}
	
	public void setTypeSystemContext(TypeSystemContext tsCtx) {
		this.typeSysCtx = tsCtx;
	};
}
