/*
 * Adds to an import a link to the type system it refers to, which can be set directly or obtained
 * through resolving.
 */
package com.galletro.caf.typesystem.collections;

import com.galletro.caf.typesystem.Import;
import com.galletro.caf.typesystem.TypeSystem;
import com.galletro.caf.typesystem.TypeSystemException;

public interface CollectionImport extends Import {
	TypeSystem getTypeSystem() throws TypeSystemException;

	void setTypeSystem(TypeSystem typeSystem);

	void resolveImport() throws TypeSystemException;
}
