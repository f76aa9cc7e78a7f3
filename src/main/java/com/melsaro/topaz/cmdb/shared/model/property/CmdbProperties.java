/*
 * Defines the keyed collection that holds an element's properties. Each key maps to at most one
 * property, and a fixed key order makes iteration repeatable.
 */
package com.melsaro.topaz.cmdb.shared.model.property;

import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.io.Serializable;

/**
 * The properties of an object or a link, one per key. The iterator gives them in key order.
 */
public interface CmdbProperties extends Serializable
{
    /**
     * Adds the property; a property with the same key is replaced.
     */
    void add(CmdbProperty property);

    boolean contains(String key);

    /**
     * @return the property of the key, null if there is none
     */
    CmdbProperty get(String key);

    /**
     * @return the removed property, null if there was none
     */
    CmdbProperty remove(String key);

    /**
     * @return read only iterator over the CmdbProperty elements, in key order
     */
    ReadOnlyIterator getPropertiesIterator();

    /**
     * Count of stored keys; since one key holds one property, this is also the property count.
     */
    int size();
}
