/*
 * Stores objects as the values of a HashMap keyed by their IDs and implements the CmdbObjects
 * operations on top of it. add keys each object by getID; get, contains and remove look up by ID;
 * and the iterator walks the map's values. equalsIgnoreOrder and sort_2 compare or order those
 * values without changing the map.
 */
package com.melsaro.topaz.cmdb.shared.model.object.impl;

import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.NoSuchElementException;

/**
 * Objects kept in a HashMap by ID: lookups by ID are constant time, an object added with an ID
 * already present replaces the earlier one, and the iteration order is unspecified.
 */
class CmdbObjectsMapImpl extends HashMap implements CmdbObjects
{
    public void add(CmdbObject object)
    {
        if (object == null)
        {
            throw new IllegalArgumentException("Attempt to append null object ");
        }
        // Keyed by getID, so adding A and then A2 with the same ID leaves only A2, with size 1.
        put(object.getID(), object);
    }

    public void add(CmdbObjects objects)
    {
        if (objects == null)
        {
            throw new IllegalArgumentException("Attempt to append null objects ");
        }
        ReadOnlyIterator iter = objects.getObjectsIterator();
        while (iter.hasNext())
        {
            // Every element goes through the single-object add, so it gets the same null check and
            // the same replacement by ID.
            add((CmdbObject) iter.next());
        }
    }

    public boolean remove(CmdbObjectID id)
    {
        // add never stores a null value, so a null result from HashMap.remove means the ID was
        // absent.
        return super.remove(id) != null;
    }

    public CmdbObject get(CmdbObjectID id)
    {
        CmdbObject object = (CmdbObject) super.get(id);
        if (object == null)
        {
            // Absence throws instead of returning null; call contains first when an ID may be
            // missing.
            throw new NoSuchElementException("object [id=" + id + "] doesn't exist in CmdbObjectsMapImpl");
        }
        return object;
    }

    public boolean contains(CmdbObjectID id)
    {
        return containsKey(id);
    }

    public ReadOnlyIterator getObjectsIterator()
    {
        if (isEmpty())
        {
            return EmptyIterator.getInstance();
        }
        // Walks the live values view, so the order follows the map's hashing, not the order of
        // adds.
        return new ReadOnlyIteratorImpl(values().iterator());
    }

    /**
     * Sizes must match, and each element of the other collection must equal the element here with
     * the same ID.
     */
    public boolean equalsIgnoreOrder(Object o)
    {
        if (o == this)
        {
            return true;
        }
        if (!(o instanceof CmdbObjects))
        {
            return false;
        }
        CmdbObjects objects = (CmdbObjects) o;
        if (size() != objects.size())
        {
            return false;
        }
        ReadOnlyIterator objectsIter = objects.getObjectsIterator();
        while (objectsIter.hasNext())
        {
            CmdbObject object = (CmdbObject) objectsIter.next();
            // super.get turns a missing ID into null, which makes equals false, instead of using
            // this class's throwing get. For example, if this map holds IDs 1 and 2 and the other
            // collection's object with ID 2 has different properties, the comparison fails here.
            if (object == null || !object.equals(super.get(object.getID())))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * @return a new list of these objects in the comparator's order
     */
    public CmdbObjects sort_2(Comparator comparator)
    {
        // The list is presized to the map's size, and the sort works on that copy, so the map and
        // its iteration stay unchanged.
        CmdbObjectsImpl sortedObjects = new CmdbObjectsImpl(size());
        sortedObjects.addAll(values());
        Collections.sort(sortedObjects, comparator);
        return sortedObjects;
    }
}
