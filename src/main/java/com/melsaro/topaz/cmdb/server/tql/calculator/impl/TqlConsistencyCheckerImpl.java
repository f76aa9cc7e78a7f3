/*
 * Prunes a modifiable result in place until every remaining object meets its pattern node's links
 * condition. makeConsistent2 builds a link table over the result, which already moves links that
 * lack an end into the removals, and then runs rounds. Each round walks the pattern nodes in graph
 * order and checks the queued objects of each; whatever a removal touches goes into the queue for
 * the next round. The result, the pattern graph and the removals are shared by all methods across
 * rounds.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.tql.calculator.TqlConsistencyChecker;
import com.melsaro.topaz.cmdb.server.tql.calculator.consistency.LinkTable;
import com.melsaro.topaz.cmdb.server.tql.calculator.consistency.impl.LinkTableFactory;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.server.tql.result.impl.TqlResultServerFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.NodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternGraphFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Works on the given result in place. Every object of every pattern node is checked against the
 * links condition of its node, counting only the links whose two ends are still in the result. An
 * object that fails is removed with its links, and the objects at the other ends of those links
 * are checked again in the next round; rounds go on until a round removes nothing. An object that
 * passes keeps its links except those of a link number whose count breaks its cardinality.
 */
class TqlConsistencyCheckerImpl implements TqlConsistencyChecker
{
    /**
     * The caller's result, stored as given, so every removal made here is seen by the caller.
     */
    private TqlModifiableResult _results;
    private PatternGraph _patternGraph;
    /**
     * Collects every object and link this checker removes. It is created once in the constructor
     * and never cleared, so a second makeConsistent2 adds to what the first recorded.
     */
    private TqlModifiableResult _removals;

    TqlConsistencyCheckerImpl(TqlModifiableResult results, PatternGraph patternGraph)
    {
        setResults(results);
        setPatternGraph(patternGraph);
        setRemovals(TqlResultServerFactory.createModifiableResult(PatternGraphFactory.createGraphDictionary(patternGraph)));
    }

    public void makeConsistent2()
    {
        // The table is built before any round, and building it already drops links that lack an
        // end, so even the first checks count only links with both ends present.
        LinkTable linkTable = LinkTableFactory.create(getPatternGraph(), getResults(), getRemovals());

        // The first round checks every object of every pattern node.
        TqlModifiableResult toCheck = TqlResultServerFactory.createModifiableResult();
        // A node with no entry in the result is skipped, so its objects are never asked for.
        ReadOnlyIterator nodeNumbers = getPatternGraph().getNodeNumbersIterator();
        while (nodeNumbers.hasNext())
        {
            PatternElementNumber nodeNumber = (PatternElementNumber) nodeNumbers.next();
            if (getResults().containsElementNumber(nodeNumber))
            {
                toCheck.addObjects(nodeNumber, getResults().getObjects(nodeNumber));
            }
        }

        // Objects are queued only alongside a removal of links, and links are only ever removed,
        // so the rounds end. Example: A fails in round one and its link to B is removed; B is
        // queued and checked in round two with one link fewer; if B passes and loses nothing,
        // round three is empty and the loop stops.
        while (toCheck.objectsSize() > 0)
        {
            // A fresh queue per round, so an object queued while a round runs, even for a node
            // visited later in that same round, is checked only in the next round.
            TqlModifiableResult nextToCheck = TqlResultServerFactory.createModifiableResult();
            nodeNumbers = getPatternGraph().getNodeNumbersIterator();
            while (nodeNumbers.hasNext())
            {
                PatternElementNumber nodeNumber = (PatternElementNumber) nodeNumbers.next();
                if (toCheck.containsElementNumber(nodeNumber))
                {
                    checkNodeObjects(nodeNumber, toCheck.getObjects(nodeNumber), linkTable, nextToCheck);
                }
            }
            toCheck = nextToCheck;
        }
    }

    private void checkNodeObjects(PatternElementNumber nodeNumber, ModelObjects objects, LinkTable linkTable, TqlModifiableResult nextToCheck)
    {
        PatternNode node = getPatternGraph().getNode(nodeNumber);
        NodeLinksCondition linksCondition = node.getLinksCondition();
        // A node without a links condition places no constraint on its objects, so they are never
        // removed here.
        if (linksCondition == null)
        {
            return;
        }

        // Failing objects are only gathered during the walk and removed after it ends, so the
        // objects being iterated are not changed mid-walk and their links go in one batch.
        HashSet inconsistentObjects = new HashSet();
        ReadOnlyIterator iter = objects.getObjectsIterator();
        while (iter.hasNext())
        {
            ModelObject object = (ModelObject) iter.next();
            // An object removed in an earlier round may still be queued.
            if (!getResults().contains(nodeNumber, object.getID()))
            {
                continue;
            }
            // The counts come from the link table, so links removed in earlier rounds no longer
            // help the object pass.
            TqlResult objectLinks = linkTable.getObjectLinks(nodeNumber, object, getPatternGraph());
            // Filled by the condition, keyed by the object, with the link numbers whose count
            // breaks their cardinality; a new map is made for each object.
            Map linkNumbersToRemove = new HashMap();
            // A true result means the object passes, yet it may still lose the links of the link
            // numbers the condition placed in the map.
            if (linksCondition.isInConsistency(object, objectLinks, linkNumbersToRemove))
            {
                List linkNumbers = (List) linkNumbersToRemove.get(object);
                if (linkNumbers != null && !linkNumbers.isEmpty())
                {
                    removeObjectLinks(nodeNumber, object, linkNumbers, linkTable, nextToCheck);
                }
            }
            else
            {
                inconsistentObjects.add(object);
            }
        }

        if (!inconsistentObjects.isEmpty())
        {
            Iterator removeIter = inconsistentObjects.iterator();
            while (removeIter.hasNext())
            {
                ModelObject object = (ModelObject) removeIter.next();
                getResults().removeObject(nodeNumber, object.getID());
                getRemovals().addObject(nodeNumber, object);
            }
            // Removes the links of all failed objects of this node in one call and queues the
            // objects at their other ends for the next round.
            linkTable.removeObjectsLinks(inconsistentObjects, nodeNumber, getResults(), nextToCheck, getRemovals());
        }
    }

    /**
     * Removes the links of the object on the given link numbers. The objects at their other ends
     * are checked again in the next round.
     */
    private void removeObjectLinks(PatternElementNumber nodeNumber, ModelObject object, List linkNumbers, LinkTable linkTable, TqlModifiableResult nextToCheck)
    {
        // When both ends of the pattern link are this node, both flags are set and a link matches
        // with the object at either end.
        for (int i = 0; i < linkNumbers.size(); i++)
        {
            PatternElementNumber linkNumber = (PatternElementNumber) linkNumbers.get(i);
            PatternLink patternLink = getPatternGraph().getLink(linkNumber);
            boolean isEnd1 = patternLink.getEnd1Number().equals(nodeNumber);
            boolean isEnd2 = patternLink.getEnd2Number().equals(nodeNumber);

            // Matching links are collected first, so the result is not changed while its links are
            // being iterated.
            List objectLinks = new ArrayList();
            ReadOnlyIterator linksIter = getResults().getLinks(linkNumber).getLinksIterator();
            while (linksIter.hasNext())
            {
                ModelLink link = (ModelLink) linksIter.next();
                if ((isEnd1 && link.getEnd1().equals(object)) || (isEnd2 && link.getEnd2().equals(object)))
                {
                    objectLinks.add(link);
                }
            }

            for (int j = 0; j < objectLinks.size(); j++)
            {
                ModelLink link = (ModelLink) objectLinks.get(j);
                // The table, the result and the removals are updated together for each link, and
                // the object at its other end is queued under the node at the pattern link's other
                // end.
                linkTable.removeLink(linkNumber, link, object);
                getResults().removeLink(linkNumber, link);
                getRemovals().addLink(linkNumber, link);
                nextToCheck.addObject(patternLink.getTheOtherEnd(nodeNumber), link.getOtherEnd(object));
            }
        }
    }

    public TqlModifiableResult getRemovals()
    {
        return _removals;
    }

    private void setRemovals(TqlModifiableResult removals)
    {
        _removals = removals;
    }

    private TqlModifiableResult getResults()
    {
        return _results;
    }

    private void setResults(TqlModifiableResult results)
    {
        // Null fails fast here, since every method reads the result.
        if (results == null)
        {
            throw new IllegalArgumentException("Results was null.");
        }
        _results = results;
    }

    private PatternGraph getPatternGraph()
    {
        return _patternGraph;
    }

    private void setPatternGraph(PatternGraph patternGraph)
    {
        // Null fails fast here, since each round walks the graph's nodes.
        if (patternGraph == null)
        {
            throw new IllegalArgumentException("Pattern graph was null.");
        }
        _patternGraph = patternGraph;
    }
}
