/*
 * Declares how objects of type T are created and later disposed of. Both operations may throw any
 * exception.
 */
package com.galletro.caf.util.factory;

public interface GenericObjectFactory<T> {
    T createObject() throws Exception;

    boolean destroyObject(T oldObject) throws Exception;
}
