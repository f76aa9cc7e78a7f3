/*
 * Path query over a pattern graph: construction rejects any graph that is not a BasicPatternGraph,
 * and getPaths hands the search to the inherited internalGetPaths.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl;

import com.melsaro.topaz.cmdb.shared.common.graph.InternalGraph;
import com.melsaro.topaz.cmdb.shared.common.graph.impl.InternalGraphQueryImpl;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.query.PatternGraphQuery;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.path.Paths;

class PatternGraphQueryImpl extends InternalGraphQueryImpl implements PatternGraphQuery {

    PatternGraphQueryImpl(InternalGraph graph) {
        super(graph);
        // Runs after super(graph) because Java requires the super call first, so the base class
        // has already received the graph before a wrong type is rejected.
        validateGraph(graph);
    }

    public Paths getPaths(PatternElementNumber sourceNodeNumber, PatternElementNumber targetNodeNumber, int depth) {
        // Always passes 0 as the fourth argument; callers cannot change it.
        return super.internalGetPaths(sourceNodeNumber, targetNodeNumber, depth, 0);
    }

    private void validateGraph(InternalGraph graph) {
        if (!(graph instanceof BasicPatternGraph)) {
            throw new IllegalArgumentException("Graph is not a pattern graph but: " + graph.getClass().getName());
        }
    }
}
