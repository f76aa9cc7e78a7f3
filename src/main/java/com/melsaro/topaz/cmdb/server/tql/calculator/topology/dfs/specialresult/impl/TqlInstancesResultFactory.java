/*
 * Builds instances results, each wired to a builder of its own.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.specialresult.impl;

import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.specialresult.TqlInstancesResult;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumbers;

/**
 * Static factory for instances results.
 */
public class TqlInstancesResultFactory {

	/**
	 * An instances result that keeps only the required elements of each match, and completes an
	 * instance when the starting element reaches it.
	 */
	public static TqlInstancesResult createRelativesResult(PatternElementNumber startingNumber, PatternElementNumbers requiredElements) {
		// A fresh TqlInstancesBuilderImpl is made on every call, so no builder state, such as
		// in-process instances, is shared between results.
		return new TqlRelativesResultImpl(new TqlInstancesBuilderImpl(), startingNumber, requiredElements);
	}
}
