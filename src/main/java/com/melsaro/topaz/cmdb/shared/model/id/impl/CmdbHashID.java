/*
 * Turns the inputs a CMDB ID can be made of into the byte digest held by AbstractCMDBDigest. A
 * text is hashed directly. A property set is hashed over the concatenated 16 byte digests of its
 * members. Stored bytes or longs are passed through unchanged. Subclasses say through isObjectID
 * whether they are object IDs.
 */
package com.melsaro.topaz.cmdb.shared.model.id.impl;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.bean.CmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.AbstractCMDBDigest;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base of the content based IDs (object and link IDs). The ID is a digest: the MD5 of a string, the
 * MD5 of the digests of a set of properties, or a digest restored from its bytes or its two longs.
 * Equality, hash code and string form are those of the digest value.
 */
public abstract class CmdbHashID extends AbstractCMDBDigest
{
    protected CmdbHashID()
    {
    }

    /**
     * Restores an ID from its 16 digest bytes.
     */
    protected CmdbHashID(byte[] digest)
    {
        super(digest);
    }

    /**
     * The ID of the given text: the MD5 of it.
     */
    protected CmdbHashID(String idDataStr)
    {
        super(calculateDigest(idDataStr));
    }

    /**
     * The ID of a set of properties; the properties are sorted by key first.
     */
    protected CmdbHashID(ReadOnlyIterator digests, int size)
    {
        this(digests, size, true);
    }

    /**
     * The ID of a set of properties: the MD5 of the property digests, taken in key order. When
     * needToSortIterator is false the iterator is taken to be in key order already.
     */
    protected CmdbHashID(ReadOnlyIterator digests, int size, boolean needToSortIterator)
    {
        super(calculateDigest(digests, size, needToSortIterator));
    }

    protected CmdbHashID(long mostSign, long leastSign)
    {
        super(mostSign, leastSign);
    }

    public abstract boolean isObjectID();

    public boolean isObject()
    {
        return isObjectID();
    }

    private static byte[] calculateDigest(ReadOnlyIterator digests, int size, boolean needToSortIterator)
    {
        // All elements are drawn into a list first because sorting needs the whole set; size only
        // presizes the list, and a wrong size changes nothing but its capacity.
        List elements = new ArrayList(size);
        while (digests.hasNext())
        {
            elements.add(digests.next());
        }
        if (needToSortIterator)
        {
            // Sorting by property key makes the result independent of the iteration order:
            // properties a and b give the same ID whichever comes first.
            Collections.sort(elements, CmdbConstants.Property.PROPERTY_KEY_COMPARATOR);
        }

        // Each element contributes exactly 16 bytes, so three properties give a 48 byte buffer; an
        // empty iterator hashes an empty array.
        byte[] data = new byte[16 * elements.size()];
        for (int i = 0; i < elements.size(); i++)
        {
            // Each element's own digest is used, so the ID depends on the property digests and
            // their order, not on the property objects themselves.
            AbstractCMDBDigest digest = (AbstractCMDBDigest) ((CmdbImmutableBean) elements.get(i)).getDigest();
            // Exactly 16 bytes are copied; a digest shorter than that makes arraycopy throw.
            System.arraycopy(toBytes(digest), 0, data, 16 * i, 16);
        }
        return calculateDigest(data);
    }
}
