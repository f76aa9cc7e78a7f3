/*
 * Declares what a compiled pattern offers the calculator: the source pattern, its graph split into
 * subgraphs for full and incremental calculation, per-subgraph function links and function-free
 * resplits, external link numbers, a root node, an element order, and flags for special cycles and
 * required consistency. It extends Serializable, so implementations need serializable state.
 */
package com.melsaro.topaz.cmdb.server.tql.definition;

import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.PatternGraphs;
import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.PatternLinks;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumbers;

import java.io.Serializable;

public interface PatternCompiler extends Serializable {

	Pattern getPattern();

	PatternGraphs getSplitterResultForFullCalc();

	boolean isSpecialCycleType();

	PatternElementNumbers getExternalLinks();

	PatternNode getRoot();

	PatternGraphs getSplitterResultForIncremental();

	PatternGraphs getGraphsForIncrementalAdHoc(PatternGraph graph);

	PatternGraphs getGraphsInducedByFunctionLinksRemoval(PatternGraph graph);

	boolean isConsistencyRequired();

	PatternLinks getFunctionLinksInSplitterGraph(PatternGraph graph);

	PatternElementNumbers getOrderedElementNumbers();

}
