/*
 * Contract for adding function results into a modifiable TQL result and for computing sub-graph
 * results. The two add methods are named for the points before and after consistency, and both
 * receive the pattern graph, the query and the class model. calcSubGraph computes a result for a
 * node that carries a sub-graph, restricted to a given set of model objects.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator;

import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceQuery;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternNodeWithSubGraph;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

public interface TqlFunctionCalculator {

    void addFunctionResultsBeforeConsistency(PatternGraph patternGraph, TqlModifiableResult result, ModelDataSourceQuery query, CmdbClassModel cmdbClassmodel);
    void addFunctionResultsAfterConsistency(PatternGraph patternGraph, TqlModifiableResult result, ModelDataSourceQuery query, CmdbClassModel cmdbClassmodel);
    TqlResult calcSubGraph(ModelDataSourceQuery query, PatternNodeWithSubGraph node, ModelObjects objects);
}
