/*
 * Every create and restore method builds an ID through one of the abstract createCmdbID hooks and
 * then passes it through obtain. obtain returns either the cached equal instance from
 * CmdbImmutableBeanFactory or the new ID unchanged. The string form is parsed here into 16 bytes
 * before it reaches the byte hook. The two iterator forms differ only in whether the hook sorts
 * the properties, and random IDs come from their own hook and skip obtain.
 */
package com.melsaro.topaz.cmdb.shared.model.id.impl;

import com.melsaro.topaz.cmdb.shared.bean.AbstractCmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.bean.CmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.model.factory.CmdbImmutableBeanFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * Creates and restores content based IDs; the concrete factories (object IDs, link IDs) supply the
 * ID classes through the createCmdbID hooks. IDs created or restored with the cache pass through
 * the flyweight cache, so equal IDs share one instance; the one argument forms use the cache.
 */
public abstract class AbstractCMDBIDFactory extends CmdbImmutableBeanFactory
{
    /**
     * Each hook builds a fresh ID of the concrete factory's type; whether it is cached is decided
     * afterwards by obtain.
     */
    protected abstract CmdbHashID createCmdbID(byte[] digest);

    protected abstract CmdbHashID createCmdbID(String idDataStr);

    protected abstract CmdbHashID createCmdbID(ReadOnlyIterator ids, int size, boolean needToSortIterator);

    protected abstract CmdbHashID createCmdbID(long mostSign, long leastSign);

    protected abstract CmdbImmutableBean createCmdbRandomID();

    //----------------------- create

    /**
     * The ID of the given text.
     */
    protected CmdbImmutableBean createHashID(String idDataStr)
    {
        return createHashID(idDataStr, true);
    }

    protected CmdbImmutableBean createHashID(String idDataStr, boolean useCache)
    {
        // With useCache false the caller gets a new instance even when an equal ID is cached; the
        // two still compare equal, since equality is that of the digest value.
        return obtain(createCmdbID(idDataStr), useCache);
    }

    /**
     * The ID of the properties of the iterator, sorted by key first.
     */
    protected CmdbImmutableBean createHashID(ReadOnlyIterator ids, int size)
    {
        return createHashID(ids, size, true);
    }

    protected CmdbImmutableBean createHashID(ReadOnlyIterator ids, int size, boolean useCache)
    {
        // Passing true makes the hook sort the properties by key, so the same properties in any
        // order give the same ID.
        return obtain(createCmdbID(ids, size, true), useCache);
    }

    /**
     * The ID of the properties of the iterator, which are in key order already.
     */
    protected CmdbImmutableBean createHashIDWithSortedIterator(ReadOnlyIterator ids, int size)
    {
        return createHashIDWithSortedIterator(ids, size, true);
    }

    protected CmdbImmutableBean createHashIDWithSortedIterator(ReadOnlyIterator ids, int size, boolean useCache)
    {
        // Passing false skips the sort; an iterator that isn't really in key order gives a
        // different ID than the sorted form of the same properties.
        return obtain(createCmdbID(ids, size, false), useCache);
    }

    /**
     * A new random ID. Random IDs are unique, so they are not cached.
     */
    protected CmdbImmutableBean createRandomID()
    {
        return createCmdbRandomID();
    }

    //----------------------- restore

    protected CmdbImmutableBean restoreID(long mostSign, long leastSign)
    {
        // Restoring from the two longs always goes through the cache; there is no form without it.
        return obtain(createCmdbID(mostSign, leastSign), true);
    }

    /**
     * Restores an ID from its 16 bytes, as the DAL stores it.
     */
    protected CmdbImmutableBean restoreID(byte[] digest)
    {
        return restoreID(digest, true);
    }

    protected CmdbImmutableBean restoreID(byte[] digest, boolean useCache)
    {
        return obtain(createCmdbID(digest), useCache);
    }

    /**
     * Restores an ID from its string form (toString: 32 hex digits).
     *
     * @throws IllegalArgumentException if the string is not an ID's string form
     */
    protected CmdbImmutableBean restoreID(String toStringData)
    {
        return restoreID(toStringData, true);
    }

    protected CmdbImmutableBean restoreID(String toStringData, boolean useCache)
    {
        // The string is turned into 16 bytes first, so restoring from text and from the same bytes
        // reaches the same hook and gives equal IDs.
        return obtain(createCmdbID(parseIDString(toStringData)), useCache);
    }

    /**
     * @return the cached ID equal to the given one (the given one if none was cached)
     */
    protected CmdbImmutableBean obtainID(AbstractCmdbImmutableBean id)
    {
        // Accepts any AbstractCmdbImmutableBean, not only a CmdbHashID, and shares the one cache
        // with the IDs created above.
        return obtainObject(id);
    }

    /**
     * @return the number of IDs in the cache
     */
    protected int getTotalIDs()
    {
        return getCacheSize();
    }

    private CmdbImmutableBean obtain(CmdbHashID id, boolean useCache)
    {
        // With useCache false the cache is neither read nor filled.
        return useCache ? obtainObject(id) : id;
    }

    private static byte[] parseIDString(String idString)
    {
        // The length is checked before parsing, so charAt below never goes past the end; null is
        // refused with the same exception.
        if (idString == null || idString.length() != 32)
        {
            throw new IllegalArgumentException("[" + idString + "] is not an ID string");
        }
        byte[] bytes = new byte[16];
        for (int i = 0; i < 16; i++)
        {
            // Two hex digits make one byte: character 2i is the high nibble and 2i+1 the low one.
            // For example, "a3" gives 10 and 3, so the byte is (10<<4)|3 = 163, stored as -93;
            // upper and lower case digits both work.
            int high = Character.digit(idString.charAt(2 * i), 16);
            int low = Character.digit(idString.charAt(2 * i + 1), 16);
            // Character.digit returns -1 for a character that isn't a hex digit, so a 32 character
            // string containing a 'g' or a space is refused.
            if (high < 0 || low < 0)
            {
                throw new IllegalArgumentException("[" + idString + "] is not an ID string");
            }
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }
}
