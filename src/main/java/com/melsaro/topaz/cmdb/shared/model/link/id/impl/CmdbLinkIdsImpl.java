/*
 * Puts typed CmdbLinkID methods over CmdbFlyweightHashSet, adding a null check on add and a read
 * only iterator view.
 */
package com.melsaro.topaz.cmdb.shared.model.link.id.impl;

import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkIds;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;
import com.melsaro.topaz.cmdb.shared.util.set.impl.CmdbFlyweightHashSet;

/**
 * A set of link IDs: an ID added twice is kept once; the iteration order is the set's.
 */
class CmdbLinkIdsImpl extends CmdbFlyweightHashSet implements CmdbLinkIds
{
    public void add(CmdbLinkID id)
    {
        // Refusing null here keeps getLinkIdsIterator from ever yielding a null ID.
        if (id == null)
        {
            throw new IllegalArgumentException("Attempt to append null id");
        }
        // The boolean of the set's add is dropped, so a caller can't tell whether the ID was new.
        super.add(id);
    }

    public boolean contains(CmdbLinkID id)
    {
        return super.contains(id);
    }

    public boolean remove(CmdbLinkID id)
    {
        return super.remove(id);
    }

    public ReadOnlyIterator getLinkIdsIterator()
    {
        if (isEmpty())
        {
            // An empty set returns the shared EmptyIterator instance instead of allocating a
            // wrapper.
            return EmptyIterator.getInstance();
        }
        return new ReadOnlyIteratorImpl(iterator());
    }
}
