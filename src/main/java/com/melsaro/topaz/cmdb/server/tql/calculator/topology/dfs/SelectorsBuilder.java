/*
 * Declares a builder that returns a Map of selectors for a pattern graph, starting at a given
 * pattern node.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs;

import com.melsaro.topaz.cmdb.server.tql.calculator.PreliminaryCalcData;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

import java.util.Map;

public interface SelectorsBuilder
{
    /**
     * Takes three separate DfsResult instances, plus the DFS model, the class model and
     * preliminary data; the returned Map is raw, so callers must cast its entries.
     */
    public Map build(PatternGraph patternGraph, PatternElementNumber startingPatternNodeNumber, TqlResult dataSourceTQLResult, DfsModel dfsModel, DfsResult dfsResult, DfsResult nonUniqueDfsResult, DfsResult necessaryConditionDfsResult, CmdbClassModel classModel, PreliminaryCalcData preliminaryCalcData);

}
