/*
 * Finds instances of a pattern that hold all the required elements, with chosen nodes restricted
 * to given objects. execute picks a start node, gets the result (stored or ad hoc), and cuts the
 * start objects down to the allowed ones. It then walks the instances through calculateInstances,
 * and finally drops any instance whose other restricted nodes hold objects that are not allowed.
 * The two filters split the work: the first narrows where the walk begins, and the second checks
 * every other restricted node.
 */
package com.melsaro.topaz.cmdb.shared.tql.operation.query.impl;

import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.graph.object.impl.ModelObjectFactory;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlResultUtilsManager;
import com.melsaro.topaz.cmdb.server.tql.result.impl.TqlResultServerFactory;
import com.melsaro.topaz.cmdb.server.tql.result.instance.PatternServerInstance;
import com.melsaro.topaz.cmdb.server.tql.result.instance.PatternServerInstances;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumbers;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.Iterator;

/**
 * The instances of a pattern made of the required elements. Where the required objects map holds
 * an element number, only instances whose object of that element is among those objects are kept.
 * The pattern to calculate on may differ from the stored one; its result is then calculated ad hoc.
 */
public class TqlQueryGetFullInstances extends AbstractInstancesSubQuery
{
    /**
     * Never null or empty: the constructor rejects both.
     */
    private PatternElementNumbers _requiredElementNumbers;
    /**
     * Maps element numbers to allowed object IDs. Element numbers missing from it are not
     * restricted.
     */
    private TqlResultMap _requiredObjects;
    /**
     * Its graph drives the walk, the choice of start node and every isNode check.
     */
    private Pattern _patternForCalc;

    public TqlQueryGetFullInstances(CmdbPatternID patternID, PatternElementNumbers requiredElementNumbers, TqlResultMap requiredObjects,
                                    PatternLayout layout, Pattern patternForCalc)
    {
        super(patternID, layout);
        if (requiredElementNumbers == null || requiredElementNumbers.isEmpty())
        {
            throw new IllegalArgumentException("requiredElementNumbers was null or empty.");
        }
        if (requiredObjects == null)
        {
            throw new IllegalArgumentException("requiredObjects was null.");
        }
        if (patternForCalc == null)
        {
            throw new IllegalArgumentException("patternForCalc was null.");
        }
        _requiredElementNumbers = requiredElementNumbers;
        _requiredObjects = requiredObjects;
        _patternForCalc = patternForCalc;
    }

    public Object execute(TqlResultUtilsManager manager)
    {
        PatternGraph patternGraph = _patternForCalc.getPatternGraph();
        PatternElementNumber startNodeNumber = getStartNodeNumber(patternGraph);

        // The stored result is used only when patternForCalc has the stored pattern's ID. A
        // pattern with any other ID has its result calculated ad hoc.
        TqlResult patternResult = _patternForCalc.getID().equals(getPatternID()) ? getResult(manager) : runAdHocCalculation(manager, _patternForCalc);
        // Only the start node is filtered here. The other restricted nodes are checked after the
        // walk, in filterInstances.
        ModelObjects startObjects = filterRequired(startNodeNumber, patternResult.getObjects(startNodeNumber));

        PatternServerInstances instances = calculateInstances(manager, patternGraph, patternResult, startNodeNumber, startObjects,
            _requiredElementNumbers);
        // Needed because the walk restricts only the start node. An instance can still reach a
        // disallowed object at another restricted node.
        return filterInstances(instances);
    }

    /**
     * A required node, preferring one the required objects restrict.
     */
    private PatternElementNumber getStartNodeNumber(PatternGraph patternGraph)
    {
        // The first required node in iterator order is kept as a fallback. A restricted node
        // returns at once. For example, with required {1 link, 2 node, 3 node restricted}, element
        // 2 is recorded and element 3 is returned.
        PatternElementNumber startNodeNumber = null;
        for (Iterator iter = _requiredElementNumbers.getElementIdsIterator(); iter.hasNext();)
        {
            PatternElementNumber elementNumber = (PatternElementNumber)iter.next();
            if (isNode(elementNumber))
            {
                if (_requiredObjects.containsElementNumber(elementNumber))
                {
                    return elementNumber;
                }
                if (startNodeNumber == null)
                {
                    startNodeNumber = elementNumber;
                }
            }
        }
        // There is no start if every required element is a link or is absent from the graph.
        if (startNodeNumber == null)
        {
            throw new TqlException("None of the required elements " + _requiredElementNumbers + " is a node of pattern ["
                + _patternForCalc.getName() + "]");
        }
        return startNodeNumber;
    }

    private ModelObjects filterRequired(PatternElementNumber nodeNumber, ModelObjects objects)
    {
        // An unrestricted node keeps all its result objects.
        if (!_requiredObjects.containsElementNumber(nodeNumber))
        {
            return objects;
        }
        // A new collection is built, so the result's own object set is left unchanged. If no
        // object matches, the collection is empty and the walk finds no instances.
        ModelObjects filteredObjects = ModelObjectFactory.create();
        for (ReadOnlyIterator iter = objects.getObjectsIterator(); iter.hasNext();)
        {
            ModelObject object = (ModelObject)iter.next();
            if (_requiredObjects.contains(nodeNumber, object.getID()))
            {
                filteredObjects.add(object);
            }
        }
        return filteredObjects;
    }

    private PatternServerInstances filterInstances(PatternServerInstances instances)
    {
        PatternServerInstances filteredInstances = TqlResultServerFactory.createInstances();
        for (ReadOnlyIterator iter = instances.getInstancesIterator(); iter.hasNext();)
        {
            PatternServerInstance instance = (PatternServerInstance)iter.next();
            if (isOfRequiredObjects(instance))
            {
                filteredInstances.add(instance);
            }
        }
        return filteredInstances;
    }

    /**
     * Only restricted elements that are nodes are checked. Restricted links are ignored here.
     */
    private boolean isOfRequiredObjects(PatternServerInstance instance)
    {
        for (Iterator iter = _requiredElementNumbers.getElementIdsIterator(); iter.hasNext();)
        {
            PatternElementNumber elementNumber = (PatternElementNumber)iter.next();
            if (_requiredObjects.containsElementNumber(elementNumber) && isNode(elementNumber))
            {
                // An instance without the element is rejected. For example, with element 3
                // restricted to {a}, an instance whose element 3 holds object b fails, and so does
                // one that has no element 3 at all.
                if (!instance.containsElementNumber(elementNumber)
                    || !_requiredObjects.contains(elementNumber, instance.getObject(elementNumber).getID()))
                {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The element is checked for existence before isNode is asked. A required number that is not
     * in patternForCalc's graph simply counts as not a node.
     */
    private boolean isNode(PatternElementNumber elementNumber)
    {
        PatternGraph patternGraph = _patternForCalc.getPatternGraph();
        return patternGraph.hasDefinitionElement(elementNumber) && patternGraph.isNode(elementNumber);
    }

    public String getOperationName()
    {
        // The name is taken from the stored pattern ID, even when the calculation used another
        // pattern.
        return "Tql Sub Query: Get full instances. Pattern [" + getPatternID().getPatternName() + "] required elements "
            + _requiredElementNumbers;
    }
}
