/*
 * Contract for computing a TQL result from a pattern compiler, a preliminary result and a
 * data-source query; the second overload also takes preliminary calculation data.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator;

import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceQuery;
import com.melsaro.topaz.cmdb.server.tql.definition.PatternCompiler;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

public interface TqlCalculator {

    TqlResult calculate(PatternCompiler patternCompiler, TqlResult preliminaryResult, ModelDataSourceQuery query);

    TqlResult calculate(PatternCompiler patternCompiler, TqlResult preliminaryResult, ModelDataSourceQuery query, PreliminaryCalcData calcData);
}
