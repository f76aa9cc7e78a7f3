/*
 * Backs the set with a HashMap that maps each element to itself, so the map's get can return the
 * stored instance. Only add, contains, remove, size and iterator are overridden; AbstractSet
 * builds the other Set operations, including equals and hashCode, on top of them. Serializing the
 * set also serializes the elements, so they must be serializable.
 */
package com.melsaro.topaz.cmdb.shared.util.set.impl;

import com.melsaro.topaz.cmdb.shared.util.set.CmdbHashSet;

import java.io.Serializable;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Hash set that keeps one instance per value: get returns the stored instance equal to the key,
 * and adding an element equal to a stored one keeps the stored one. Null is not stored.
 */
public class CmdbFlyweightHashSet extends AbstractSet implements CmdbHashSet, Serializable
{
    /** element to itself */
    private HashMap _elements;

    public CmdbFlyweightHashSet()
    {
        _elements = new HashMap();
    }

    public CmdbFlyweightHashSet(int initialCapacity)
    {
        _elements = new HashMap(initialCapacity);
    }

    public CmdbFlyweightHashSet(int initialCapacity, float loadFactor)
    {
        _elements = new HashMap(initialCapacity, loadFactor);
    }

    /**
     * The capacity holds the whole collection without rehashing: 30 elements give 30/.75+1 = 41,
     * which HashMap rounds up to 64 with a threshold of 48. A null collection throws
     * NullPointerException, and a null element in it throws IllegalArgumentException.
     */
    public CmdbFlyweightHashSet(Collection collection)
    {
        _elements = new HashMap(Math.max(16, (int) (collection.size() / .75f) + 1));
        addAll(collection);
    }

    public boolean add(Object element)
    {
        if (element == null)
        {
            throw new IllegalArgumentException("Attempt to add null to set");
        }
        // Leaves the existing entry untouched, so the first instance added stays the one get
        // returns.
        if (_elements.containsKey(element))
        {
            return false;
        }
        _elements.put(element, element);
        return true;
    }

    public Object get(Object key)
    {
        return _elements.get(key);
    }

    public boolean contains(Object element)
    {
        // Finds an element by any object that is equal to it, not only the stored instance.
        return _elements.containsKey(element);
    }

    public boolean remove(Object element)
    {
        if (!_elements.containsKey(element))
        {
            return false;
        }
        _elements.remove(element);
        return true;
    }

    public int size()
    {
        return _elements.size();
    }

    public Iterator iterator()
    {
        // The key-set iterator supports remove, so removal through the iterator, and the clear,
        // removeAll and retainAll that AbstractSet builds on it, all change the map.
        return _elements.keySet().iterator();
    }
}
