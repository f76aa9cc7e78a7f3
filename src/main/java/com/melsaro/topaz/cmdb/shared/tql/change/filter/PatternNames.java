package com.melsaro.topaz.cmdb.shared.tql.change.filter;

import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * Collection of pattern names that answers membership, emptiness and size queries.
 */
public interface PatternNames {

    //add pattern name
    public void addPatternName(String patternName);

    //check if contains pattern name
    public boolean contains(String patternName);

    //check if empty
    public boolean isEmpty();

    //get pattern names read-only iterator
    public ReadOnlyIterator getReadOnlyIterator();

    /**
     * Number of pattern names held.
     */
    public int size();
}
