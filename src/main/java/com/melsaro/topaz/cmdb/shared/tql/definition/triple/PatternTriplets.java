/*
 * Holds triples that are added one at a time and read back through a read-only iterator.
 * hasCondition lets a caller tell whether any triple filters on properties without walking the
 * triples itself.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.triple;

import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.io.Serializable;

/**
 * Set of pattern triples defining a sub graph; a triple equal to one already held is not added
 * again.
 */
public interface PatternTriplets extends Serializable
{
    public void add(PatternTriple triple);

    /**
     * @return iterator over the PatternTriple objects
     */
    public ReadOnlyIterator getIterator();

    /**
     * @return true if any triple has a properties condition
     */
    public boolean hasCondition();
}
