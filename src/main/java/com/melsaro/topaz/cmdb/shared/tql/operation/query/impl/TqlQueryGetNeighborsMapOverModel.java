/*
 * Builds and runs a one-node sub-graph pattern over the whole model, to get the neighbors of one
 * object. execute first looks the source object up through a topology query. It then builds a node
 * whose sub graph follows links out of and into each object, hands both to a sub-graph command run
 * on the same manager, and returns that command's result.
 */
package com.melsaro.topaz.cmdb.shared.tql.operation.query.impl;

import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.graph.object.impl.ModelObjectFactory;
import com.melsaro.topaz.cmdb.server.model.operation.command.topology.impl.ModelCommandCalculateSubGraphTopology;
import com.melsaro.topaz.cmdb.server.model.operation.query.topology.impl.ModelTopologyQueryGetObjectsByIDs;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlResultUtilsManager;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.object.id.impl.CmdbObjectIdsFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PatternConditionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternNodeSubGraphParameter;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternNodeWithSubGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternGraphFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.triple.PatternTriple;
import com.melsaro.topaz.cmdb.shared.tql.definition.triple.PatternTriplets;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

/**
 * A helper sub-query: the neighbors of one object in the whole model, up to a depth, following
 * links of any class in both directions. execute returns the sub graph TqlResult: the source under
 * SubGraphCalculator.ROOT_NUMBER (empty when the object is not in the model), the objects reached
 * under INNER_OBJECTS_NUMBER, and the links under INNER_LINKS_NUMBER, FROM_SOURCE_LINK_NUMBER and
 * TO_SOURCE_LINK_NUMBER.
 */
public class TqlQueryGetNeighborsMapOverModel implements TqlQuerySubQuery
{
    // the result in the form of sub graph parts, not of triples
    private static final int SUB_GRAPH_RESULT_FORMAT = 2;

    /**
     * Never null: the constructor rejects null.
     */
    private CmdbObjectID _sourceObjectID;
    /**
     * At least 1: the constructor rejects zero and negative values.
     */
    private int _depth;

    public TqlQueryGetNeighborsMapOverModel(CmdbObjectID sourceObjectID, int depth)
    {
        if (sourceObjectID == null)
        {
            throw new IllegalArgumentException("sourceObjectID was null.");
        }
        if (depth <= 0)
        {
            throw new IllegalArgumentException("Depth was not positive = " + depth);
        }
        _sourceObjectID = sourceObjectID;
        _depth = depth;
    }

    /**
     * The root lookup runs first, because the command needs the model's object, not just its ID.
     */
    public Object execute(TqlResultUtilsManager manager)
    {
        ModelObjects rootObjects = getRootObjects(manager);
        ModelCommandCalculateSubGraphTopology calculateSubGraph =
            new ModelCommandCalculateSubGraphTopology(createNeighborsNode(), rootObjects, SUB_GRAPH_RESULT_FORMAT);
        manager.executeOperation(calculateSubGraph);
        // The command fills its result when the manager executes it, so this read must come after
        // executeOperation.
        TqlResult result = calculateSubGraph.getCalcualtionResult();
        return result;
    }

    /**
     * The source object as the model holds it; none when it is not in the model.
     */
    private ModelObjects getRootObjects(TqlResultUtilsManager manager)
    {
        // A one-element ID set, because the topology query takes a set of IDs.
        CmdbObjectIds ids = CmdbObjectIdsFactory.create();
        ids.add(_sourceObjectID);
        ModelTopologyQueryGetObjectsByIDs getObjects = new ModelTopologyQueryGetObjectsByIDs(ids);
        manager.executeOperation(getObjects);
        ModelObjects rootObjects = getObjects.getResultObjects();
        // A null answer becomes an empty collection, so the command always gets a collection to
        // start from.
        return rootObjects != null ? rootObjects : ModelObjectFactory.create();
    }

    /**
     * A node whose sub graph follows, from any object, the links of any class to their other end:
     * one triple for the links it is end1 of, one for the links it is end2 of.
     */
    private PatternNodeWithSubGraph createNeighborsNode()
    {
        // Every element number from 0 to 10 appears only once in the definition built here: 0 for
        // the node, 1 to 6 for the triples, and 7 to 10 for the parameter.
        PatternTriplets triplets = PatternGraphFactory.createTriplets();
        // Source 1 is end1 of link 2, so this triple follows links going out of an object.
        triplets.add(createTriple(1, 2, 3, true));
        // Source 4 is end2 of link 5, so this triple follows links coming into an object. Together
        // the two triples cover both directions.
        triplets.add(createTriple(4, 5, 6, false));

        // The parameter gets the query's depth and both triples, plus element numbers 7 to 10 for
        // the sub graph.
        PatternNodeSubGraphParameter parameter = PatternGraphFactory.createSubGraphParameter("neighbors", _depth, triplets,
            number(7), number(8), number(9), number(10));
        // The node's own number is 0. The name "neighbors" matches the parameter's name.
        return PatternGraphFactory.createSubGraphNode(number(0), PatternConditionFactory.createElementCondition("object", true),
            true, null, "neighbors", parameter);
    }

    /**
     * Builds a source node and a target node, each with the "object" condition, and joins them
     * with a link carrying the "link" condition. isSourceEnd1 decides which node is end1. For
     * example, createTriple(4, 5, 6, false) gives end1 = 6 and end2 = 4.
     */
    private PatternTriple createTriple(int sourceNumber, int linkNumber, int targetNumber, boolean isSourceEnd1)
    {
        PatternNode source = PatternGraphFactory.createPatternNode(number(sourceNumber),
            PatternConditionFactory.createElementCondition("object", true), true, null);
        PatternNode target = PatternGraphFactory.createPatternNode(number(targetNumber),
            PatternConditionFactory.createElementCondition("object", true), true, null);
        PatternElementNumber end1 = isSourceEnd1 ? source.getElementNumber() : target.getElementNumber();
        PatternElementNumber end2 = isSourceEnd1 ? target.getElementNumber() : source.getElementNumber();
        PatternLink link = PatternGraphFactory.createPatternLink(number(linkNumber), end1, end2,
            PatternConditionFactory.createElementCondition("link", true), true);
        return PatternGraphFactory.createTriple(source, link, target);
    }

    /**
     * Wraps an int as a PatternElementNumber, so the definition code can use plain numbers.
     */
    private static PatternElementNumber number(int number)
    {
        return PatternElementNumberFactory.createElementNumber(number);
    }

    public String toString()
    {
        return "Neighbors over model of [" + _sourceObjectID + "], depth " + _depth;
    }
}
