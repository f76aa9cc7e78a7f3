/*
 * Contract for a pattern graph waiting to be calculated, together with a map of base-graph results
 * that callers add to as one TqlResult or an array of them.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator;

import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

import java.util.Map;

public interface PatternGraphCalculationData {

    PatternGraph getGraphToCalculate();

    Map   getBaseCalculations();

    void addBaseGraphResultPair(PatternGraph baseGraph,TqlResult result);

    void addBaseGraphResultPair(PatternGraph baseGraph,TqlResult[] results);

}
