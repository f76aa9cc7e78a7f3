/*
 * Hands out link tables without exposing their implementation class. A table is built over one
 * result and one removals collection, and later calls on it keep changing them.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.consistency.impl;

import com.melsaro.topaz.cmdb.server.tql.calculator.consistency.LinkTable;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;

/**
 * Static factory for link tables.
 */
public class LinkTableFactory {

    /**
     * Building the table drops from results, into allRemovals, every link whose ends are not both
     * among the result objects of its pattern link's nodes.
     */
    public static LinkTable create(PatternGraph patternGraph, TqlModifiableResult results, TqlModifiableResult allRemovals) {
        return new LinkTableImpl(patternGraph, results, allRemovals);
    }
}
