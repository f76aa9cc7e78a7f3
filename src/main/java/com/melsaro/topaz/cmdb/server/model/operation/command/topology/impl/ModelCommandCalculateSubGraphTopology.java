/*
 * Carries a sub graph pattern node, its root objects, a result format and an optional limit on
 * allowed objects to the topology task. There, a calculator built from the manager's class model
 * walks the manager's traverser. Whether allowedObjects is null decides which calculate overload
 * runs. The result is kept on the command for getCalcualtionResult.
 */
package com.melsaro.topaz.cmdb.server.model.operation.command.topology.impl;

import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.manager.ModelTopologyManager;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.subgraph.SubGraphCalculator;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.subgraph.impl.SubGraphCalculationFactory;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternNodeWithSubGraph;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

/**
 * Calculates the sub graph of a node from the given root objects over the model topology, in the
 * given result format, optionally limited to allowed objects.
 */
public class ModelCommandCalculateSubGraphTopology extends AbstractModelTopologyCommand
{
    /**
     * The pattern node whose sub graph is calculated; it is the only argument that must be
     * non-null.
     */
    private PatternNodeWithSubGraph _subGraphNode;
    private ModelObjects _rootObjects;
    /**
     * Passed to the calculator as given; this class does not interpret the value.
     */
    private int _format;
    /**
     * Null selects the unrestricted calculate overload at execution time.
     */
    private TqlResult _allowedObjects;

    /**
     * Set only by an execution that returns a result; it stays null before that.
     */
    private TqlResult _calcualtionResult;

    public ModelCommandCalculateSubGraphTopology(PatternNodeWithSubGraph subGraphNode, ModelObjects rootObjects, int format)
    {
        // Delegates with no allowed objects, which leads to the unrestricted calculation.
        this(subGraphNode, rootObjects, format, null);
    }

    /**
     * A null allowedObjects places no limit on the objects reached.
     */
    public ModelCommandCalculateSubGraphTopology(PatternNodeWithSubGraph subGraphNode, ModelObjects rootObjects, int format, TqlResult allowedObjects)
    {
        super();
        // Only the sub graph node is checked here; the root objects may be null, and the format is
        // stored as given.
        setSubGraphNode(subGraphNode);
        setRootObjects(rootObjects);
        setFormat(format);
        setAllowedObjects(allowedObjects);
    }

    public String getOperationName()
    {
        return "Model Command: Calculate Sub Graph Topology";
    }

    public void executeModelTopologyCommand(ModelTopologyManager manager, CmdbResponse response)
    {
        // The class model is read from the manager when the command runs, not when it is built.
        SubGraphCalculator subGraphCalculator = SubGraphCalculationFactory.createCalculator(manager.getSynchronizedClassModel());
        TqlResult calculationResult;
        // The overload depends on allowedObjects. A command built with the three-argument
        // constructor has null here and calls the four-argument calculate. A command given a
        // TqlResult passes it as an extra argument before the format.
        if (getAllowedObjects() == null)
        {
            calculationResult = subGraphCalculator.calculate(getSubGraphNode(), manager.getModelDataSource().getDataSourceTraverser(), getRootObjects(), getFormat());
        }
        else
        {
            calculationResult = subGraphCalculator.calculate(getSubGraphNode(), manager.getModelDataSource().getDataSourceTraverser(), getRootObjects(), getAllowedObjects(), getFormat());
        }
        // A null calculator result throws here, so getCalcualtionResult never changes back to null
        // after a successful run.
        setCalcualtionResult(calculationResult);
    }

    /**
     * Null until executeModelTopologyCommand has run.
     */
    public TqlResult getCalcualtionResult()
    {
        return _calcualtionResult;
    }

    private void setCalcualtionResult(TqlResult calcualtionResult)
    {
        if (calcualtionResult == null)
        {
            throw new IllegalArgumentException("calcualtionResult was null");
        }
        _calcualtionResult = calcualtionResult;
    }

    private PatternNodeWithSubGraph getSubGraphNode()
    {
        return _subGraphNode;
    }

    /**
     * A null node fails construction with IllegalArgumentException.
     */
    private void setSubGraphNode(PatternNodeWithSubGraph subGraphNode)
    {
        if (subGraphNode == null)
        {
            throw new IllegalArgumentException("subGraphNode was null");
        }
        _subGraphNode = subGraphNode;
    }

    private ModelObjects getRootObjects()
    {
        return _rootObjects;
    }

    private void setRootObjects(ModelObjects rootObjects)
    {
        _rootObjects = rootObjects;
    }

    private int getFormat()
    {
        return _format;
    }

    private void setFormat(int format)
    {
        _format = format;
    }

    private TqlResult getAllowedObjects()
    {
        return _allowedObjects;
    }

    private void setAllowedObjects(TqlResult allowedObjects)
    {
        _allowedObjects = allowedObjects;
    }
}
