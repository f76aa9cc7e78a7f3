/*
 * Stores properties in a TreeMap keyed by each property's key, so lookups and iteration follow the
 * natural String order. Example: adding b then a iterates a, then b.
 */
package com.melsaro.topaz.cmdb.shared.model.property.impl;

import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.TreeMap;

/**
 * Properties kept by key, in key order: iterating two collections of the same properties gives
 * the same order whatever the order they were added in (IDs are hashed from that order). Adding a
 * property replaces the one with the same key.
 */
class CmdbPropertiesImpl extends TreeMap implements CmdbProperties
{
    public void add(CmdbProperty property)
    {
        if (property == null)
        {
            // A null property is refused with a clear message before its key is read.
            throw new IllegalArgumentException("Attempt to add null property");
        }
        // A null key makes TreeMap throw NullPointerException, because natural ordering takes no
        // null key.
        put(property.getKey(), property);
    }

    public boolean contains(String key)
    {
        return containsKey(key);
    }

    public CmdbProperty get(String key)
    {
        // Overloads TreeMap.get for String keys; the cast assumes values were stored through add.
        return (CmdbProperty) super.get(key);
    }

    public CmdbProperty remove(String key)
    {
        return (CmdbProperty) super.remove(key);
    }

    public ReadOnlyIterator getPropertiesIterator()
    {
        if (isEmpty())
        {
            return EmptyIterator.getInstance();
        }
        return new ReadOnlyIteratorImpl(values().iterator());
    }

    public String toString()
    {
        // Shows only the values, in key order.
        return values().toString();
    }
}
