/*
 * Runs a depth-first topology calculation of a pattern graph over the model data source's
 * traverser and keeps the result for getCalcualtionResult. Execution picks one of two calculator
 * calls, depending on whether start objects were given. The shorter constructors supply no start
 * objects and the empty preliminary data instance. The pattern graph, the preliminary data and the
 * calculated result are each rejected when null.
 */
package com.melsaro.topaz.cmdb.server.model.operation.command.topology.impl;

import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.manager.ModelTopologyManager;
import com.melsaro.topaz.cmdb.server.tql.calculator.PreliminaryCalcData;
import com.melsaro.topaz.cmdb.server.tql.calculator.impl.EmptyPreliminaryCalcData;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.TopologyCalculator;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.impl.TopologyCalculatorFactory;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

public class ModelCommandCalculateTopology extends AbstractModelTopologyCommand {

    private PatternGraph _patternGraph;
    private PatternElementNumber _startNodeNumber;
    private TqlModifiableResult _requiredObjects;
    private ModelObjects _startObjects;
    private PreliminaryCalcData _preliminaryCalcData;

    /**
     * Null until executeModelTopologyCommand runs; the setter refuses a null result, so a
     * calculator returning null makes execution throw.
     */
    private TqlResult _calcualtionResult;

    public ModelCommandCalculateTopology(PatternGraph patternGraph, PatternElementNumber startNodeNumber, TqlModifiableResult requiredObjects) {
        // No start objects, so execution takes the calculator call without them.
        this(patternGraph, startNodeNumber, null, requiredObjects, EmptyPreliminaryCalcData.getInstance());
    }

    public ModelCommandCalculateTopology(PatternGraph patternGraph, PatternElementNumber startNodeNumber, ModelObjects startObjects, TqlModifiableResult requiredObjects) {
        this(patternGraph, startNodeNumber, startObjects, requiredObjects, EmptyPreliminaryCalcData.getInstance());
    }

    /**
     * Only the pattern graph and preliminary data setters check for null; the start node number,
     * required objects and start objects are stored as given.
     */
    public ModelCommandCalculateTopology(PatternGraph patternGraph, PatternElementNumber startNodeNumber, ModelObjects startObjects, TqlModifiableResult requiredObjects, PreliminaryCalcData preliminaryCalcData) {
        super();
        setPatternGraph(patternGraph);
        setStartNodeNumber(startNodeNumber);
        setRequiredObjects(requiredObjects);
        setStartObjects(startObjects);
        setPreliminaryCalcData(preliminaryCalcData);
    }

    public String getOperationName() {
        return "Model Command: Calculate Topology";
    }

    public void executeModelTopologyCommand(ModelTopologyManager manager, CmdbResponse response) {
        // The calculator is built from the manager's synchronized class model on each execution.
        TopologyCalculator topologyCalculator = TopologyCalculatorFactory.getDfsCalculator(manager.getSynchronizedClassModel());
        // Start objects decide the call: without them the calculator gets the start node number
        // and required objects, and with them it also gets the start objects.
        if (getStartObjects() == null) {
            TqlResult calculationResult = topologyCalculator.calculate(getPatternGraph(), manager.getModelDataSource().getDataSourceTraverser(), getSelectedStartNodeNumber(), getRequiredObjects(), getPreliminaryCalcData());
            setCalcualtionResult(calculationResult);
        }
        else {
            TqlResult calculationResult = topologyCalculator.calculate(getPatternGraph(), manager.getModelDataSource().getDataSourceTraverser(), getSelectedStartNodeNumber(), getRequiredObjects(), getStartObjects(), getPreliminaryCalcData());
            setCalcualtionResult(calculationResult);
        }
    }

    // a null start node number means no start node was selected
    private PatternElementNumber getSelectedStartNodeNumber() {
        // Both branches return the stored number, so a null is passed on to the calculator
        // unchanged.
        if (getStartNodeNumber() != null) {
            return getStartNodeNumber();
        } else {
            return null;
        }
    }

    private PatternGraph getPatternGraph() {
        return _patternGraph;
    }

    private void setPatternGraph(PatternGraph patternGraph) {
        if (patternGraph == null) throw new IllegalArgumentException("patternGraph was null");
        _patternGraph = patternGraph;
    }

    private PatternElementNumber getStartNodeNumber() {
        return _startNodeNumber;
    }

    private void setStartNodeNumber(PatternElementNumber startNodeNumber) {
        _startNodeNumber = startNodeNumber;
    }


    private TqlModifiableResult getRequiredObjects() {
        return _requiredObjects;
    }

    private void setRequiredObjects(TqlModifiableResult requiredObjects) {
        _requiredObjects = requiredObjects;
    }

    /**
     * Returns null if the command has not executed yet.
     */
    public TqlResult getCalcualtionResult() {
        return _calcualtionResult;
    }

    private void setCalcualtionResult(TqlResult calcualtionResult) {
        if (calcualtionResult == null) {
            throw new IllegalArgumentException("calcualtionResult was null");
        }
        _calcualtionResult = calcualtionResult;
    }

    private ModelObjects getStartObjects() {
        return _startObjects;
    }

    private void setStartObjects(ModelObjects startObjects) {
        _startObjects = startObjects;
    }

    private PreliminaryCalcData getPreliminaryCalcData() {
        return _preliminaryCalcData;
    }

    private void setPreliminaryCalcData(PreliminaryCalcData preliminaryCalcData) {
        // The shorter constructors pass the empty instance, so only an explicit null given to the
        // full constructor triggers this check.
        if (preliminaryCalcData == null) {
            throw new IllegalArgumentException("received null");
        }
        _preliminaryCalcData = preliminaryCalcData;
    }
}
