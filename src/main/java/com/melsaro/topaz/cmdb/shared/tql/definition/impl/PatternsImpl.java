/*
 * Collection of patterns held in a HashMap under each pattern's id. Adding a pattern whose id is
 * already present replaces the earlier one, so size counts distinct ids. Looking up an unknown id
 * returns null, and the iterator walks the map values in no set order.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.Patterns;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.HashMap;

/**
 * Patterns keyed by pattern id.
 */
class PatternsImpl implements Patterns
{
    /**
     * Keys are pattern ids and values are Pattern objects, so lookups rely on the id class's
     * equals and hashCode.
     */
    private HashMap _patterns = new HashMap();

    PatternsImpl()
    {
    }

    public void add(Pattern pattern)
    {
        _patterns.put(pattern.getID(), pattern);
    }

    public Pattern getPattern(CmdbPatternID patternID)
    {
        return (Pattern) _patterns.get(patternID);
    }

    public int size()
    {
        return _patterns.size();
    }

    public ReadOnlyIterator getIterator()
    {
        return new ReadOnlyIteratorImpl(_patterns.values().iterator());
    }

    public String toString()
    {
        return "" + _patterns.values();
    }
}
