/*
 * Picks the IncrementalCalculator for a set of coupled pattern graphs, given whether they contain
 * a subgraph element and the calculation data shared by the run.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.incremental;

import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.calculators.IncrementalCalculator;
import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.CalculationData;
import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.PatternGraphs;

public interface GraphCaluclatorsCoupler {
	public IncrementalCalculator getCoupledCalculator(PatternGraphs coupledGraphs, boolean hasSubgraphElement, CalculationData calculationData);
}
