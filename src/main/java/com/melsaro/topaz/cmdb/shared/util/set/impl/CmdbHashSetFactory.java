/*
 * Chooses the set implementation for a CmdbHashSetType and passes the sizing arguments through to
 * it.
 */
package com.melsaro.topaz.cmdb.shared.util.set.impl;

import com.melsaro.topaz.cmdb.shared.util.set.CmdbHashSet;

public class CmdbHashSetFactory
{
    public static CmdbHashSet create(CmdbHashSet.CmdbHashSetType type, int initialCapacity, float loadFactor)
    {
        // Identity comparison is reliable because readResolve maps deserialized types back to the
        // constant; any other value, null included, reaches the exception.
        if (type == CmdbHashSet.CmdbHashSetType.FLYWEIGHT_SET)
        {
            return new CmdbFlyweightHashSet(initialCapacity, loadFactor);
        }
        throw new IllegalArgumentException("unknown set type [" + type + "]");
    }
}
