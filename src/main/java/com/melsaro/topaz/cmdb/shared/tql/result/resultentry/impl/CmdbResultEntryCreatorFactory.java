/*
 * Chooses between the two CmdbResultEntryCreator implementations; each call returns a new creator,
 * so callers do not share one.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.resultentry.impl;

import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbResultEntryCreator;

/**
 * The array-list creator keeps each entry's data in insertion order; the hash-map creator keys
 * the objects by ID for fast lookups.
 */
public class CmdbResultEntryCreatorFactory
{
    public static CmdbResultEntryCreator createArrayListCreator()
    {
        return new CmdbResultEntryCreatorArrayListImpl();
    }

    public static CmdbResultEntryCreator createHashMapCreator()
    {
        return new CmdbResultEntryCreatorHashMapImpl();
    }
}
