/*
 * A shared instance walk for the helper sub-queries. Subclasses pick the start node, its start
 * objects, the required element numbers and the pattern result, then call calculateInstances. The
 * two operation entry points throw, so these helpers run only through
 * execute(TqlResultUtilsManager).
 */
package com.melsaro.topaz.cmdb.shared.tql.operation.query.impl;

import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceTraverser;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.TopologyCalculator;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.specialresult.TqlInstancesResult;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.specialresult.impl.TqlInstancesResultFactory;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.impl.TopologyCalculatorFactory;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlResultUtilsManager;
import com.melsaro.topaz.cmdb.server.tql.result.impl.TqlResultServerFactory;
import com.melsaro.topaz.cmdb.server.tql.result.instance.PatternServerInstances;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumbers;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

/**
 * Base of the helper sub-queries that find the instances of a pattern: a depth first walk over the
 * pattern's result, from objects of a starting node, keeping the required elements of each match.
 * execute returns the PatternServerInstances.
 */
abstract class AbstractInstancesSubQuery extends AbstractResultUtilsQuery implements TqlQuerySubQuery
{
    /**
     * The pattern ID and the layout go to AbstractResultUtilsQuery. The subclasses use that ID to
     * read the stored pattern and its result.
     */
    AbstractInstancesSubQuery(CmdbPatternID patternID, PatternLayout layout)
    {
        super(patternID, layout);
    }

    /**
     * The walk covers only patternResult. Objects and links that are outside the result are never
     * visited, even if the model holds them.
     */
    protected PatternServerInstances calculateInstances(TqlResultUtilsManager manager, PatternGraph patternGraph, TqlResult patternResult,
                                                        PatternElementNumber startNodeNumber, ModelObjects startObjects,
                                                        PatternElementNumbers requiredElementNumbers)
    {
        // The result is wrapped as a traversable graph, so the calculator walks the result rather
        // than the model.
        ModelDataSourceTraverser modelDataSource = TqlResultServerFactory.createGraph(patternResult);
        // The collector records, for each match reached from a start object, only the element
        // numbers in requiredElementNumbers.
        TqlInstancesResult instancesResult = TqlInstancesResultFactory.createRelativesResult(startNodeNumber, requiredElementNumbers);
        // The calculator takes the collector. The instances are gathered as a side effect of
        // calculate, not as its return value.
        TopologyCalculator calculator = TopologyCalculatorFactory.getDfsLinearCalculator(manager.getSynchronizedClassModel(), instancesResult);
        // calculate must run before getInstances on the next line. Otherwise the collector is
        // still empty.
        calculator.calculate(patternGraph, modelDataSource, startNodeNumber, startObjects);
        return instancesResult.getInstances();
    }

    /**
     * Throws because this helper is only run through execute(TqlResultUtilsManager).
     */
    protected void tqlResultUtilsExecute(TqlResultUtilsManager manager, CmdbResponse response)
    {
        throw new UnsupportedOperationException("This is a help operation and not a real operation.");
    }

    /**
     * A response cannot be applied either, because these helpers are never sent as operations.
     */
    public void updateQueryWithResponse(CmdbResponse response)
    {
        throw new UnsupportedOperationException("This is a help operation and not a real operation.");
    }
}
