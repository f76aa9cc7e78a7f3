/*
 * Calculates coupled graphs by compiling the current pattern together with those graphs and
 * handing the compiler to the dispatcher as an ordinary calculation. The required elements and the
 * preliminary data are passed through to the dispatched command, and that command's result is
 * returned unchanged.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.incremental.calculators.impl;

import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.calculators.IncrementalCalculator;
import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.CalculationData;
import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.PatternGraphs;
import com.melsaro.topaz.cmdb.server.tql.definition.PatternCompiler;
import com.melsaro.topaz.cmdb.server.tql.definition.impl.PatternCompilerFactory;
import com.melsaro.topaz.cmdb.server.tql.operation.command.TqlCalculationDispatcher;
import com.melsaro.topaz.cmdb.server.tql.operation.command.TqlCommandCalculate;
import com.melsaro.topaz.cmdb.server.tql.result.impl.EmptyTqlServerResult;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

public class IncrementalCalculatorAdHocImpl implements IncrementalCalculator {

	public TqlResult caluclate(PatternGraphs coupledGraphs,
			TqlResult requiredElements, CalculationData calculationData,
			TqlCalculationDispatcher calculationDispatcher) {
		Pattern pattern = calculationData.getPatternCompiler().getPattern();
		// Builds a new compiler from the Pattern held by the stored compiler plus the coupled
		// graphs, rather than reusing the stored compiler itself.
		PatternCompiler patternCompiler = PatternCompilerFactory.createPatternCompiler(pattern , coupledGraphs);
		// Passes null, the empty server result singleton and false ahead of the required elements;
		// the returned command is only read for its result.
		TqlCommandCalculate calculator = calculationDispatcher.dispatchCalculation(
				patternCompiler, null, EmptyTqlServerResult.getInstance(), false, requiredElements, calculationData.getPreliminaryCalcData());
		return calculator.getResult();
	}

}
