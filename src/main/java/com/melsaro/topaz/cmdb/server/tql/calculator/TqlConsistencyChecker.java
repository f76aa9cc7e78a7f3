/*
 * Declares the contract for pruning a TQL result against its pattern graph and for reporting
 * afterwards what was pruned.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator;

import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;

/**
 * Makes a result consistent with its pattern graph: removes, in place, every object that breaks
 * the links condition of its node and every link that lost an end, until nothing more changes.
 */
public interface TqlConsistencyChecker {

    /**
     * Takes no arguments; it changes the result the checker was built with.
     */
    public void makeConsistent2();

    /**
     * The objects and links the last makeConsistent2 removed.
     */
    public TqlModifiableResult getRemovals();
}
