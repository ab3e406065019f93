/*
 * Describes one target namespace's type definitions, keyed by QName, bound to a context and linked
 * into a parent and child hierarchy. StandardTypeRepository files each system under
 * getTargetNamespace, and it calls getAllTypeDefinitions both to load a system in advance and to
 * merge the types of all registered systems. String-keyed properties let callers attach extra
 * data.
 */
package com.galletro.caf.typesystem;

import com.galletro.caf.idl.idl10.TypeDefinition;

import java.io.PrintWriter;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

public interface TypeSystem
{
	void setTypeSystemContext(TypeSystemContext context);
	TypeSystemContext getTypeSystemContext();
	
	String getTargetNamespace();
	void   setTargetNamespace(String targetNamespace);
	
	void setParentTypeSystem(TypeSystem ts);
    TypeSystem getParentTypeSystem();
    List<TypeSystem> getChildTypeSystems() throws TypeSystemException;
    void addChildTypeSystem(TypeSystem ts);
    
	TypeDefinition getType(QName qn)
		throws TypeSystemException;
	
	// Key: QName
	// Value: TypeDefinition
	Map<QName, TypeDefinition> getTypeDefinitions()
		throws TypeSystemException;
	
	// Key: QName
	// Value: TypeDefinition
	Map<QName, TypeDefinition> getAllTypeDefinitions()
		throws TypeSystemException;
	
	void serialize(PrintWriter writer)
		throws TypeSystemException;
	
	//Helper methods to be used to manipulate Type Systems
	void setProperty(String key, Object value);
	
	Object getProperty(String key);
	
}
