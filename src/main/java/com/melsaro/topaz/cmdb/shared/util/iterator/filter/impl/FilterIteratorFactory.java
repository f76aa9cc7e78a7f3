/*
 * Static entry point that builds filter iterators; both methods return the same package-private
 * implementation.
 */
package com.melsaro.topaz.cmdb.shared.util.iterator.filter.impl;

import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.filter.CmdbFilterIterator;

import java.util.Iterator;

public class FilterIteratorFactory
{
    public static CmdbFilterIterator createFilterIterator(Iterator iterator)
    {
        return new CmdbFilterIteratorImpl(iterator);
    }

    /**
     * Takes a ReadOnlyIterator only to make the caller's intent visible; the result is identical
     * to createFilterIterator, including the IllegalArgumentException for null.
     */
    public static CmdbFilterIterator createReadOnlyFilterIterator(ReadOnlyIterator iterator)
    {
        return new CmdbFilterIteratorImpl(iterator);
    }
}
