/*
 * Walks the instances of the stored pattern out from every result object of one start node. Each
 * instance takes every element of the pattern. execute checks that the pattern exists and that the
 * start is one of its nodes. It then gathers all the element numbers and hands the stored result
 * to calculateInstances.
 */
package com.melsaro.topaz.cmdb.shared.tql.operation.query.impl;

import com.melsaro.topaz.cmdb.server.tql.manager.TqlResultUtilsManager;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumbers;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * The instances of a stored pattern reached from each result object of one starting node: an
 * instance holds the elements of the pattern that match around its starting object.
 */
public class TqlQueryGetNotFullInstances extends AbstractInstancesSubQuery
{
    /**
     * Never null: the constructor rejects null. Whether it is a node is checked only in execute,
     * against the stored graph.
     */
    private PatternElementNumber _startingNodeNumber;

    public TqlQueryGetNotFullInstances(CmdbPatternID patternID, PatternElementNumber startingNodeNumber, PatternLayout layout)
    {
        super(patternID, layout);
        if (startingNodeNumber == null)
        {
            throw new IllegalArgumentException("startingNodeNumber was null.");
        }
        _startingNodeNumber = startingNodeNumber;
    }

    public Object execute(TqlResultUtilsManager manager)
    {
        // This reads the stored pattern, so a pattern deleted after the query was built fails
        // here.
        Pattern pattern = getPattern(manager);
        if (pattern == null)
        {
            throw new TqlException("Pattern [" + getPatternID().getPatternName() + "] doesn't exist");
        }
        PatternGraph patternGraph = pattern.getPatternGraph();
        // Existence is checked before isNode is asked. A link's number fails the same way as an
        // unknown number.
        if (!patternGraph.hasDefinitionElement(_startingNodeNumber) || !patternGraph.isNode(_startingNodeNumber))
        {
            throw new TqlException(_startingNodeNumber + " is not a valid starting point for the instances since it is not a node of pattern ["
                + getPatternID().getPatternName() + "]");
        }

        // every element of the pattern belongs to the instances
        PatternElementNumbers requiredElementNumbers = PatternElementNumberFactory.createElementNumbers();
        for (ReadOnlyIterator iter = patternGraph.getElementNumbersIterator(); iter.hasNext();)
        {
            requiredElementNumbers.addElementId((PatternElementNumber)iter.next());
        }

        // Only the stored result is used. There is no ad hoc calculation here.
        TqlResult patternResult = getResult(manager);
        // All the start node's result objects are used unfiltered, so every one of them can start
        // an instance.
        return calculateInstances(manager, patternGraph, patternResult, _startingNodeNumber,
            patternResult.getObjects(_startingNodeNumber), requiredElementNumbers);
    }

    public String getOperationName()
    {
        return "Tql Sub Query: Get not full instances. Pattern [" + getPatternID().getPatternName() + "] starting node " + _startingNodeNumber;
    }
}
