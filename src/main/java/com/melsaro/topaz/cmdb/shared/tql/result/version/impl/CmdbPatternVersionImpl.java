/*
 * Holds one long version number and bases equality, hash and text on it alone.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.version.impl;

import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbPatternVersion;

class CmdbPatternVersionImpl implements CmdbPatternVersion
{
    private long _versionNumber;

    CmdbPatternVersionImpl(long versionNumber)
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
        // Any CmdbPatternVersion can be equal, so equal numbers match across implementations.
        if (!(obj instanceof CmdbPatternVersion))
        {
            return false;
        }
        return getVersionNumber() == ((CmdbPatternVersion)obj).getVersionNumber();
    }

    public int hashCode()
    {
        // Folds the high 32 bits into the low ones, the same way Long.hashCode does; for example,
        // version 5 hashes to 5.
        return (int)(getVersionNumber() ^ (getVersionNumber() >>> 32));
    }

    public String toString()
    {
        return String.valueOf(getVersionNumber());
    }
}
