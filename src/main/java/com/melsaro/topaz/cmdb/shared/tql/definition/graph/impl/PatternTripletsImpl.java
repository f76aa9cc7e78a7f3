/*
 * A hash set of pattern triples, so triples that are equal under PatternTriple's equality collapse
 * into one entry.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.triple.PatternTriple;
import com.melsaro.topaz.cmdb.shared.tql.definition.triple.PatternTriplets;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.HashSet;

class PatternTripletsImpl extends HashSet implements PatternTriplets {

	/**
	 * Typed overload that delegates to HashSet.add and drops its boolean result, so adding a
	 * duplicate is silently ignored.
	 */
	public void add(PatternTriple triple) {
        super.add(triple);
    }

    public ReadOnlyIterator getIterator() {
        return new ReadOnlyIteratorImpl(iterator());
    }

    /**
     * Stops at the first triple that has a condition; an empty set gives false.
     */
    public boolean hasCondition() {
        ReadOnlyIterator itr = getIterator();
        while (itr.hasNext()) {
            PatternTriple triple = (PatternTriple)itr.next();
            if (triple.hasCondition()) {
                return true;
            }
        }
        return false;
    }
}
