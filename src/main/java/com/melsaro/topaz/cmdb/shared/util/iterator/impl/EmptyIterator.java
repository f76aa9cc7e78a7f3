/*
 * Singleton iterator with no elements.
 */
package com.melsaro.topaz.cmdb.shared.util.iterator.impl;

import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.NoSuchElementException;

/**
 * Iterator over nothing. It has no state, so one shared instance serves every caller.
 */
public class EmptyIterator implements ReadOnlyIterator
{
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final EmptyIterator _instance = new EmptyIterator();

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private EmptyIterator()
    {
    }

    public static EmptyIterator getInstance()
    {
        return _instance;
    }

    public boolean hasNext()
    {
        return false;
    }

    public Object next()
    {
        // Follows the Iterator contract for an iterator with no next element.
        throw new NoSuchElementException("empty iterator");
    }

    public void remove()
    {
        throw new UnsupportedOperationException("read only iterator");
    }
}
