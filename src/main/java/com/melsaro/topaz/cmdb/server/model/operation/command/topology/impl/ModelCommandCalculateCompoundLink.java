/*
 * Carries a compound link pattern and the object sets at its two ends to the topology task. There,
 * executeModelTopologyCommand builds a sub graph calculator from the manager's class model and
 * runs it over the manager's own traverser. The result is stored on the command and read back
 * through getCalcualtionResult once execution has finished.
 */
package com.melsaro.topaz.cmdb.server.model.operation.command.topology.impl;

import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.manager.ModelTopologyManager;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.subgraph.SubGraphCalculator;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.subgraph.impl.SubGraphCalculationFactory;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkCompound;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

/**
 * Calculates a compound link between the given source and target objects over the model topology.
 */
public class ModelCommandCalculateCompoundLink extends AbstractModelTopologyCommand
{
    /**
     * The pattern node at the source end; unlike the compound link, it may be null.
     */
    private PatternNode _sourceNode;
    private PatternLinkCompound _compoundLink;
    private PatternNode _targetNode;
    /**
     * The candidate objects at each end of the link, which are passed to the calculator unchanged
     * and may be null.
     */
    private ModelObjects _sourceObjects;
    private ModelObjects _targetObjects;

    /**
     * Set only by an execution that returns a result; it stays null before that.
     */
    private TqlResult _calcualtionResult;

    public ModelCommandCalculateCompoundLink(PatternNode sourceNode, PatternLinkCompound compoundLink, PatternNode targetNode, ModelObjects sourceObjects, ModelObjects targetObjects)
    {
        // The compound link is the only constructor argument that is checked, so a null link fails
        // construction with IllegalArgumentException.
        super();
        setSourceNode(sourceNode);
        setCompoundLink(compoundLink);
        setTargetNode(targetNode);
        setSourceObjects(sourceObjects);
        setTargetObjects(targetObjects);
    }

    public String getOperationName()
    {
        return "Model Command: Calculate Compound Link";
    }

    public void executeModelTopologyCommand(ModelTopologyManager manager, CmdbResponse response)
    {
        // The class model is read from the manager when the command runs, not when it is built.
        SubGraphCalculator subGraphCalculator = SubGraphCalculationFactory.createCalculator(manager.getSynchronizedClassModel());
        // The traverser is taken from the manager's data source, which ModelTopologyManager
        // defines as the topology itself.
        TqlResult calculationResult = subGraphCalculator.calculateCompoundLink(getSourceNode(), getCompoundLink(), getTargetNode(), manager.getModelDataSource().getDataSourceTraverser(), getSourceObjects(), getTargetObjects());
        // A null calculator result throws here, which leaves the previous result in place (null on
        // a first run).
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

    private PatternNode getSourceNode()
    {
        return _sourceNode;
    }

    private void setSourceNode(PatternNode sourceNode)
    {
        _sourceNode = sourceNode;
    }

    private PatternLinkCompound getCompoundLink()
    {
        return _compoundLink;
    }

    /**
     * The null check here is what makes the compound link mandatory, while the other setters
     * accept null.
     */
    private void setCompoundLink(PatternLinkCompound compoundLink)
    {
        if (compoundLink == null)
        {
            throw new IllegalArgumentException("compoundLink was null");
        }
        _compoundLink = compoundLink;
    }

    private PatternNode getTargetNode()
    {
        return _targetNode;
    }

    private void setTargetNode(PatternNode targetNode)
    {
        _targetNode = targetNode;
    }

    private ModelObjects getSourceObjects()
    {
        return _sourceObjects;
    }

    private void setSourceObjects(ModelObjects sourceObjects)
    {
        _sourceObjects = sourceObjects;
    }

    private ModelObjects getTargetObjects()
    {
        return _targetObjects;
    }

    private void setTargetObjects(ModelObjects targetObjects)
    {
        _targetObjects = targetObjects;
    }
}
