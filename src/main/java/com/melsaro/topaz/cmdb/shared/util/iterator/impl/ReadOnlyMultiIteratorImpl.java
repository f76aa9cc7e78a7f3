/*
 * Chains the iterators that an outer iterator yields, moving to the next inner iterator whenever
 * the current one runs dry. The outer iterator is read lazily, so inner iterators are fetched only
 * when they are needed.
 */
package com.melsaro.topaz.cmdb.shared.util.iterator.impl;

import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks several iterators one after the other, in the order the outer iterator gives them.
 */
public class ReadOnlyMultiIteratorImpl implements ReadOnlyIterator
{
    private Iterator _iterators;
    private Iterator _current;

    /**
     * @param iterators iterator of Iterator
     */
    public ReadOnlyMultiIteratorImpl(Iterator iterators)
    {
        // Not checked for null; a null outer iterator fails with NullPointerException on the first
        // hasNext.
        _iterators = iterators;
    }

    public boolean hasNext()
    {
        // Skips inner iterators that are empty or null: outer [[], [a], null, [b]] yields a and
        // then b.
        while (_current == null || !_current.hasNext())
        {
            if (!_iterators.hasNext())
            {
                return false;
            }
            // An outer element that is not an Iterator fails here with ClassCastException.
            _current = (Iterator) _iterators.next();
        }
        return true;
    }

    public Object next()
    {
        // Goes through hasNext so that _current is already on an inner iterator that has an
        // element.
        if (!hasNext())
        {
            throw new NoSuchElementException();
        }
        return _current.next();
    }

    public void remove()
    {
        throw new UnsupportedOperationException("read only iterator");
    }
}
