/*
 * Runs the same selector-driven calculation with the "linear" selectors builder and without
 * required objects, writing matches into a result that the caller supplies at construction. The
 * accepted DfsResult is created from that client result, and both the DfsModel and the selectors
 * get empty required results. The overloads that take required objects as a TqlResult throw
 * UnsupportedOperationException. When the start node has no candidates, the client result is
 * returned as it is.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.topology.impl;

import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceTraverser;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.tql.calculator.impl.EmptyPreliminaryCalcData;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.DfsCalculator;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.DfsModel;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.DfsResult;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.impl.DfsFactory;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.server.tql.result.impl.EmptyTqlServerResult;
import com.melsaro.topaz.cmdb.server.tql.result.impl.TqlResultServerFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

import java.util.Map;

class DfsLinearCalculator extends DfsCalculatorImpl implements DfsCalculator {
    /**
     * Result owned by the caller, on which the accepted matches are built; never null after
     * construction.
     */
    private TqlModifiableResult _clientResult;

    DfsLinearCalculator(CmdbClassModel classModel, TqlModifiableResult clientResult) {
        super(classModel);
        setClientResult(clientResult);
    }

    /**
     * No start node is chosen here and no required objects are consulted, so startingNode must
     * name a pattern node that has a class condition; candidates come only from that condition.
     */
    public TqlResult calculate(PatternGraph pattern, ModelDataSourceTraverser model, PatternElementNumber startingNode) {
        ModelObjects startingObjects = getStartingObjects(pattern, model, startingNode);
        if (startingObjects.size() == 0) {
            //empty client result
            return getClientResult();
        }
        return calculate(pattern, model, startingNode, startingObjects);
    }

    /**
     * Uses neither ID conditions nor preliminary data, but the reject-and-rerun loop of
     * doCalculation still applies, and the returned result is the accepted result created from the
     * client result.
     */
    public TqlResult calculate(PatternGraph pattern, ModelDataSourceTraverser model,
                               PatternElementNumber startingNode, ModelObjects startingObjects) {
        DfsResult acceptedResult = DfsFactory.createDfsResult(getClientResult());
        DfsResult rejectedResult = DfsFactory.createDfsResult();
        DfsResult queue = DfsFactory.createDfsResult();
        // The model gets the shared empty required result and the selectors get a fresh modifiable
        // one, so neither of them supplies required objects.
        DfsModel dfsModel = DfsFactory.createTopologyCalcModel(model, rejectedResult, getClassModel(), EmptyTqlServerResult.getInstance());
        TqlResult requiredObjects = TqlResultServerFactory.createModifiableResult();
        Map selectorsMap = generateSelectors(pattern, startingNode, requiredObjects, dfsModel, acceptedResult, rejectedResult, queue, "linear", EmptyPreliminaryCalcData.getInstance());
        return doCalculation(selectorsMap, startingObjects, rejectedResult, acceptedResult, queue, startingNode);
    }

    public TqlResult calculate(PatternGraph pattern, ModelDataSourceTraverser model,
                               PatternElementNumber startingNode, TqlResult requiredObjects) {
        // Fails for any required objects passed in, even an empty result.
        throw new UnsupportedOperationException("This simple calculation doesn't support required objects.");

    }

    public TqlResult calculate(PatternGraph pattern, ModelDataSourceTraverser model,
                               PatternElementNumber startingNode, ModelObjects startingObjects,
                               TqlResult requiredObjects) {
        throw new UnsupportedOperationException("This simple calculation doesn't support required objects.");
    }

    private TqlModifiableResult getClientResult() {
        return _clientResult;
    }

    private void setClientResult(TqlModifiableResult clientResult) {
        if (clientResult == null) {
            throw new IllegalArgumentException("Client result was null.");
        }
        _clientResult = clientResult;
    }
}
