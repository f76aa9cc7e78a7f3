/*
 * Wraps a LinkedHashMap from key to entity; reads, writes and equality all go through that one
 * map. getKey alone decides the key, and add and remove both use it. getEntityByName and
 * removeByName pass the name straight through as the key, so they only find entities when the keys
 * are names, as with the default getKey.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.base.container.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelNamedEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.util.xml.binding.BindingUtil;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Container of class model entities kept in the order they were added and found by their key,
 * the entity name unless a subclass says otherwise. Adding an entity whose key is already held
 * replaces the held one in its place.
 */
public class BasicContainerImpl implements Serializable
{
    /**
     * Its insertion order is the order that iteration and toString show.
     */
    private Map _entities = new LinkedHashMap();

    public BasicContainerImpl()
    {
    }

    /**
     * Copies the entities of any class model container, in its order. The entities themselves are
     * shared, not copied.
     */
    public BasicContainerImpl(ClassModelEntity container)
    {
        // BindingUtil.invokeGetIterator supplies the entities of the given container; each one
        // goes through add, so entities sharing a key collapse to the last of them.
        Iterator iterator = BindingUtil.invokeGetIterator(container);
        while (iterator.hasNext())
        {
            add(iterator.next());
        }
    }

    /**
     * The key an entity is held under; the name of a named entity.
     */
    protected Object getKey(Object entity)
    {
        // An entity that is not a ClassModelNamedEntity fails here with ClassCastException unless
        // a subclass overrides this method.
        return ((ClassModelNamedEntity) entity).getName();
    }

    public void add(Object entity)
    {
        _entities.put(getKey(entity), entity);
    }

    public Object getEntityByName(String name)
    {
        // Returns null when nothing is held under that name.
        return _entities.get(name);
    }

    protected boolean containsKey(Object key)
    {
        return _entities.containsKey(key);
    }

    public Object removeByName(String name)
    {
        return removeByKey(name);
    }

    protected Object removeByKey(Object key)
    {
        return _entities.remove(key);
    }

    /**
     * Removes the held entity equal to the given one; an entity under the same key that is not
     * equal to it stays.
     */
    public boolean remove(Object entity)
    {
        Object key = getKey(entity);
        // containsKey is checked first because get returns null for an absent key, and calling
        // equals on that null would throw.
        if (_entities.containsKey(key) && _entities.get(key).equals(entity))
        {
            _entities.remove(key);
            return true;
        }
        return false;
    }

    /**
     * Fills the given container with read only copies of the entities of this one and returns it.
     */
    protected BasicContainerImpl addDeepReadOnlyCopiesTo(BasicContainerImpl copy)
    {
        Iterator iterator = getContainerIterator();
        while (iterator.hasNext())
        {
            // Each copy is keyed by calling getKey on the copy itself, through the add of the
            // target container.
            copy.add(((ClassModelEntity) iterator.next()).getDeepReadOnlyCopy());
        }
        return copy;
    }

    public void removeAll()
    {
        _entities.clear();
    }

    public int getSize()
    {
        return _entities.size();
    }

    public boolean isEmpty()
    {
        return _entities.isEmpty();
    }

    /**
     * Iterates over a snapshot, so the container may be changed while iterating.
     */
    public ReadOnlyIterator getIterator()
    {
        return new ReadOnlyIteratorImpl(getContainerIterator());
    }

    protected Iterator getContainerIterator()
    {
        // Copying the values into an ArrayList is what makes iteration independent of later
        // changes; each call builds a new list.
        return new ArrayList(_entities.values()).iterator();
    }

    /**
     * Equal to another container holding equal entities under the same keys, in any order.
     */
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof BasicContainerImpl))
        {
            return false;
        }
        // Subclasses are not told apart: any BasicContainerImpl holding an equal map is equal, and
        // hashCode uses the same map.
        return _entities.equals(((BasicContainerImpl) o)._entities);
    }

    public int hashCode()
    {
        return _entities.hashCode();
    }

    public String toString()
    {
        // Lists only the entities, not their keys.
        return _entities.values().toString();
    }
}
