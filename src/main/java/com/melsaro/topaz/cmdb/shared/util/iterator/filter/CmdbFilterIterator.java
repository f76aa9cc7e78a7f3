/*
 * Declares an iterator whose set of filters can grow while it is being used. It also provides a
 * shared constant that holds no elements.
 */
package com.melsaro.topaz.cmdb.shared.util.iterator.filter;

import com.melsaro.topaz.cmdb.shared.util.iterator.CmdbFilter;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.NoSuchElementException;

/**
 * Read-only iterator that yields only the elements every added filter keeps. Filters added after
 * iteration began apply to the elements not yet reached.
 */
public interface CmdbFilterIterator extends ReadOnlyIterator
{
    /**
     * Shared iterator over nothing; filters added to it are ignored.
     */
    CmdbFilterIterator EMPTY_ITERATOR = new CmdbFilterIterator()
    {
        public void addFilter(CmdbFilter filter)
        {
        }

        public boolean hasNext()
        {
            return false;
        }

        // Behaves like any exhausted iterator, so callers need no special case for the empty one.
        public Object next()
        {
            throw new NoSuchElementException("empty iterator");
        }

        public void remove()
        {
            throw new UnsupportedOperationException("read only iterator");
        }
    };

    /**
     * CmdbFilterIteratorImpl throws IllegalArgumentException for a null filter.
     */
    public void addFilter(CmdbFilter filter);
}
