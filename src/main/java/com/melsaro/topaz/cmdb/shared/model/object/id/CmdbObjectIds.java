/*
 * Defines the ID collection contract shared by the set and list implementations: callers add IDs,
 * test membership and walk them through a read-only iterator, whose order and duplicate handling
 * depend on which factory method made the collection.
 */
package com.melsaro.topaz.cmdb.shared.model.object.id;

import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.io.Serializable;

/**
 * A collection of object IDs, created through CmdbObjectIdsFactory: a set (create) or a list that
 * keeps insertion order and duplicates (createIdsList).
 */
public interface CmdbObjectIds extends Serializable
{
    void add(CmdbObjectID id);

    boolean contains(CmdbObjectID id);

    /**
     * @return read only iterator over the CmdbObjectID elements
     */
    ReadOnlyIterator getIdsIterator();

    boolean isEmpty();

    int size();
}
