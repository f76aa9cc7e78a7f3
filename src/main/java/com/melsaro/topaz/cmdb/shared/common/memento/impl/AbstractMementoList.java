/*
 * Backs every bean list with one ArrayList that appends at the end and reads by index or by
 * equality. Duplicates and nulls are kept as given. contains, indexOf and remove all rely on the
 * elements' equals.
 */
package com.melsaro.topaz.cmdb.shared.common.memento.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBean;
import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.common.memento.MementoList;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base of the bean lists: keeps the elements in the order they were added. Subclasses check
 * what may be added.
 */
public abstract class AbstractMementoList extends CmdbBean implements MementoList
{
    /**
     * Made together with the object, so a new list is empty and never null.
     */
    private List _elements = new ArrayList();

    public void add(CmdbBeanData element)
    {
        _elements.add(element);
    }

    /**
     * Removes the first element equal to the given one.
     */
    public boolean remove(CmdbBeanData element)
    {
        return _elements.remove(element);
    }

    /**
     * A bad index throws IndexOutOfBoundsException from ArrayList. set replaces in place and
     * leaves the size unchanged.
     */
    public void set(int index, CmdbBeanData element)
    {
        _elements.set(index, element);
    }

    /**
     * @return the position of the first element equal to the given one, or -1
     */
    public int indexOf(CmdbBeanData element)
    {
        return _elements.indexOf(element);
    }

    public boolean contains(Object element)
    {
        return _elements.contains(element);
    }

    /**
     * Throws IndexOutOfBoundsException for an index below 0 or at or beyond size().
     */
    public CmdbBeanData get(int index)
    {
        return (CmdbBeanData) _elements.get(index);
    }

    public int size()
    {
        return _elements.size();
    }

    public boolean isEmpty()
    {
        return _elements.isEmpty();
    }

    public ReadOnlyIterator getElementsIterator()
    {
        // Each call starts a new walk from the first element.
        return new ReadOnlyIteratorImpl(_elements.iterator());
    }

    /**
     * Unlike getElementsIterator, its remove changes the list.
     */
    public Iterator iterator()
    {
        return _elements.iterator();
    }
}
