/*
 * Holds a single long as the result version of a query result, with value equality that works
 * across any CmdbResultVersion implementation. The number is set only through the constructor, so
 * an instance never changes once it is built.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.version.impl;

import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbResultVersion;

class CmdbResultVersionImpl implements CmdbResultVersion
{
    private long _versionNumber;

    CmdbResultVersionImpl(long versionNumber)
    {
        setVersionNumber(versionNumber);
    }

    public long getVersionNumber()
    {
        return _versionNumber;
    }

    private void setVersionNumber(long versionNumber)
    {
        _versionNumber = versionNumber;
    }

    public boolean equals(Object obj)
    {
        if (!(obj instanceof CmdbResultVersion))
        {
            return false;
        }
        // Compares only the numbers, so two different implementations that hold the same number
        // are equal.
        return getVersionNumber() == ((CmdbResultVersion)obj).getVersionNumber();
    }

    public int hashCode()
    {
        // Folds the high 32 bits into the low 32 bits, the same way Long.hashCode does: 5 gives 5,
        // and 2^32 gives 1 (high word 1 XOR low word 0).
        return (int)(getVersionNumber() ^ (getVersionNumber() >>> 32));
    }

    public String toString()
    {
        return String.valueOf(getVersionNumber());
    }
}
