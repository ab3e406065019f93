/*
 * Declares an import whose location can be set, read or removed, and whose target namespace can be
 * removed.
 */
package com.galletro.caf.typesystem;

public interface Import
	extends BaseTypeObject
{
	void setLocation(String sLocation);
	String getLocation();
	void removeLocation();
	void removeTargetNamespace();
}
