/*
 * Serializable keyed collection of patterns: add stores by pattern id, getPattern looks one up by
 * id, and getIterator walks them read-only; since add replaces a pattern with the same id, size
 * counts distinct ids.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition;

import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.io.Serializable;

/**
 * A collection of patterns, one per pattern id.
 */
public interface Patterns extends Serializable
{
    /**
     * Adds the pattern, replacing a pattern with the same id.
     */
    public void add(Pattern pattern);

    /**
     * @return the pattern with the given id, or null
     */
    public Pattern getPattern(CmdbPatternID patternID);

    public int size();

    /**
     * @return iterator over the Pattern objects
     */
    public ReadOnlyIterator getIterator();
}
