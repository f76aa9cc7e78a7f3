package com.melsaro.topaz.cmdb.server.tql.calculator.incremental;

import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.CalculationData;

public interface IncrementalCompatibilityEvaluator {

	/**
	 * @param calculationData
	 * @return true if the calculation should be done in incremental mode
	 */
	public boolean isCompatible(CalculationData calculationData);
	
	/**
	 * Message text for the statistics log.
	 */
	public String getStatisticsLogMessage();
}
