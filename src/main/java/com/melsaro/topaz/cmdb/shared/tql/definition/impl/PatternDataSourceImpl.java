/*
 * Wraps the id of the pattern that serves as a data source. Equality, hash code and text all come
 * from that id, which must not be null.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.PatternDataSource;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;

class PatternDataSourceImpl implements PatternDataSource
{
    private CmdbPatternID _patternId;

    PatternDataSourceImpl(CmdbPatternID patternId)
    {
        // Checking here lets equals and hashCode use the id without a null test.
        if (patternId == null) {
            throw new IllegalArgumentException("data source pattern id can't be null");
        }
        _patternId = patternId;
    }

    public CmdbPatternID getPatternId()
    {
        return _patternId;
    }

    public boolean equals(Object o)
    {
        if (this == o) {
            return true;
        }
        // Matches any PatternDataSource whose pattern id is equal; pattern ids compare by name.
        if (!(o instanceof PatternDataSource)) {
            return false;
        }
        return getPatternId().equals(((PatternDataSource) o).getPatternId());
    }

    public int hashCode()
    {
        return getPatternId().hashCode();
    }

    public String toString()
    {
        return "" + getPatternId();
    }
}
