/*
 * Adds valuesIterator on top of the inherited list.
 */
package com.melsaro.topaz.cmdb.shared.model.property.impl;

import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbPropertyValues;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.ArrayList;

/**
 * A list of values kept in insertion order; duplicates are kept. Equality is the list's.
 */
abstract class AbstractCmdbPropertyValues extends ArrayList implements CmdbPropertyValues
{
    public ReadOnlyIterator valuesIterator()
    {
        // An empty list gets the shared EmptyIterator rather than a new wrapper.
        if (isEmpty())
        {
            return EmptyIterator.getInstance();
        }
        // Wraps the list's own iterator, so it walks the live list in index order.
        return new ReadOnlyIteratorImpl(iterator());
    }
}
