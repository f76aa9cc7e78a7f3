/*
 * Creates PatternGraphCalculationData for one graph and returns the package-private implementation
 * behind the interface type; a null graph makes its constructor throw IllegalArgumentException.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.impl;

import com.melsaro.topaz.cmdb.server.tql.calculator.PatternGraphCalculationData;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;

public class PatternGraphCalculationDataFactory {
	
	
	public static PatternGraphCalculationData createPatternGraphCalculationData(PatternGraph graphToCalculate) {
		return new PatternGraphCalculationDataImpl(graphToCalculate);
	}
	
	
	

}
