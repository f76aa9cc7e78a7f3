/*
 * Returns a set of pattern graphs for one element number, given a pattern graph, the whole pattern
 * and an ElementGraphsCoupler that the lookup can consult for graph couplings and external links.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.incremental;

import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.PatternGraphs;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

public interface NeighborElementGraphsLocator {
	
	public PatternGraphs getNeighborGraphs(PatternElementNumber elementNumber, PatternGraph patternGraph, Pattern pattern, ElementGraphsCoupler elementGraphsCoupler);

}
