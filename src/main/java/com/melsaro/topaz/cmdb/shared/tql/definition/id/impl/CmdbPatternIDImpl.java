/*
 * Implements the pattern id over one non-null name, and takes equality, hash code and text all
 * from that name.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.id.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;

/**
 * Pattern id holding the pattern name; equality and hash code come from the name alone.
 */
class CmdbPatternIDImpl implements CmdbPatternID
{
    private String _patternName;

    CmdbPatternIDImpl(String patternName)
    {
        setPatternName(patternName);
    }

    public String getPatternName()
    {
        return _patternName;
    }

    private void setPatternName(String patternName)
    {
        // Rejecting null here lets equals, hashCode and toString use the name without a null
        // check.
        if (patternName == null) {
            throw new IllegalArgumentException("pattern name can't be null");
        }
        _patternName = patternName;
    }

    public boolean equals(Object o)
    {
        if (this == o) {
            return true;
        }
        // Any CmdbPatternID with an equal name matches, whatever its class; the comparison is
        // case-sensitive String equality.
        if (!(o instanceof CmdbPatternID)) {
            return false;
        }
        return getPatternName().equals(((CmdbPatternID) o).getPatternName());
    }

    public int hashCode()
    {
        return getPatternName().hashCode();
    }

    public String toString()
    {
        return getPatternName();
    }
}
