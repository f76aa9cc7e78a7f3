/*
 * Adapts CmdbFlyweightHashSet to CmdbObjectIds by adding typed overloads that reject null, plus a
 * read-only iterator over the set's own order.
 */
package com.melsaro.topaz.cmdb.shared.model.object.id.impl;

import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;
import com.melsaro.topaz.cmdb.shared.util.set.impl.CmdbFlyweightHashSet;

/**
 * A set of object IDs: an ID added twice is kept once; the iteration order is the set's.
 */
class CmdbObjectIdsImpl extends CmdbFlyweightHashSet implements CmdbObjectIds
{
    public void add(CmdbObjectID id)
    {
        if (id == null)
        {
            throw new IllegalArgumentException("Attempt to append null id");
        }
        // super is needed here: an unqualified add(id) would resolve to this more specific
        // overload and recurse forever.
        super.add(id);
    }

    public boolean contains(CmdbObjectID id)
    {
        // super for the same reason as in add: an unqualified call would pick this overload again.
        return super.contains(id);
    }

    public ReadOnlyIterator getIdsIterator()
    {
        if (isEmpty())
        {
            // An empty set returns the shared empty iterator instead of wrapping a fresh one.
            return EmptyIterator.getInstance();
        }
        return new ReadOnlyIteratorImpl(iterator());
    }
}
