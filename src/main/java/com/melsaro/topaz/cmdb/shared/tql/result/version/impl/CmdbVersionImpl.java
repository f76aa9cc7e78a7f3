/*
 * Pairs a pattern version with a result version into a single version value. The constructor goes
 * through private setters that reject null, so every later call can use both parts without a null
 * check. Neither part can be replaced afterwards. Equality, hash and text all come from the two
 * parts, in the order pattern then result.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.version.impl;

import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbPatternVersion;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbResultVersion;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbVersion;

class CmdbVersionImpl implements CmdbVersion
{
    private CmdbPatternVersion _patternVersion;
    private CmdbResultVersion _resultVersion;

    CmdbVersionImpl(CmdbPatternVersion patternVersion, CmdbResultVersion resultVersion)
    {
        // The pattern check runs first, so when both arguments are null the message names the
        // pattern version.
        setPatternVersion(patternVersion);
        setResultVersion(resultVersion);
    }

    public CmdbPatternVersion getPatternVersion()
    {
        return _patternVersion;
    }

    private void setPatternVersion(CmdbPatternVersion patternVersion)
    {
        if (patternVersion == null)
        {
            throw new IllegalArgumentException("Pattern version was null.");
        }
        _patternVersion = patternVersion;
    }

    public CmdbResultVersion getResultVersion()
    {
        return _resultVersion;
    }

    private void setResultVersion(CmdbResultVersion resultVersion)
    {
        if (resultVersion == null)
        {
            throw new IllegalArgumentException("Result version was null.");
        }
        _resultVersion = resultVersion;
    }

    public boolean equals(Object obj)
    {
        if (!(obj instanceof CmdbVersion))
        {
            return false;
        }
        CmdbVersion other = (CmdbVersion)obj;
        // Uses the equals of this instance's parts, so it matches any CmdbVersion whose parts are
        // equal to them, whatever its own class.
        return getPatternVersion().equals(other.getPatternVersion()) && getResultVersion().equals(other.getResultVersion());
    }

    public int hashCode()
    {
        // Multiplying by 29 makes the two parts count differently: pattern hash 3 with result hash
        // 5 gives 3*29+5 = 92, but the swapped pair gives 5*29+3 = 148.
        return getPatternVersion().hashCode() * 29 + getResultVersion().hashCode();
    }

    public String toString()
    {
        // Each part prints through its own toString; for CmdbResultVersionImpl that is just the
        // number.
        return new StringBuffer().append("Pattern version: ").append(getPatternVersion()).append(", result version: ").append(getResultVersion()).toString();
    }
}
