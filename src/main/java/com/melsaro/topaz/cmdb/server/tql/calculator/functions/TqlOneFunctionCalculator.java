/*
 * Declares the contract for calculators that extend a result with what one pattern element's
 * function yields.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.functions;

import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceQuery;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternElement;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;

/**
 * Calculates the function of one pattern element and adds what it finds to the result in place.
 */
public interface TqlOneFunctionCalculator {

	/**
	 * Reads through the given model query and class model, and adds to unifiedResults in place;
	 * nothing is returned.
	 */
	public void addResults(PatternElement element, PatternGraph patternGraph, TqlModifiableResult unifiedResults, ModelDataSourceQuery modelQuery, CmdbClassModel classModel);
}
