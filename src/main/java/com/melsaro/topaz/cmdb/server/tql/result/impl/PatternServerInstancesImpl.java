/*
 * An ArrayList that is also the PatternServerInstances container: add appends an instance at the
 * end, and the iterator wraps the list's own iterator, so instances come back in insertion order.
 */
package com.melsaro.topaz.cmdb.server.tql.result.impl;

import com.melsaro.topaz.cmdb.server.tql.result.instance.PatternServerInstance;
import com.melsaro.topaz.cmdb.server.tql.result.instance.PatternServerInstances;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.ArrayList;

/**
 * The instances in the order they were added.
 */
class PatternServerInstancesImpl extends ArrayList implements PatternServerInstances
{
    public void add(PatternServerInstance instance)
    {
        super.add(instance);
    }

    public ReadOnlyIterator getInstancesIterator()
    {
        // An empty list gives the shared empty iterator instead of a new wrapper.
        if (size() == 0) return EmptyIterator.getInstance();
        return new ReadOnlyIteratorImpl(iterator());
    }
}
