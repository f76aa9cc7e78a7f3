/*
 * Matches a TQL pattern graph against a model by seeding the selector of one starting pattern node
 * with candidate objects and letting the selectors spread along the pattern. The public calculate
 * overloads fill in defaults and lead to the variant that takes starting objects before required
 * elements. That variant turns node ID conditions into required objects, picks a start node if
 * none is given, and builds selectors with the "cyclic" builder. Three DfsResult instances
 * (accepted, rejected and a work queue) are shared by all selectors, and the rejected one is also
 * given to the DfsModel. doCalculation drains the queue, then repeatedly removes rejected elements
 * from the accepted ones and reruns from the surviving start objects until a pass adds no
 * rejection.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.topology.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceTraverser;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.graph.object.impl.ModelObjectFactory;
import com.melsaro.topaz.cmdb.server.tql.calculator.PreliminaryCalcData;
import com.melsaro.topaz.cmdb.server.tql.calculator.impl.EmptyPreliminaryCalcData;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.DfsCalculator;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.DfsModel;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.DfsResult;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.DfsSelector;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.SelectorsBuilder;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.impl.DfsFactory;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.server.tql.result.impl.TqlResultServerFactory;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelLinkResultEntry;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelObjectResultEntry;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementClassCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.ResultEntry;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.List;
import java.util.Map;

/**
 * The class model is the only instance state; the accepted, rejected and queue results and the
 * selectors are created anew inside each calculate call.
 */
class DfsCalculatorImpl implements DfsCalculator {
    private static Log _logger = LogFactory.getEasyLog(DfsCalculatorImpl.class);

    /**
     * Non-null after construction; used to look up objects by class name and passed to the
     * selectors builder and to the DfsModel.
     */
    private CmdbClassModel _classModel;

    DfsCalculatorImpl(CmdbClassModel classModel) {
        setClassModel(classModel);
    }

    /**
     * Starts with a fresh, empty required result and empty preliminary data; startingNode may be
     * null, in which case chooseStartPoint picks one further down.
     */
    public TqlResult calculate(PatternGraph patternGraph,
                               ModelDataSourceTraverser model,
                               PatternElementNumber startingNode) {
        TqlModifiableResult requiredObjects = TqlResultServerFactory.createModifiableResult();
        return calculate(patternGraph, model, startingNode, requiredObjects, EmptyPreliminaryCalcData.getInstance());
    }

    /**
     * Skips the start-node choice and object lookup and goes straight to the main calculation with
     * the given objects; if startingNode is null, one is still picked there and these objects are
     * fed to that node.
     */
    public TqlResult calculate(PatternGraph pattern,
                               ModelDataSourceTraverser model,
                               PatternElementNumber startingNode,
                               ModelObjects startingObjects) {
        return calculate(pattern, model, startingNode, startingObjects, TqlResultServerFactory.createModifiableResult(), EmptyPreliminaryCalcData.getInstance());
    }

    /**
     * Passing null starting objects routes to the overload that derives them from the start node.
     */
    public TqlResult calculate(PatternGraph patternGraph, ModelDataSourceTraverser model, PatternElementNumber startingNode, TqlModifiableResult requiredObjects, PreliminaryCalcData preliminaryCalcData) {
        return calculate(patternGraph, model, startingNode, requiredObjects, null, preliminaryCalcData);
    }

    public TqlResult calculate(PatternGraph patternGraph,
                               ModelDataSourceTraverser model,
                               PatternElementNumber startingNode,
                               TqlModifiableResult requiredObjects,
                               ModelObjects startingObjects, PreliminaryCalcData preliminaryCalcData) {

        // Required objects are completed from ID conditions first, so both the start-node choice
        // and getStartingObjects see them.
        addIDsConditionToRequiredObjects(requiredObjects, patternGraph, model);
        // Starting objects supplied by the caller are used as they are; only when they are absent
        // is a start node chosen (if needed) and its candidates fetched.
        if (startingObjects == null) {
            if (startingNode == null) {
                startingNode = chooseStartPoint(patternGraph, requiredObjects, model).getElementNumber();
            }
            startingObjects = getStartingObjects(patternGraph, model, startingNode, requiredObjects);
        }
        // With no candidates for the start node no match can exist, so an empty result is returned
        // without building any selectors.
        if (startingObjects.size() == 0) {
            //empty result
            TqlResult emprtyResult = TqlResultServerFactory.createModifiableResult();
            return emprtyResult;
        }
        // The argument order (objects before required elements) selects the overload below, not
        // this one.
        return calculate(patternGraph, model, startingNode, startingObjects, requiredObjects, preliminaryCalcData);
    }

    public TqlResult calculate(PatternGraph patternGraph,
                               ModelDataSourceTraverser model,
                               PatternElementNumber startingNode,
                               ModelObjects startingObjects,
                               TqlModifiableResult requiredElements,
                               PreliminaryCalcData preliminaryCalcData) {


        // Repeats the ID completion for callers that enter here directly; nodes that already hold
        // required objects are skipped, so entries filled by the caller or by the overload above
        // are not overwritten.
        addIDsConditionToRequiredObjects(requiredElements, patternGraph, model);
        if (startingNode == null)
            startingNode = chooseStartPoint(patternGraph, requiredElements, model).getElementNumber();

        // Accepted collects matches, rejected collects elements that were ruled out, and queue
        // holds objects waiting for the selector of a pattern node; every selector gets these same
        // three instances, so they share progress.
        DfsResult acceptedResult = DfsFactory.createDfsResult();
        DfsResult rejectedResult = DfsFactory.createDfsResult();
        DfsResult queue = DfsFactory.createDfsResult();
        DfsModel dfsModel = DfsFactory.createTopologyCalcModel(model, rejectedResult, getClassModel(), requiredElements);
        // Selectors are keyed by PatternElementNumber; the map needs one for startingNode and for
        // every element number that can appear in the queue, because doCalculation and
        // runSelectors call select on whatever the lookup returns.
        Map selectorsMap = generateSelectors(patternGraph, startingNode, requiredElements, dfsModel, acceptedResult, rejectedResult, queue, "cyclic", preliminaryCalcData);
        try {
            TqlModifiableResult result = doCalculation(selectorsMap, startingObjects, rejectedResult, acceptedResult, queue, startingNode);
            if (_logger.isDebugEnabled()) {
                _logger.debug("DFS Calculator finished\nPatternGraph\n" + patternGraph + "\n" +
                        "Result\n" + result);
            }
            return result;
        }
        catch (RuntimeException e) {
            if (_logger.isDebugEnabled()) {
                _logger.debug("Exception in dfs calculator: " + e + "\n" +
                        "PatternGraph = \n" +
                        "Starting node = " + startingNode + "\n" +
                        "Starting Objects = " + startingObjects + "Required Objects = " + requiredElements);
            }
            throw e;
        }
    }

    /**
     * Each pass runs the selectors until the queue is empty. If that pass added rejections and the
     * start node still has accepted objects, the rejected elements are subtracted, everything
     * except the surviving start objects is cleared, and a new pass starts from those objects.
     * Example: pass one accepts start objects s1 and s2 but rejects s2 further along the pattern,
     * so pass two restarts from s1 alone. The loop ends when a pass adds no rejection. If the
     * start node ends with no accepted objects, the whole result is cleared.
     */
    protected TqlModifiableResult doCalculation(Map selectorsMap, ModelObjects startingObjects, DfsResult rejectedResult, DfsResult acceptedResult, DfsResult queue, PatternElementNumber startingNode) {
        DfsSelector firstSelector = (DfsSelector) selectorsMap.get(startingNode);
        runSelectors(selectorsMap, firstSelector, startingObjects, queue);
        while (rejectedResult.isChanged() && acceptedResult.getResult().containsElementNumber(startingNode)) {
            subtractResults(acceptedResult, rejectedResult);
            // The flag is cleared before rerunning, so the loop condition reacts only to
            // rejections made by the next pass.
            rejectedResult.clearChanged();
            // get objects in the starting node, 'forget' the rest of the stuff calculated so far
            ModelObjects nextRoundStarters = acceptedResult.getResult().getObjects(startingNode);
            acceptedResult.clearResult();

            runSelectors(selectorsMap, firstSelector, nextRoundStarters, queue);
        }
        if (!acceptedResult.getResult().containsElementNumber(startingNode)) {
            acceptedResult.clearResult();
        }
        return acceptedResult.getResult();
    }

    /**
     * Seeds the first selector, then keeps handing each queued element's objects to that element's
     * selector; selectors may enqueue more work, so the loop ends only once no selector leaves
     * anything in the queue.
     */
    private void runSelectors(Map selectorsMap, DfsSelector firstSelector, ModelObjects startingObjects, DfsResult queue) {
        firstSelector.select(startingObjects);
        while (queue.getResult().objectsSize() > 0) {
            PatternElementNumber selectorNumber = getQueueElementNumber(queue);

            ModelObjects queueObjects = queue.getResult().getObjects(selectorNumber);
            // The entry is cleared before select runs, so objects the selector queues again for
            // the same element are kept for a later round instead of being wiped.
            queue.clearObjectEntry(selectorNumber);

            DfsSelector selector = getSelector(selectorsMap, selectorNumber);
            selector.select(queueObjects);
        }
    }

    private DfsSelector getSelector(Map selectorsMap, PatternElementNumber selectorNumber) {
        return (DfsSelector) selectorsMap.get(selectorNumber);
    }

    /**
     * Returns the first element number, in iterator order, whose queue entry holds objects; empty
     * entries are skipped. The exception is reached only if the queue's object count is positive
     * but no entry holds objects.
     */
    private PatternElementNumber getQueueElementNumber(DfsResult queue) {
        ReadOnlyIterator iter = queue.getResult().getObjectResultEntryIterator();
        while (iter.hasNext()) {
            ResultEntry resultEntry = (ResultEntry) iter.next();
            if (queue.getResult().getObjects(resultEntry.getElementNumber()).size() > 0) {
                return resultEntry.getElementNumber();
            }
        }
        throw new IllegalArgumentException("queue didn't have any object result entry with objects.");
    }

    /**
     * The builder type string picks the selector strategy through DfsFactory; this class passes
     * "cyclic" and DfsLinearCalculator passes "linear".
     */
    protected Map generateSelectors(PatternGraph pattern, PatternElementNumber startingNode, TqlResult requiredObjects, DfsModel model, DfsResult accepted, DfsResult rejected, DfsResult queue, String selectorsBuilderType, PreliminaryCalcData preliminaryCalcData) {
        SelectorsBuilder selectorsBuilder = DfsFactory.create(selectorsBuilderType);
        return selectorsBuilder.build(pattern, startingNode, requiredObjects, model, accepted, rejected, queue, getClassModel(), preliminaryCalcData);
    }

    protected ModelObjects getStartingObjects(PatternGraph patternGraph, ModelDataSourceTraverser model, PatternElementNumber startingNode) {
        return getStartingObjects(patternGraph, model, startingNode, null);
    }

    /**
     * Required objects for the start node take priority when that entry is non-empty; otherwise
     * the node's class condition decides. A missing condition, class condition or class name
     * throws TqlException.
     */
    protected ModelObjects getStartingObjects(PatternGraph patternGraph, ModelDataSourceTraverser model, PatternElementNumber startingNode, TqlResult requiredObjects) {
        if (requiredObjects != null && requiredObjects.containsElementNumber(startingNode)) {
            ModelObjects objects = requiredObjects.getObjects(startingNode);
            if (objects.size() != 0)
                return objects;
        }
        PatternNode patternNode = patternGraph.getNode(startingNode);
        if (patternNode.getCondition() == null
                || patternNode.getCondition().getClassCondition() == null
                || patternNode.getCondition().getClassCondition().getClassName() == null) {
            String message = "There was no class condition in pattern node = " + patternNode;
            throw new TqlException(message);
        }
        ModelObjects startingObjects = ModelObjectFactory.create();

        ElementClassCondition classCondition = patternNode.getCondition().getClassCondition();

        // With qualifiers or qualifier limitations, the condition expands to several class names,
        // and each is fetched without derived classes; otherwise a single class is fetched,
        // including subclasses when isDerived is set.
        if (classCondition.hasQulifier() || classCondition.hasQualifiersLimitations()) {
            ReadOnlyIterator iter = classCondition.getClassNames(getClassModel());

            while (iter.hasNext()) {
                String className = (String) iter.next();
                addToModelObjectsList(startingObjects, model.getObjects(className, false, getClassModel()));
            }
        } else {
            String className = patternNode.getCondition().getClassCondition().getClassName();
            boolean isDerived = patternNode.getCondition().getClassCondition().isDerived();
            addToModelObjectsList(startingObjects, model.getObjects(className, isDerived, getClassModel()));
        }

        return startingObjects;
    }

    /**
     * Copies the list elements into the ModelObjects; a null list from the model adds nothing.
     */
    private void addToModelObjectsList(ModelObjects modelObjects, List objects) {
        if (objects != null) {
            int len = objects.size();
            for (int i = 0; i < len; i++) {
                ModelObject modelObject = (ModelObject) objects.get(i);
                modelObjects.add(modelObject);
            }
        }
    }

    /**
     * Removes from result1 every object and link that result2 holds under the same element number;
     * entries in result2 for elements that result1 lacks change nothing.
     */
    private void subtractResults(DfsResult result1, DfsResult result2) {
        ReadOnlyIterator iter = result2.getResult().getObjectResultEntryIterator();
        while (iter.hasNext()) {
            ModelObjectResultEntry resultEntry = (ModelObjectResultEntry) iter.next();
            ModelObjects toRemoveObjects = resultEntry.getObjects();
            subtractResult(result1, resultEntry.getElementNumber(), toRemoveObjects);
        }
        ReadOnlyIterator iter1 = result2.getResult().getLinkResultEntryIterator();
        while (iter1.hasNext()) {
            ModelLinkResultEntry resultEntry = (ModelLinkResultEntry) iter1.next();
            ModelLinks toRemoveLinks = resultEntry.getLinks();
            subtractResult(result1, resultEntry.getElementNumber(), toRemoveLinks);
        }
    }

    private void subtractResult(DfsResult result1, PatternElementNumber elementId, ModelObjects toRemoveObjects) {
        ReadOnlyIterator iter = toRemoveObjects.getObjectsIterator();
        while (iter.hasNext()) {
            ModelObject toRemoveObject = (ModelObject) iter.next();
            if (result1.contains(elementId, toRemoveObject.getID())) {
                result1.removeObject(elementId, toRemoveObject.getID());
            }
        }

    }

    /**
     * A link is removed directly from result1's link collection for that element, and only when
     * result1 reports that it contains it.
     */
    private void subtractResult(DfsResult result1, PatternElementNumber elementId, ModelLinks toRemoveLinks) {
        ReadOnlyIterator iter = toRemoveLinks.getLinksIterator();
        while (iter.hasNext()) {
            ModelLink toRemoveLink = (ModelLink) iter.next();
            if (result1.contains(elementId, toRemoveLink)) {
                result1.getResult().getLinks(elementId).remove(toRemoveLink);
            }
        }
    }

    /**
     * For each pattern node that has an IDs condition but no non-empty required entry, resolves
     * those IDs to model objects and stores them as that node's required objects. Nodes the caller
     * already gave required objects keep them, so those take precedence over the pattern's ID
     * conditions.
     */
    private void addIDsConditionToRequiredObjects(TqlModifiableResult requiredObjects, PatternGraph patternGraph, ModelDataSourceTraverser model) {
        ReadOnlyIterator iter = patternGraph.getNodeNumbersIterator();
        while (iter.hasNext()) {
            PatternElementNumber nodeNumber = (PatternElementNumber) iter.next();
            if (hasResultInEntry(requiredObjects, nodeNumber)) {
                continue;
            }
            PatternNode patternNode = patternGraph.getNode(nodeNumber);
            if (patternNode.getCondition().getIdsCondition() == null) {
                continue;
            }
            CmdbObjectIds requiredIDs = patternNode.getCondition().getIdsCondition().getIds();
            ModelObjects requiredModelObjects = model.toModelObjects(requiredIDs);
            requiredObjects.addObjects(nodeNumber, requiredModelObjects);
        }
    }

    /**
     * An entry that exists but is empty counts as having no result.
     */
    private boolean hasResultInEntry(TqlResult result, PatternElementNumber elementNumber) {
        if (!result.containsElementNumber(elementNumber)) {
            return false;
        }
        if (result.getObjects(elementNumber).size() == 0) {
            return false;
        }
        return true;
    }

    /**
     * Prefers the node with the fewest candidates, taken as the smaller of its required-object
     * count and its class object count; on a tie, the node with more outgoing links wins. Example:
     * A has no required entry, 10 class objects and 2 links, giving 10; B has 3 required objects
     * out of 50 class objects and 1 link, giving 3 and replacing A; C has 3 required objects and 4
     * links, ties on 3 and wins on links. Returns null only when the graph has no nodes.
     */
    private PatternNode chooseStartPoint(PatternGraph graph, TqlResult requiredObjects, ModelDataSourceTraverser model) {
        int maxLinks = 0;
        int minRequiredObjects = Integer.MAX_VALUE;
        PatternNode bestStartNode = null;

        ReadOnlyIterator itr = graph.getNodeNumbersIterator();
        while (itr.hasNext()) {
            PatternElementNumber number = (PatternElementNumber) itr.next();
            PatternNode node = graph.getNode(number);

            int nodeRequiredObjectsNum = getRequiredNumber(requiredObjects, number);
            int linksAmount = graph.getLinksBySource(number).size();
            int objectCount = getCountByType(node.getCondition().getClassCondition(), model);
            if (objectCount < nodeRequiredObjectsNum) nodeRequiredObjectsNum = objectCount;
            // maxLinks takes the new node's link count even when that node won on candidate count
            // alone, so later ties are compared against the current best node.
            if ((bestStartNode == null ||
                    (nodeRequiredObjectsNum < minRequiredObjects) ||
                    (linksAmount > maxLinks))
                    && nodeRequiredObjectsNum <= minRequiredObjects) {
                bestStartNode = node;
                maxLinks = linksAmount;
                minRequiredObjects = nodeRequiredObjectsNum;
            }

        }

        return bestStartNode;
    }

    /**
     * Counts by class name and derived flag only, whereas getStartingObjects also expands
     * qualifiers; a null list counts as zero.
     */
    private int getCountByType(ElementClassCondition classCondition, ModelDataSourceTraverser model) {
        CmdbClassModel classModel = getClassModel();
        List list = model.getObjects(classCondition.getClassName(), classCondition.isDerived(), classModel);
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    /**
     * Integer.MAX_VALUE marks a node with no required entry, so its class count decides; an entry
     * that exists but is empty returns 0, which ranks that node first.
     */
    private int getRequiredNumber(TqlResult requiredObjects, PatternElementNumber nodeNumber) {
        if (!requiredObjects.containsElementNumber(nodeNumber)) {
            return Integer.MAX_VALUE;
        }
        return requiredObjects.getObjects(nodeNumber).size();
    }

    protected CmdbClassModel getClassModel() {
        return _classModel;
    }

    /**
     * Rejects null so that every later getClassModel call returns a model.
     */
    private void setClassModel(CmdbClassModel classModel) {
        if (classModel == null) {
            throw new IllegalArgumentException("Class model was null.");
        }
        _classModel = classModel;
    }

}
