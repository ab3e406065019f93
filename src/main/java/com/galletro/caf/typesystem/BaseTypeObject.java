/*
 * Sets the contract for type objects that carry a target namespace, a qualified name, prefix and
 * namespace bindings, a parent link and a shared type system context.
 */
package com.galletro.caf.typesystem;

import javax.xml.namespace.QName;

public interface BaseTypeObject
{
	void setTargetNamespace(String targetNamespace);
	String getTargetNamespace();
	
	QName getQName();
	void setQName(QName qn);
	
	String getPrefix(String namespace);
	String getNamespaceForPrefix(String prefix);
    void addNamespace(String prefix, String namespace);
	String removeNamespace(String prefix);
	
	void setParent(BaseTypeObject parent);
	BaseTypeObject getParent();
	
	void setTypeSystemContext(TypeSystemContext context);
	TypeSystemContext getTypeSystemContext();
}
