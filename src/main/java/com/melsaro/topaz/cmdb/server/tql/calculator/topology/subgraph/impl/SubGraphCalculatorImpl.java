/*
 * Computes neighbourhoods over a model graph from a set of start objects, using one TripleSelector
 * per pattern triple to decide which links may be walked from an object. calculate walks level by
 * level from the root objects, up to the sub-graph depth. It gathers the reached objects as inner
 * objects and then sorts the walked links by whether their ends are roots or inner objects.
 * calculateCompoundLink instead runs a depth-bounded, path-tracking search from each source object
 * toward the target objects. It keeps only the objects and links on paths that reach an end point,
 * and adds one synthetic link per end point reached.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.topology.subgraph.impl;

import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceTraverser;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.link.impl.ModelLinkFactory;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.graph.object.impl.ModelObjectFactory;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.subgraph.SubGraphCalculator;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.subgraph.TripleSelector;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.subgraph.TripleSelectors;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.server.tql.result.impl.TqlResultServerFactory;
import com.melsaro.topaz.cmdb.server.tql.result.utils.impl.TqlResultServerUtils;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkCompound;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternNodeWithSubGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.triple.PatternTriple;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.util.iterator.CmdbFilter;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

class SubGraphCalculatorImpl implements SubGraphCalculator {
    private CmdbClassModel _classModel;
    /**
     * Element number of an internal bucket in the compound result that collects the end points
     * reached from the current source object; createCompoundLinks empties it after each source.
     */
    private static final PatternElementNumber COMPOUNDLINK_INTERNAL_STOP_OBJECTS_NUMBER = PatternElementNumberFactory.createElementNumber(-1);

    SubGraphCalculatorImpl(CmdbClassModel classModel) {
        setClassModel(classModel);
    }

    public TqlResult calculate(PatternNodeWithSubGraph subGraphNode, ModelDataSourceTraverser model, ModelObjects rootObjects, int resultFormat) {
        return calculate(subGraphNode, model, rootObjects, new ContainsAllResult(), resultFormat);
    }

    /**
     * resultFormat 2 returns the sub-graph result and 1 returns the triples result. Any other
     * value throws IllegalArgumentException before any walking starts.
     */
    public TqlResult calculate(PatternNodeWithSubGraph subGraphNode, ModelDataSourceTraverser model, ModelObjects rootObjects, TqlResult allowedObjects, int resultFormat) {
        TqlModifiableResult subGraphResult = getSubGraphResult(resultFormat);
        TqlModifiableResult triplesResult = getTriplesResult(resultFormat);
        // These selectors refuse any link they have already examined, and nothing clears them
        // during this call, so each link is considered at most once per selector across all
        // levels.
        TripleSelectors tripleSelectors = createTripleSelectors(subGraphNode, model, triplesResult, allowedObjects);
        int depth = getDepth(subGraphNode);
        ModelObjects currentStepObjects = rootObjects;

        subGraphResult.addObjects(SubGraphCalculator.ROOT_NUMBER, rootObjects);

        ModelLinks subGraphLinks = ModelLinkFactory.createLinksList();
        int i = 0;

        // Each pass expands one level, and the objects reached become the next frontier. The loop
        // stops after depth passes or once a level reaches nothing. For example, with depth 2 the
        // roots' neighbours form level 1, their neighbours form level 2, and no further level is
        // walked.
        while (i < depth &&
                currentStepObjects.size() > 0) {
            ModelObjects tempNextStep = ModelObjectFactory.create();

            ReadOnlyIterator iter = currentStepObjects.getObjectsIterator();
            while (iter.hasNext()) {
                ModelObject currentObject = (ModelObject) iter.next();
                ModelLinks nextStepLinks = tripleSelectors.getNexts(currentObject);
                // An object with no selectable links adds nothing, so the frontier can become
                // empty before depth is reached.
                if (nextStepLinks.size() > 0) {
                    ModelObjects nextStepObjects = getOtherSideObjects(nextStepLinks, currentObject);
                    subGraphLinks.add(nextStepLinks);

                    subGraphResult.addObjects(SubGraphCalculator.INNER_OBJECTS_NUMBER, nextStepObjects);
                    tempNextStep.add(nextStepObjects);
                }
            }
            currentStepObjects = tempNextStep;
            i++;
        }
        // Links are classified only after the walk ends, because the classification checks
        // membership in the complete inner-object set.
        addLinksToResult(subGraphResult, subGraphLinks, rootObjects);
        return getResult(resultFormat, subGraphResult, triplesResult);
    }

    /**
     * Before each source object the selectors' visited links are cleared, so link history from one
     * source does not limit another. visitedObjects is shared across sources, but it is back to
     * empty after each search because the recursion removes what it adds.
     */
    public TqlResult calculateCompoundLink(PatternNode sourceNode, PatternLinkCompound patternCompoundLink, PatternNode targetNode, ModelDataSourceTraverser model, ModelObjects sourceObjects, ModelObjects targetObjects) {
        int depth = getDepth(patternCompoundLink);
        TripleSelectors tripleSelectors = createTripleSelectors(patternCompoundLink, model, new ColanderResult(), new ContainsAllResult());
        TqlModifiableResult result = TqlResultServerFactory.createModifiableResult();
        CmdbFilter endPointMatcher = new EndPointMatcher(targetObjects, targetNode, getClassModel());
        ModelObjects visitedObjects = ModelObjectFactory.create();
        ReadOnlyIterator iter = sourceObjects.getObjectsIterator();
        while(iter.hasNext()){
            tripleSelectors.clearVisitedLinks();
            ModelObject sourceObject = (ModelObject) iter.next();
            if(calculateCompoundLink(depth, tripleSelectors, sourceObject, visitedObjects, endPointMatcher, result, patternCompoundLink, sourceObject)){
                createCompoundLinks(sourceObject, result);
            }
        }
        return result;
    }

    /**
     * depth counts the hops still allowed and starts at the full compound depth. The method
     * returns true when this object is an end point or some onward path from it reaches one, and
     * only then are the object and its onward link recorded. Example with compound depth 2: the
     * source (depth 2) is never an end point itself. Its neighbours (depth 1) and their neighbours
     * (depth 0) can be end points, and objects at depth 0 are not expanded.
     */
    private boolean calculateCompoundLink(int depth, final TripleSelectors tripleSelectors, ModelObject currentObject, ModelObjects visitedObjects, CmdbFilter endPointMatcher, TqlModifiableResult result,  PatternLinkCompound patternCompoundLink, ModelObject sourceObject) {
        boolean canReachEndPoint = false;
        // The allowed link type is checked between the original source object and this candidate,
        // not between adjacent objects on the path.
        if(depth < patternCompoundLink.getCompoundParameter().getDepth() && endPointMatcher.filter(currentObject) && TqlResultServerUtils.isLinkSatisfiesPatternLinkAllowedType(patternCompoundLink.getLinkCondition().getAllowedLinksType(), sourceObject.getID(), currentObject.getID())){
               addEndPointToCompoundResult(result, currentObject);
               canReachEndPoint = true;
        }
        if(depth < 0)
            return false;
        if(depth == 0)
            return canReachEndPoint;
        // visitedObjects holds only the objects on the current path, so this cuts cycles but still
        // lets an object be reached again along a different path.
        if(visitedObjects.contains(currentObject))
            return canReachEndPoint;
        visitedObjects.add(currentObject);

        ModelLinks nextLinks = tripleSelectors.getNexts(currentObject);
        ReadOnlyIterator iter = nextLinks.getLinksIterator();
        while(iter.hasNext()){
            ModelLink nextLink = (ModelLink) iter.next();
            ModelObject nextObject = nextLink.getOtherEnd(currentObject);
            if(shouldCheckCompoundFromObject(visitedObjects, nextObject)){
                // The end point records itself; here the current object and the link to the next
                // object are added, so every object and link on a successful path back to the
                // source lands in the compound buckets.
                if(calculateCompoundLink(depth - 1,
                                         tripleSelectors,
                                         nextObject,
                                         visitedObjects,
                                         endPointMatcher,
                                         result,
                                         patternCompoundLink,
                                         sourceObject)){
                    addToCompoundResult(result, currentObject);
                    addToCompoundResult(result, nextLink);
                    canReachEndPoint = true;
                }
            }
        }
        // Removing on the way back keeps visitedObjects a path set. Without this, an object first
        // met on a dead-end path would be skipped on every later path.
        visitedObjects.remove(currentObject);
        return canReachEndPoint;
    }

    /**
     * Turns each end point collected for one source into a compound_f link from that source, and
     * files the end point as a target object. The stop bucket is then emptied so these end points
     * are not linked to the next source. Removals are gathered first so the bucket is not changed
     * while its iterator is in use.
     */
    private void createCompoundLinks(ModelObject source, TqlModifiableResult result) {
        ModelObjects stopObjects = result.getObjects(COMPOUNDLINK_INTERNAL_STOP_OBJECTS_NUMBER);
        List objectsToRemove = new ArrayList(stopObjects.size());
        for(ReadOnlyIterator iter = stopObjects.getObjectsIterator(); iter.hasNext();){
           ModelObject target = (ModelObject) iter.next();
           ModelLink compoundLink = ModelLinkFactory.create("compound_f", source, target);
           result.addLink(COMPOUNDLINK_COMPOUND_LINKS_NUMBER, compoundLink);
           result.addObject(COMPOUNDLINK_TARGET_OBJECTS_NUMBER, target);
           objectsToRemove.add(target);
        }
        for (Iterator iterator = objectsToRemove.iterator(); iterator.hasNext();) {
            ModelObject objectToRemove = (ModelObject) iterator.next();
            result.removeObject(COMPOUNDLINK_INTERNAL_STOP_OBJECTS_NUMBER, objectToRemove.getID());
        }
    }

    /**
     * Always returns true, so every neighbour returned by the selectors is searched; repeat visits
     * are limited only by the visitedObjects check in the recursion.
     */
    private boolean shouldCheckCompoundFromObject(ModelObjects visitedObjects, ModelObject nextObject) {
        return true;
    }

    /**
     * An end point goes into both the general compound-object bucket and the stop bucket that
     * createCompoundLinks reads.
     */
    private void addEndPointToCompoundResult(TqlModifiableResult result, ModelObject currentObject) {
        addToCompoundResult(result, currentObject);
        result.addObject(COMPOUNDLINK_INTERNAL_STOP_OBJECTS_NUMBER, currentObject);
    }

    private void addToCompoundResult(TqlModifiableResult result, ModelObject currentObject) {
        result.addObject(SubGraphCalculator.COMPOUNDLINK_OBJECTS_NUMBER, currentObject);
    }

    private void addToCompoundResult(TqlModifiableResult result, ModelLink link) {
        result.addLink(SubGraphCalculator.COMPOUNDLINK_LINKS_NUMBER, link);
    }

    private TqlResult getResult(final int resultFormat, final TqlModifiableResult subGraphResult, final TqlModifiableResult triplesResult) {
        if(2 == resultFormat)
            return subGraphResult;
        else if(1 == resultFormat)
            return triplesResult;
        else
            throw new IllegalArgumentException("Result format is not known = " + resultFormat);
    }

    /**
     * Mirrors getTriplesResult: the result that getResult will return is created by the factory,
     * and the other one is a ColanderResult.
     */
    private TqlModifiableResult getSubGraphResult(final int resultFormat) {
        if(2 == resultFormat)
            return TqlResultServerFactory.createModifiableResult();
        else if(1 == resultFormat)
            return new ColanderResult();
        else
            throw new IllegalArgumentException("Result format is not known = " + resultFormat);
    }

    private TqlModifiableResult getTriplesResult(final int resultFormat) {
        if(2 == resultFormat)
            return new ColanderResult();
        else if(1 == resultFormat)
            return TqlResultServerFactory.createModifiableResult();
        else
            throw new IllegalArgumentException("Result format is not known = " + resultFormat);
    }

    private void addLinksToResult(TqlModifiableResult result, ModelLinks links, ModelObjects rootObjects) {
        ReadOnlyIterator iter = links.getLinksIterator();
        while (iter.hasNext()) {
            ModelLink link = (ModelLink) iter.next();
            addToResult(result, link, rootObjects);
        }
    }

    /**
     * Root-to-inner links go under FROM_SOURCE_LINK_NUMBER, inner-to-root links under
     * TO_SOURCE_LINK_NUMBER, and inner-to-inner links under INNER_LINKS_NUMBER. A root reached
     * again during the walk is also inner, so one link can land in several groups. A link between
     * two roots that were never reached as inner is not added.
     */
    private void addToResult(TqlModifiableResult result, ModelLink link, ModelObjects rootObjects) {
        if (rootObjects.contains(link.getEnd1()) &&
                result.contains(SubGraphCalculator.INNER_OBJECTS_NUMBER, link.getEnd2().getID())) {
            result.addLink(FROM_SOURCE_LINK_NUMBER, link);
        }
        if (rootObjects.contains(link.getEnd2()) &&
                result.contains(SubGraphCalculator.INNER_OBJECTS_NUMBER, link.getEnd1().getID())) {
            result.addLink(TO_SOURCE_LINK_NUMBER, link);
        }
        if (result.contains(SubGraphCalculator.INNER_OBJECTS_NUMBER, link.getEnd1().getID()) &&
                result.contains(SubGraphCalculator.INNER_OBJECTS_NUMBER, link.getEnd2().getID())) {
            result.addLink(INNER_LINKS_NUMBER, link);
        }
    }

    private void addToResult(TqlModifiableResult result, ModelObject object, ModelObjects rootObjects) {
        result.addObject(INNER_OBJECTS_NUMBER, object);
    }

    private ModelObjects getOtherSideObjects(ModelLinks links, ModelObject object) {
        ModelObjects otherSideObjects = ModelObjectFactory.create();

        ReadOnlyIterator iter = links.getLinksIterator();
        while (iter.hasNext()) {
            ModelLink link = (ModelLink) iter.next();
            ModelObject otherSideObject = link.getOtherEnd(object);
            otherSideObjects.add(otherSideObject);

        }
        return otherSideObjects;
    }

    private TripleSelectors createTripleSelectors(PatternLinkCompound linkCompound, ModelDataSourceTraverser model, TqlModifiableResult modifiableResult, TqlResult allowedObjects) {
        ReadOnlyIterator tripletsIter = linkCompound.getCompoundParameter().getTriplets();
        return createTripleSelectors(tripletsIter, model, modifiableResult, allowedObjects, false);
    }

    /**
     * Sub-graph walks pass true, so each selector gets its own HashSet and never offers the same
     * link twice; compound links pass false and get a ColanderSet.
     */
    private TripleSelectors createTripleSelectors(PatternNodeWithSubGraph subGraphNode, ModelDataSourceTraverser model, TqlModifiableResult modifiableResult, TqlResult allowedObjects) {
        ReadOnlyIterator tripletsIter = subGraphNode.getSubGraphParameter().getTriplets();
        return createTripleSelectors(tripletsIter, model, modifiableResult, allowedObjects, true);
    }

    /**
     * Builds one selector per triple, each with a fresh visited-link set; all selectors share
     * modifiableResult and allowedObjects.
     */
    private TripleSelectors createTripleSelectors(ReadOnlyIterator tripletsIter, ModelDataSourceTraverser model, TqlModifiableResult modifiableResult, TqlResult allowedObjects, boolean preventUsingLinkTwice) {
        TripleSelectors tripleSelectors = SubGraphCalculationFactory.createTripleSelectors();

        ReadOnlyIterator iter = tripletsIter;
        while (iter.hasNext()) {
            PatternTriple triple = (PatternTriple) iter.next();
            Set visitedLinks;
            if(preventUsingLinkTwice)
                visitedLinks = new HashSet();
            else
                visitedLinks = new ColanderSet();
            TripleSelector selector = SubGraphCalculationFactory.createTripleSelector(triple, getClassModel(), model, modifiableResult, allowedObjects, visitedLinks);
            tripleSelectors.add(selector);
        }
        return tripleSelectors;
    }

    private int getDepth(final PatternLinkCompound compoundLink) {
        final int depth = compoundLink.getCompoundParameter().getDepth();
        validateDepth(depth);
        return depth;
    }

    private int getDepth(final PatternNode sourceNode) {
        // The cast throws ClassCastException unless the node is a PatternNodeWithSubGraph.
        final int depth = ((PatternNodeWithSubGraph) sourceNode).getSubGraphParameter().getDepth();
        validateDepth(depth);
        return depth;
    }

    /**
     * Zero and negative depths are rejected, so both walks get at least one step.
     */
    private void validateDepth(int depth) {
        if (depth <= 0)
            throw new IllegalArgumentException("Depth was not positive = " + depth);
    }

    private CmdbClassModel getClassModel() {
        return _classModel;
    }

    private void setClassModel(CmdbClassModel classModel) {
        if (classModel == null)
            throw new IllegalArgumentException("Class model was null.");
        else
            _classModel = classModel;
    }
}
