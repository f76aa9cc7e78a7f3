/*
 * Declares the entry point that takes a pattern graph, its previous result, the calculation data,
 * a dispatcher and a flag named disableOptmization, and returns a new TqlResult.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.incremental;

import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.CalculationData;
import com.melsaro.topaz.cmdb.server.tql.operation.command.TqlCalculationDispatcher;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

public interface CalculationActivator {
	
	public TqlResult invokeIncrementalCalculation(PatternGraph graph, TqlResult previousResult,
			CalculationData calculationData, TqlCalculationDispatcher calculationDispatcher, boolean disableOptmization);
}
