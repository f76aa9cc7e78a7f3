/*
 * Contract for a collection of link IDs: add, remove, membership test, read-only iteration and
 * size queries.
 */
package com.melsaro.topaz.cmdb.shared.model.link.id;

import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public interface CmdbLinkIds {
    public void add(CmdbLinkID id);
    public boolean contains(CmdbLinkID id);
    public boolean remove(CmdbLinkID id);
    public ReadOnlyIterator getLinkIdsIterator();
    public boolean isEmpty();
    public int size();
}
