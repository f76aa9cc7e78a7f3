/*
 * Computes a TqlResult for coupled pattern graphs from required elements, calculation data and a
 * dispatcher; the ad hoc implementation dispatches a calculation, the two-node one reads only
 * filtered model events.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.incremental.calculators;

import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.CalculationData;
import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.PatternGraphs;
import com.melsaro.topaz.cmdb.server.tql.operation.command.TqlCalculationDispatcher;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

public interface IncrementalCalculator {

	public TqlResult caluclate(PatternGraphs coupledGraphs,
			TqlResult requiredElements, CalculationData calculationData, TqlCalculationDispatcher calculationDispatcher);
}
