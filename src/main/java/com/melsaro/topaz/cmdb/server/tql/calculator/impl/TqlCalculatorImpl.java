/*
 * Computes the result of a TQL pattern over the model by splitting the compiled pattern into
 * graphs, solving each graph through the model data source, and merging the partial results. The
 * public calculate entry point stores the compiler, the data source and a modifiable result of
 * required elements in instance fields, and the private helpers read those fields, so they only
 * work after calculate has set them. The merged result is then filtered by property conditions and
 * gets function results. Optional links are then added between objects already found, the result
 * is made consistent if the compiler asks for it, and more function results are added last. The
 * static addExternalLinks can also be called without an instance.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceQuery;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.graph.object.impl.ModelObjectFactory;
import com.melsaro.topaz.cmdb.server.tql.calculator.PatternGraphCalculationData;
import com.melsaro.topaz.cmdb.server.tql.calculator.PatternGraphsSorter;
import com.melsaro.topaz.cmdb.server.tql.calculator.PreliminaryCalcData;
import com.melsaro.topaz.cmdb.server.tql.calculator.TqlCalculator;
import com.melsaro.topaz.cmdb.server.tql.calculator.TqlFunctionCalculator;
import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.PatternGraphs;
import com.melsaro.topaz.cmdb.server.tql.definition.PatternCompiler;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlConditionStatisticsManager;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.server.tql.result.impl.EmptyTqlServerResult;
import com.melsaro.topaz.cmdb.server.tql.result.impl.TqlResultServerFactory;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelLinkResultEntry;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelObjectResultEntry;
import com.melsaro.topaz.cmdb.server.tql.result.utils.impl.TqlResultServerUtils;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternElement;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.LinkCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.DefaultLinksDictionary;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternGraphFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TqlCalculatorImpl implements TqlCalculator {
    private CmdbClassModel _classModel;
    private PatternCompiler _patternCompiler;
    private ModelDataSourceQuery _modelQuery;    
    private TqlConditionStatisticsManager _modelStatistics;
    /**
     * Required elements for the current calculation. calculateGraph adds the objects and links it
     * queries for a start element, so later steps treat those element numbers as already
     * restricted by their conditions.
     */
    private TqlModifiableResult _tmpConditionResults;
    
    private static transient Log _logger = LogFactory.getEasyLog(TqlCalculatorImpl.class);

    /**
     * Only the class model and statistics are fixed here; the compiler, data source and required
     * elements are set again on every calculate call.
     */
    TqlCalculatorImpl(CmdbClassModel classModel, TqlConditionStatisticsManager statistics) {
        setClassModel(classModel);
        setModelStatistics(statistics);
       
    }

     /**
      * Same as the four-argument form with no preliminary data, so a single-graph pattern falls
      * back to the empty preliminary data instance.
      */
     public TqlResult calculate(PatternCompiler patternCompiler, TqlResult requiredElements, ModelDataSourceQuery modelQuery) {
        return calculate(patternCompiler, requiredElements, modelQuery, null);
    }

    /**
     * Runs the whole pipeline in a fixed order: split and solve each graph, unify, filter by
     * conditions, add functions, add optional links, make consistent, add functions again. Each
     * later step works on the unified result built by the earlier ones.
     */
    public TqlResult calculate(PatternCompiler patternCompiler, TqlResult requiredElements, ModelDataSourceQuery modelQuery, PreliminaryCalcData preliminaryCalcData) {
        setPatternCompiler(patternCompiler);
        setModelQuery(modelQuery);

        TqlModifiableResult required = null;
        try {
            // Builds the modifiable result that calculateGraph extends with queried start
            // elements; a CloneNotSupportedException here is rethrown as a TqlException carrying
            // its text.
            required = TqlResultServerFactory.createModifiableResult(requiredElements);
        } catch (CloneNotSupportedException e) {
            throw new TqlException(e.toString());
        }
        setTmpConditionResults(required);

        if (get_logger().isDebugEnabled()) {
            get_logger().debug("Start Full calculation of pattern:" + getPatternCompiler().getPattern().getName());
        }
        long start = System.currentTimeMillis();
        // The splitter result decides the path below: one graph is solved directly, and several
        // graphs are solved in the order the sorter gives.
        PatternGraphs graphs = getPatternCompiler().getSplitterResultForFullCalc();
        printLogTimeMessage(start, " split into :" + graphs.size(), getPatternCompiler().getPattern());

        HashMap results = new HashMap();
        if (graphs.size() == 1) {
            // A caller-supplied preliminary data object is used only in this single-graph branch.
            if (preliminaryCalcData == null) {
                preliminaryCalcData = EmptyPreliminaryCalcData.getInstance();
            }
           
            TqlResult res = calculateGraph(graphs.get(0), preliminaryCalcData, getTmpConditionResults(),
                    getModelQuery(), getPatternCompiler().getRoot());
            results.put(graphs.get(0), res);
        } else {
            // The sorter hands out graphs one at a time together with the results of graphs
            // already solved, which become this graph's preliminary data; the caller's preliminary
            // data is replaced here.
            PatternGraphsSorter graphsSorter = new PatternGraphsSorterImpl(graphs);
            while (graphsSorter.hasNext()) {
                PatternGraphCalculationData calculationData = graphsSorter.getNextPatternGraphCalculationData();
                PatternGraph graph = calculationData.getGraphToCalculate();
                Map baseCalculations = calculationData.getBaseCalculations();
               
                preliminaryCalcData = PreliminaryCalcDataFactory.createPreliminaryCalcData(true, baseCalculations);
                

                TqlResult res = calculateGraph(graph, preliminaryCalcData, getTmpConditionResults(),
                        getModelQuery(), getPatternCompiler().getRoot());
                // The sorter must see each result before the next call to
                // getNextPatternGraphCalculationData, since later graphs take their base
                // calculations from it.
                graphsSorter.informLastCalcResult(res);
                results.put(graph, res);
            }
        }
        // Results are keyed by graph, so each split graph contributes one partial result to the
        // merge.
        TqlModifiableResult unifiedResults = unifyResults(results);
        // Property conditions are rechecked only for elements that were not already fetched by
        // condition; see removeByCondition.
        unifiedResults = removeByCondition(getPatternCompiler().getPattern(), unifiedResults, getModelQuery());

        TqlFunctionCalculator functionCalculator = TqlCalculationFactory.getFunctionCalculator();
        // Functions that must run before consistency run here, after the condition filter, so they
        // see only objects that passed it.
        functionCalculator.addFunctionResultsBeforeConsistency(getPatternCompiler().getPattern().getPatternGraph(), unifiedResults, getModelQuery(), getClassModel());

        // The returned set of added links is not used here; the links are written straight into
        // unifiedResults.
        addExternalLinks(getPatternCompiler().getPattern(), unifiedResults, getModelQuery());

		// The consistency check runs only when the compiler requires it, and then after optional
		// links exist, so those links take part in it.
		if (getPatternCompiler().isConsistencyRequired()) {
            TqlConsistencyCheckerImpl consistencyChecker = new TqlConsistencyCheckerImpl(unifiedResults,getPatternCompiler().getPattern().getPatternGraph());
            long start3 = System.currentTimeMillis();
            consistencyChecker.makeConsistent2();
            printLogTimeMessage(start3, "Make Consistent", getPatternCompiler().getPattern());
        }
        // The remaining functions run last, on the result after any consistency pass.
        functionCalculator.addFunctionResultsAfterConsistency(getPatternCompiler().getPattern().getPatternGraph(), unifiedResults, getModelQuery(), getClassModel());

        printLogTimeMessage(start, "Total calculation", getPatternCompiler().getPattern());

        return unifiedResults;
    }


    /**
     * Solves one graph by picking a start element, fetching its objects when needed, and handing
     * the rest to the data source topology calculation. An explicit root overrides the start point
     * choice, and the same root is used for every split graph.
     */
    private TqlResult calculateGraph(PatternGraph startGraph, PreliminaryCalcData preliminaryCalcData,
                                     TqlModifiableResult requiredElements, ModelDataSourceQuery modelQuery,
                                     PatternElement root) {
        long start = System.currentTimeMillis();
        try {
            PatternElement startElement = null;
            PatternNode startNode = null;
            PatternLink startLink = null;
            ModelObjects startObjects = null;
            // The element may be a node or a link; which one it is is checked against the full
            // pattern graph, not only startGraph.
            startElement = (root != null) ? root : chooseStartPoint(startGraph);
            boolean isLinkAsStartPoint = !getPatternCompiler().getPattern().getPatternGraph().isNode(
                    startElement.getElementNumber());

            if (isLinkAsStartPoint) {
                startLink = getPatternCompiler().getPattern().getPatternGraph().getLink(
                        startElement.getElementNumber());
                // For a link start the topology still starts from a node: end1 of that link, whose
                // objects are the end1 objects of the fetched links.
                startNode = getPatternCompiler().getPattern().getPatternGraph().getNode(startLink.getEnd1Number());
            } else {
                startNode = getPatternCompiler().getPattern().getPatternGraph().getNode(startElement.getElementNumber());
            }

            // When no pre-work is needed, startObjects stays null and the topology calculation
            // finds the start objects itself.
            if (isWorkNeededBeforeTopologyCalc(isLinkAsStartPoint, startNode, startGraph)) {
                ElementCondition nodeCondition = startElement.getCondition();
                if (isLinkAsStartPoint) {
                    ModelLinks startLinks;
                    // Required elements are reused if present; otherwise the query result is
                    // stored under the element number, so chooseStartPoint, unifyResults and
                    // removeByCondition later treat it as restricted.
                    if (requiredElements.containsElementNumber(startElement.getElementNumber())) {
                        startLinks = requiredElements.getLinks(startElement.getElementNumber());
                    } else {
                        startLinks = modelQuery.getLinks(startLink.getLinkCondition());
                        requiredElements.addLinks(startElement.getElementNumber(), startLinks);
                    }
                    // For example, three links whose end1 objects are A, A and B give the objects
                    // A, A and B; any merging of duplicates is left to ModelObjects.
                    startObjects = this.getLinksEnd1Objects(startLinks);

                } else {
                    if (requiredElements.containsElementNumber(startElement.getElementNumber())) {
                        startObjects = requiredElements.getObjects(startElement.getElementNumber());
                    } else {
                        startObjects = modelQuery.getObjects(nodeCondition);
                        requiredElements.addObjects(startElement.getElementNumber(), startObjects);
                    }
                }
                // With no start objects no match can exist, so an empty result is returned before
                // the topology call.
                if (startObjects == null || startObjects.size() == 0) {
                    return TqlResultServerFactory.createModifiableResult();
                }
                
				// if start graph contains only nodes, there is no need to continue the calculation
                if (startGraph.getLinkAmount() == 0) {
                    TqlModifiableResult results = TqlResultServerFactory.createModifiableResult();
                    results.addObjects(startNode.getElementNumber(), startObjects);
                    return results;
                }
            }

            // preliminaryCalcData carries the results of graphs solved earlier in the sorter loop.
            TqlResult res = modelQuery.calculateTopology(startGraph, startNode.getElementNumber(), startObjects,
                    requiredElements, preliminaryCalcData);
            return res;

        } finally {
            printLogTimeMessage(start, "Calculate Graph", getPatternCompiler().getPattern());
        }
    }

    /**
     * Pre-fetching pays off when the start is a link, when the node has a property or ids
     * condition, or when the graph is a single node, where the fetch is the whole answer. An
     * unconditioned node in a larger graph is left to the topology calculation.
     */
    private boolean isWorkNeededBeforeTopologyCalc( boolean isLinkAsStartPoint,
                                                    PatternNode startNode, PatternGraph startGraph) {
        if (isLinkAsStartPoint)
            return true;
        if (startNode.getCondition().hasPropertiesCondition())
            return true;
        if (startNode.getCondition().getIdsCondition()!=null)
            return true;
        if (startGraph.getNodeAmount()==1)
            return true;

        return false;
    }

    /**
     * Collects the end1 object of each link, in iteration order.
     */
    private ModelObjects getLinksEnd1Objects(ModelLinks modelLinks) {
        ModelObjects modelObjects = ModelObjectFactory.create();
        ReadOnlyIterator linkIter = modelLinks.getLinksIterator();
        while (linkIter.hasNext()) {
            ModelLink modelLink = (ModelLink) linkIter.next();
            modelObjects.add(modelLink.getEnd1());
        }
        return modelObjects;
    }

    // Prefers elements with an ids condition, then with a property condition, then the smallest expected count
    private PatternElement chooseStartPoint(PatternGraph graph) {
        int minRequiredElements = Integer.MAX_VALUE;
        PatternElement bestStartElement = null;
		boolean startWithCondition = false;
		boolean startWithIdsCondition = false;
        ReadOnlyIterator itr = graph.getElementsIterator();
        while (itr.hasNext()) {
            PatternElement element = (PatternElement) itr.next();
            boolean isNode = graph.isNode(element.getElementNumber());

            boolean hasPropertyCondition = false;
            boolean hasIdsCondition = false;
            if (element.getCondition().hasPropertiesCondition())
                hasPropertyCondition = true;
            // Elements already held as required elements count as having an ids condition, since
            // their objects are already a fixed set.
            if (element.getCondition().getIdsCondition() != null || getTmpConditionResults().containsElementNumber(element.getElementNumber()))
                hasIdsCondition = true;

		    int elementsCount = getElementCountByClassType(element, isNode);

            // The clauses in order: nothing chosen yet; a smaller count with the same flags; the
            // first ids condition; a property condition when the ids flags match; and any
            // condition when the current choice has none.
            if (bestStartElement == null || 
				(elementsCount < minRequiredElements && startWithCondition == hasPropertyCondition && startWithIdsCondition == hasIdsCondition) ||
				   (!startWithIdsCondition && hasIdsCondition) ||
				   (startWithIdsCondition == hasIdsCondition && !startWithCondition && hasPropertyCondition) ||
				   (!startWithIdsCondition && !startWithCondition && (hasPropertyCondition || hasIdsCondition)) 
				)
			{
					// A link without any condition is never chosen, even as the first candidate,
					// because a link start needs its links fetched by condition.
					if (isNode || hasIdsCondition || hasPropertyCondition) {
					bestStartElement = element;
					minRequiredElements = elementsCount;
					startWithCondition = hasPropertyCondition;
					startWithIdsCondition = hasIdsCondition;
				}
			}
        }
        return bestStartElement;
    }

    /**
     * The count is the real size of the required objects or links when they are known, otherwise
     * the statistics estimate for the element's class condition.
     */
    private int getElementCountByClassType(PatternElement element , boolean isNode){
	    int elementsCount = 0;
		if (getTmpConditionResults().containsElementNumber(element.getElementNumber())) {
			if (isNode) {
				elementsCount = getTmpConditionResults().getObjects(element.getElementNumber()).size();
			} else {
				elementsCount = getTmpConditionResults().getLinks(element.getElementNumber()).size();
			}
		} else {
			 elementsCount  = getModelStatistics().getTypeCount(element.getCondition().getClassCondition());
		   }
		return elementsCount;
	}

    /**
     * Adds links for pattern links that are optional at both ends, joining objects that are
     * already in the unified result. It mutates unifiedResults and returns only the newly added
     * links, or the shared empty result when none were added.
     */
    public static TqlResult addExternalLinks(Pattern pattern, TqlModifiableResult unifiedResults,
                                             ModelDataSourceQuery modelQuery) {
        PatternGraph patterngraph = pattern.getPatternGraph();
        TqlModifiableResult addedLinks = null;

        long start = System.currentTimeMillis();
        try {

            ReadOnlyIterator itr = patterngraph.getLinksIterator();
            while (itr.hasNext()) {
                PatternLink link = (PatternLink) itr.next();
                // Links backed by a function are handled by the function calculator, not here.
                if (link.hasFunction()) {
                    continue;
                }
                PatternNode end1 = patterngraph.getNode(link.getEnd1Number());
                PatternNode end2 = patterngraph.getNode(link.getEnd2Number());

                ModelObjects end1Objects = unifiedResults.getObjects(end1.getElementNumber());
                ModelObjects end2Objects = unifiedResults.getObjects(end2.getElementNumber());

                // A link needs objects on both ends; if either end is empty there is nothing to
                // connect.
                if (end1Objects == null || end1Objects.size() == 0 || end2Objects == null || end2Objects.size() == 0)
                    continue;

                // Only links whose low cardinality is zero at both end nodes are handled; both
                // nodes must have a links condition.
                if (end1.getLinksCondition() != null && end2.getLinksCondition() != null &&
                        (end1.getLinksCondition().isLinkWithLowZeroCadinality(link.getElementNumber()) && end2.getLinksCondition().isLinkWithLowZeroCadinality(link.getElementNumber())) ) {


                    ModifiablePatternGraph graph = PatternGraphFactory.createModifiableGraph();
                    TqlModifiableResult requiredObjects = TqlResultServerFactory.createModifiableResult();
                    graph.addNode(end1.toModifiableNode());
                    // A self-link has the same node at both ends, so the node is added only once.
                    if (end1 != end2)
                        graph.addNode(end2.toModifiableNode());
                    graph.addLink(link.toModifiableLink());
                    requiredObjects.addObjects(end1.getElementNumber(), end1Objects);
                    requiredObjects.addObjects(end2.getElementNumber(), end2Objects);

                    PatternNode startNode;
                    // Starts from the end with fewer objects; for example, 4 end1 objects and 50
                    // end2 objects start from end1. Equal sizes start from end2.
                    if (end1Objects.size() < end2Objects.size()) {
                        startNode = end1;
                    } else {
                        startNode = end2;
                    }

                    // Both ends' found objects are passed as required objects for this one-link
                    // graph.
                    TqlResult res = modelQuery.calculateTopology(graph, startNode.getElementNumber(), requiredObjects);
                    ModelLinks links = res.getLinks(link.getElementNumber());

                    if (links != null) {
                        // The topology links are filtered again by the pattern link's condition,
                        // and a null result skips this link.
                        links = modelQuery.getLinks(link.getLinkCondition(), links);
                        if (links != null) {
                            ReadOnlyIterator iter = links.getLinksIterator();
                            while (iter.hasNext()) {
                                ModelLink modelLink = (ModelLink) iter.next();

                                // Each link must also match the pattern link's allowed link type
                                // for its end IDs.
                                if (TqlResultServerUtils.isLinkSatisfiesPatternLinkAllowedType(link.getLinkCondition().getAllowedLinksType(), modelLink.getEnd1().getID(), modelLink.getEnd2().getID())) {
                                    // The contains check stops a link already in the result from
                                    // being added twice and from being reported as added.
                                    if (!unifiedResults.contains(link.getElementNumber(), modelLink)) {
                                        unifiedResults.addLink(link.getElementNumber(), modelLink);
                                        addedLinks = addToResult(addedLinks, link.getElementNumber(), modelLink);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (addedLinks != null)
                return addedLinks;
            return EmptyTqlServerResult.getInstance();
        } finally {
            printLogTimeMessage(start, "Add External links", pattern);
        }

    }

    /**
     * Creates the result lazily on the first added link, so addExternalLinks can tell whether any
     * link was added by checking for null.
     */
    private static TqlModifiableResult addToResult(TqlModifiableResult result, PatternElementNumber elementNumber, ModelLink link) {
        if (result == null) {
            result = TqlResultServerFactory.createModifiableResult(DefaultLinksDictionary.getInstance());
        }
        result.addLink(elementNumber, link);
        return result;
    }

    /**
     * The elapsed time is only computed and logged when debug logging is on.
     */
    private static void printLogTimeMessage(long start, String msg, Pattern pattern) {
        if (get_logger().isDebugEnabled()) {
            get_logger().debug(pattern.getName() + " " + msg + " took:" + (System.currentTimeMillis() - start));
        }
    }

    /**
     * Merges the partial results into one result built over the full pattern graph's dictionary.
     * Objects of required element numbers are filtered to the required IDs; all other objects and
     * all links are added as they come.
     */
    private TqlModifiableResult unifyResults(HashMap res) {
        TqlModifiableResult unifiedRes = TqlResultServerFactory.createModifiableResult(PatternGraphFactory.createGraphDictionary(getPatternCompiler().getPattern().getPatternGraph()));
        Iterator resItr = res.values().iterator();
        while (resItr.hasNext()) {
            TqlResult subRes = (TqlResult) resItr.next();
            ReadOnlyIterator oitr = subRes.getObjectResultEntryIterator();
            while (oitr.hasNext()) {
                ModelObjectResultEntry entry = (ModelObjectResultEntry) oitr.next();
                if (getTmpConditionResults().containsElementNumber(entry.getElementNumber())) {
                    unifyResultEntryFilteredByCondition(unifiedRes, entry);
                } else {
                    unifiedRes.addObjects(entry.getElementNumber(), entry.getObjects());
                }
            }
            ReadOnlyIterator litr = subRes.getLinkResultEntryIterator();
            while (litr.hasNext()) {
                ModelLinkResultEntry entry = (ModelLinkResultEntry) litr.next();
                // Links are added without the required-element filter that objects get.
                unifiedRes.addLinks(entry.getElementNumber(), entry.getLinks());
            }
        }
        return unifiedRes;
    }


    /**
     * The caller has already made the element number check; an element number missing from the
     * required elements adds nothing.
     */
    private void unifyResultEntryFilteredByCondition(TqlModifiableResult unifiedRes, ModelObjectResultEntry entry) {
        if (getTmpConditionResults().containsElementNumber(entry.getElementNumber())) {
            ReadOnlyIterator iter = entry.getObjects().getObjectsIterator();
            while (iter.hasNext()) {
                ModelObject modelObject = (ModelObject) iter.next();
                // Only an object whose ID appears in the required elements for the same element
                // number is kept.
                if (getTmpConditionResults().contains(entry.getElementNumber(), modelObject.getID())) {
                    unifiedRes.addObject(entry.getElementNumber(), modelObject);
                }
            }
        }
    }


    /**
     * Builds a new result in which unrestricted elements with a property condition are requeried
     * through the data source against their current objects or links. Every object entry must
     * belong to a pattern node, since its condition is read with getNode.
     */
    private TqlModifiableResult removeByCondition(Pattern pattern, TqlResult results, ModelDataSourceQuery modelQuery) {
        long start = System.currentTimeMillis();
        try {
            ReadOnlyIterator nodeItr = results.getObjectResultEntryIterator();
            TqlModifiableResult nextResults = TqlResultServerFactory.createModifiableResult(
                    PatternGraphFactory.createGraphDictionary(getPatternCompiler().getPattern().getPatternGraph()));

            while (nodeItr.hasNext()) {
                ModelObjectResultEntry entry = (ModelObjectResultEntry) nodeItr.next();
                PatternElementNumber elementNumber = entry.getElementNumber();
                ElementCondition condition = pattern.getPatternGraph().getNode(elementNumber).getCondition();
                // Required elements were already fetched by condition or supplied by the caller,
                // so they skip the recheck.
                if (!getTmpConditionResults().containsElementNumber(entry.getElementNumber()) && condition.hasPropertiesCondition()) {
                    ModelObjects objects = modelQuery.getObjects(condition, entry.getObjects());
                    nextResults.addObjects(elementNumber, objects);
                } else {
                    nextResults.addObjects(elementNumber, entry.getObjects());
                }
            }

            ReadOnlyIterator linkItr = results.getLinkResultEntryIterator();
            while (linkItr.hasNext()) {
                ModelLinkResultEntry entry = (ModelLinkResultEntry) linkItr.next();
                LinkCondition linkCondition = pattern.getPatternGraph().getLink(entry.getElementNumber()).getLinkCondition();

                if (!getTmpConditionResults().containsElementNumber(entry.getElementNumber()) && linkCondition.hasPropertiesCondition()) {
                    ModelLinks links = modelQuery.getLinks(linkCondition, entry.getLinks());
                    // A null filter result leaves this link element out of the new result
                    // entirely.
                    if (links != null) {
                        nextResults.addLinks(entry.getElementNumber(), links);
                    }
                } else {
                    nextResults.addLinks(entry.getElementNumber(), entry.getLinks());
                }
            }
            return nextResults;
        } finally {
            printLogTimeMessage(start, "Remove By Condition", getPatternCompiler().getPattern());
        }
    }

    private CmdbClassModel getClassModel() {
        return _classModel;
    }

    private void setClassModel(CmdbClassModel classModel) {
        this._classModel = classModel;
    }

    private static Log get_logger() {
        return _logger;
    }

    private void set_logger(Log logger) {
        _logger = logger;
    }

    private PatternCompiler getPatternCompiler() {
        return _patternCompiler;
    }

    private void setPatternCompiler(PatternCompiler patternCompiler) {
        this._patternCompiler = patternCompiler;
    }


    private ModelDataSourceQuery getModelQuery() {
        return _modelQuery;
    }

    private void setModelQuery(ModelDataSourceQuery modelQuery) {
        this._modelQuery = modelQuery;
    }

    private TqlConditionStatisticsManager getModelStatistics() {
        return _modelStatistics;
    }

    private void setModelStatistics(TqlConditionStatisticsManager modelStatistics) {
        this._modelStatistics = modelStatistics;
    }


    /**
     * Valid only after calculate has set it; the private helpers read it through this getter.
     */
    private TqlModifiableResult getTmpConditionResults() {
        return _tmpConditionResults;
    }

    private void setTmpConditionResults(TqlModifiableResult tmpConditionResults) {
        this._tmpConditionResults = tmpConditionResults;
    }
}
