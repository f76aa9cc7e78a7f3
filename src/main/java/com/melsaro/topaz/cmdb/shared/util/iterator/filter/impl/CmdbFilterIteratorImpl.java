/*
 * Wraps a plain iterator and yields only the elements that every registered filter keeps. hasNext
 * does the searching and caches the found element. next hands that element out and clears the
 * cache. addFilter may also clear it. Filters are evaluated when an element is reached, not when
 * the filter is added, so a filter added mid-walk affects only the cached element and the elements
 * after it.
 */
package com.melsaro.topaz.cmdb.shared.util.iterator.filter.impl;

import com.melsaro.topaz.cmdb.shared.util.iterator.CmdbFilter;
import com.melsaro.topaz.cmdb.shared.util.iterator.filter.CmdbFilterIterator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Looks one element ahead: hasNext moves the wrapped iterator to the next element that passes
 * every filter and keeps it until next hands it out.
 */
class CmdbFilterIteratorImpl implements CmdbFilterIterator
{
    private Iterator _iterator;
    /**
     * Filters in the order they were added; passes checks them in that order.
     */
    private List _filters = new ArrayList();
    private Object _nextElement;
    /**
     * Kept separate from _nextElement because a kept element may itself be null, so null cannot
     * mean "nothing cached".
     */
    private boolean _hasNextElement;

    CmdbFilterIteratorImpl(Iterator iterator)
    {
        if (iterator == null)
        {
            throw new IllegalArgumentException("iterator can't be null");
        }
        _iterator = iterator;
    }

    public void addFilter(CmdbFilter filter)
    {
        if (filter == null)
        {
            throw new IllegalArgumentException("filter can't be null");
        }
        _filters.add(filter);
        // an element already looked at must pass the new filter too
        if (_hasNextElement && !filter.filter(_nextElement))
        {
            _hasNextElement = false;
            _nextElement = null;
        }
    }

    public boolean hasNext()
    {
        // Wrapped elements that fail a filter are consumed and lost, so wrapping an iterator takes
        // it over: nobody else should advance it.
        while (!_hasNextElement && _iterator.hasNext())
        {
            Object element = _iterator.next();
            if (passes(element))
            {
                _nextElement = element;
                _hasNextElement = true;
            }
        }
        return _hasNextElement;
    }

    public Object next()
    {
        // Calls hasNext itself, so next works without a prior hasNext and never yields an element
        // that fails a filter.
        if (!hasNext())
        {
            throw new NoSuchElementException();
        }
        Object element = _nextElement;
        // Clears the reference so the iterator does not keep the handed-out element alive, and so
        // the next call looks further.
        _nextElement = null;
        _hasNextElement = false;
        return element;
    }

    public void remove()
    {
        throw new UnsupportedOperationException("read only iterator");
    }

    private boolean passes(Object element)
    {
        for (int i = 0; i < _filters.size(); i++)
        {
            // Stops at the first filter that rejects: with filters [A, B], an element that A
            // rejects is never passed to B.
            if (!((CmdbFilter) _filters.get(i)).filter(element))
            {
                return false;
            }
        }
        return true;
    }
}
