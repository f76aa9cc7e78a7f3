/*
 * Hands out the two ID collection kinds behind the CmdbObjectIds interface, so callers choose set
 * or list behaviour here and never name the package-private classes.
 */
package com.melsaro.topaz.cmdb.shared.model.object.id.impl;

import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;

/**
 * Creates object ID collections.
 */
public class CmdbObjectIdsFactory
{
    /**
     * @return a new empty set of object IDs
     */
    public static CmdbObjectIds create()
    {
        return new CmdbObjectIdsImpl();
    }

    /**
     * @return a new empty list of object IDs, keeping insertion order
     */
    public static CmdbObjectIds createIdsList()
    {
        return new CmdbObjectIdsListImpl();
    }

    public static CmdbObjectIds createIdsList(int initialCapacity)
    {
        // The capacity only presizes the backing list; the new collection is still empty, and a
        // negative value makes ArrayList throw IllegalArgumentException.
        return new CmdbObjectIdsListImpl(initialCapacity);
    }
}
