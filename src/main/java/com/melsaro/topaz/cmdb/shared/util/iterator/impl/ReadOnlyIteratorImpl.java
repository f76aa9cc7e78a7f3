/*
 * Delegates hasNext and next to a wrapped iterator and refuses remove. Whoever still holds the
 * wrapped iterator can advance it or change its source.
 */
package com.melsaro.topaz.cmdb.shared.util.iterator.impl;

import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.Iterator;

/**
 * Read-only view of another iterator.
 */
public class ReadOnlyIteratorImpl implements ReadOnlyIterator
{
    private Iterator _iterator;

    public ReadOnlyIteratorImpl(Iterator iterator)
    {
        if (iterator == null)
        {
            throw new IllegalArgumentException("iterator can't be null");
        }
        // The check in the constructor makes every later delegation safe from a null target.
        _iterator = iterator;
    }

    public boolean hasNext()
    {
        return _iterator.hasNext();
    }

    public Object next()
    {
        // When the wrapped iterator is exhausted, its own exception (normally
        // NoSuchElementException) reaches the caller unchanged.
        return _iterator.next();
    }

    public void remove()
    {
        throw new UnsupportedOperationException("read only iterator");
    }
}
