/*
 * Runs an incremental TQL calculation for one pattern graph and sorts the newly found objects and
 * links into two buckets: those that match filtered model events, and those pulled from the model.
 * Elements already in the previous result or already accepted are skipped. Graphs that contain
 * function links are split into sub-graphs by the pattern compiler, and their full result is
 * cached in CalculationData. CalculationData is the shared state: it holds the previous result,
 * the accepted add events, the accepted model elements and the filtered events, and every step
 * here reads or updates it. Function links (compound_f and join_f) are computed by model
 * operations run through a TqlPatternCalcProcessManager, and their links and inner elements are
 * recorded as accepted add events.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.incremental.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.graph.object.impl.ModelObjectFactory;
import com.melsaro.topaz.cmdb.server.model.operation.command.topology.impl.ModelCommandCalculateCompoundLink;
import com.melsaro.topaz.cmdb.server.model.operation.query.impl.ModelQueryGetJoinLinksOfObjects;
import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.CalculationActivator;
import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.GraphCaluclatorsCoupler;
import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.calculators.IncrementalCalculator;
import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.CalculationData;
import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.PatternGraphs;
import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.PatternLinks;
import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.impl.IncrementalDataCollectionsFactory;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.subgraph.SubGraphCalculator;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlPatternCalcProcessManager;
import com.melsaro.topaz.cmdb.server.tql.operation.command.TqlCalculationDispatcher;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.server.tql.result.impl.EmptyTqlServerResult;
import com.melsaro.topaz.cmdb.server.tql.result.impl.TqlResultServerFactory;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelLinkResultEntry;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelObjectResultEntry;
import com.melsaro.topaz.cmdb.server.tql.result.utils.impl.TqlResultServerUtils;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkCompound;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkJoinf;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.Iterator;

/**
 * Implementation of {@link CalculationActivator}
 */
public class CalculationActivatorImpl implements CalculationActivator
{
	 /**
     * Calculator coupler
     */
    private GraphCaluclatorsCoupler _calculatorCoupler;
    /**
     * Static and shared by every instance; it only decides whether detailed debug text is appended
     * to calculationData, so the calculation itself never depends on it.
     */
    private static Log _incrementalDetailedLog	    =	CmdbLogFactory.getIncrementalDetailedLog();
    /**
     * Default C'tor
     */
    CalculationActivatorImpl()
    {
        // Every instance built through this package-private constructor gets its own coupler,
        // which picks the incremental calculator for a given group of graphs.
        setCalculatorCoupler(new GraphCaluclatorsCouplerImpl());
    }
    /**
     * Run the incremental calculation of the given graph and collect the newly accepted elements
     * @param graph
     * @param requiredElements
     * @param calculationData
     * @param calculationDispatcher
     * @param trigeredByAddEvents
     * @return New accepted elements from model
     * @see com.melsaro.topaz.cmdb.server.tql.calculator.incremental.CalculationActivator#invokeIncrementalCalculation(com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph, com.melsaro.topaz.cmdb.shared.tql.result.TqlResult, com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.CalculationData, com.melsaro.topaz.cmdb.server.tql.operation.command.TqlCalculationDispatcher, boolean)
     */
    public TqlResult invokeIncrementalCalculation(PatternGraph graph, TqlResult requiredElements, CalculationData calculationData, TqlCalculationDispatcher calculationDispatcher,boolean trigeredByAddEvents)
    {
    	// A stored complete result exists only after the function-link branch below has run for
    	// this graph, so a second call returns the shared empty result instead of reporting the
    	// same elements again.
    	if(calculationData.getGraphCompleteResult(graph)!=null)
    	{
    		if(_incrementalDetailedLog.isDebugEnabled())
    	     	calculationData.appendIncrementalDetailedInfo("\tGraph was already completely calculated\n");
    		return EmptyTqlServerResult.getInstance();
    	}
    	
    	// Null means the splitter graph has no function links; the else branch handles the split
    	// case.
    	PatternLinks functionLinks = calculationData.getPatternCompiler().getFunctionLinksInSplitterGraph(graph);
    	PatternGraphs graphsToCaluclate = null;
    	TqlResult calculationResult = null;
    	if(functionLinks == null){
           // The coupler and calculator work on graph collections, so the single graph is wrapped
           // in a one-element list and the caller's requiredElements are passed through unchanged.
           graphsToCaluclate = IncrementalDataCollectionsFactory.createPatternGraphsListImpl();
		   graphsToCaluclate.add(graph);
		   IncrementalCalculator incrementalCalculator = getCalculatorCoupler().getCoupledCalculator(graphsToCaluclate, trigeredByAddEvents, calculationData);
		   calculationResult = incrementalCalculator.caluclate(graphsToCaluclate, requiredElements, calculationData, calculationDispatcher);
    	}else{
    		graphsToCaluclate = calculationData.getPatternCompiler().getGraphsInducedByFunctionLinksRemoval(graph);
    		IncrementalCalculator incrementalCalculator = getCalculatorCoupler().getCoupledCalculator(graphsToCaluclate, trigeredByAddEvents, calculationData);
    		calculationResult = incrementalCalculator.caluclate(graphsToCaluclate, EmptyTqlServerResult.getInstance(), calculationData, calculationDispatcher);
    		calculationData.setGraphCompleteResult(graph, calculationResult);
    	}
    	
		// Two fresh buckets are filled by analyzeResult: elements found in the filtered model
		// events, and elements found only in the model.
		TqlModifiableResult newAcceptedObjectsFromModel = TqlResultServerFactory.createModifiableResult();
		TqlModifiableResult newAcceptedObjectsFromEvents = TqlResultServerFactory.createModifiableResult();
		analyzeResult(calculationResult, calculationData, newAcceptedObjectsFromEvents, newAcceptedObjectsFromModel); 
		// The buckets are merged into the running totals in calculationData, so later calls see
		// these elements as already accepted and ignore them.
		TqlResultServerUtils.addReuslts(calculationData.getAcceptedAddEvents(), newAcceptedObjectsFromEvents);
   	    TqlResultServerUtils.addReuslts(calculationData.getAcceptedElementsFromModel(), newAcceptedObjectsFromModel);
   	    // Elements now accepted from events are removed from the filtered model events, so the
   	    // filtered set keeps only events that have not yet been matched.
   	    TqlResultServerUtils.substractResults(calculationData.getFilteredModelEvents(), newAcceptedObjectsFromEvents);
   	    if(_incrementalDetailedLog.isDebugEnabled())
     		calculationData.appendIncrementalDetailedInfo(new StringBuffer().append("\tNew accepted elements from events:").append(newAcceptedObjectsFromEvents.size())
     													          .append("\tNew accepted elements from model:").append(newAcceptedObjectsFromModel.size())
     													          .append("\n").toString());
   	    
   	    // Only the model-sourced elements are returned; the event-sourced ones are recorded in
   	    // calculationData alone.
   	    return newAcceptedObjectsFromModel;
    }
    
    /**
     * For each function link, takes the newly accepted objects on the end that lies inside
     * graphToCalc and computes links to the previous-result objects on the other end. New objects
     * left without such a link are removed from a lazily made copy of calculationResult. Returns
     * null when no object had to be removed.
     */
    private TqlModifiableResult handleFunctionLinks(PatternLinks functionLinks, PatternGraph graphToCalc, TqlModifiableResult newAcceptedObjectsFromEvents, TqlModifiableResult newAcceptedObjectsFromModel,
    							 CalculationData calculationData, PatternGraph graph, TqlPatternCalcProcessManager manager, TqlResult calculationResult)
    {
    	TqlModifiableResult modifiableResult = null;
		Iterator linkIter = functionLinks.iterator();
		while(linkIter.hasNext())
		{
			PatternLink link = (PatternLink) linkIter.next();
			boolean forwardDir = graphToCalc.hasDefinitionElement(link.getEnd1Number());
			ModelObjects otherEndObjectsFromPreviousResult = null; 
			PatternElementNumber endNumInGraph = forwardDir?link.getEnd1Number() : link.getEnd2Number();
			ModelObjects newObjects = ModelObjectFactory.create();
			if(newAcceptedObjectsFromEvents.containsElementNumber(endNumInGraph))
				newObjects.add(newAcceptedObjectsFromEvents.getObjects(endNumInGraph));
			if(newAcceptedObjectsFromModel.containsElementNumber(endNumInGraph))
				newObjects.add(newAcceptedObjectsFromModel.getObjects(endNumInGraph));
			if(calculationData.getPreviousResult().containsElementNumber(link.getTheOtherEnd(endNumInGraph)))
				otherEndObjectsFromPreviousResult = calculationData.getPreviousResult().getObjects(link.getTheOtherEnd(endNumInGraph)); 
			
			// Both sides must be non-empty; otherwise the link is skipped and none of the new
			// objects are removed for it.
			if((newObjects.size() > 0) && (otherEndObjectsFromPreviousResult != null) && (otherEndObjectsFromPreviousResult.size() > 0))
			{
				ModelLinks resultFunctionLinks = null;
				ModelObjects endObjects = null;
				if(forwardDir)
				{
					resultFunctionLinks = calculateFunctionLink(link, graph, newObjects, otherEndObjectsFromPreviousResult, manager, calculationData);
					endObjects = TqlResultServerUtils.getEnd1Objects(resultFunctionLinks);
				}
				else
				{
					resultFunctionLinks = calculateFunctionLink(link, graph, otherEndObjectsFromPreviousResult, newObjects, manager, calculationData);
					endObjects = TqlResultServerUtils.getEnd2Objects(resultFunctionLinks);
				}
				// The new objects minus those that appear as link ends, for example new {A, B, C}
				// with links ending at {A, C} leaves {B} to be removed under endNumInGraph.
				ModelObjects objectsWithNoFunctionLink = TqlResultServerUtils.getSubstructionObjects(newObjects,endObjects);
				
				if(objectsWithNoFunctionLink != null && objectsWithNoFunctionLink.size() > 0)
				{
					// The copy is made only on the first removal, so calculationResult itself
					// stays untouched; a failed clone is rethrown as a TqlException.
					if(modifiableResult == null)
					{
						try
						{
							modifiableResult = TqlResultServerFactory.createModifiableResult(calculationResult);
						}
						catch (CloneNotSupportedException e)
						{
							throw new TqlException(new StringBuffer().append("CloneNotSupportedException").append(e).toString());
						}
					}
					TqlResultServerUtils.removeObjectsFromResult(objectsWithNoFunctionLink, endNumInGraph, modifiableResult);
				}
			}
		}
	
   		return modifiableResult;
    	
    }
    /**
     * Returns the graph itself when there are no function links. Otherwise it picks the sub-graph
     * left after removing them: a single sub-graph is returned without checking for the trigger
     * element, while several are searched for it, and none matching throws IllegalStateException.
     */
    private PatternGraph getGraphToCalculate(PatternLinks functionLinks, PatternGraph graph, CalculationData calculationData,PatternElementNumber trigerElement)
    {
    	PatternGraph graphToCalc;
    	if(functionLinks == null)
    	{
    		graphToCalc = graph;
    	}
    	else
    	{
    		PatternGraphs graphsWithNoFunction = calculationData.getPatternCompiler().getGraphsInducedByFunctionLinksRemoval(graph);
    		if(graphsWithNoFunction.size() == 1)
    			graphToCalc = graphsWithNoFunction.get(0);
    		else
    		{
    			graphToCalc = getGraphWithElement(graphsWithNoFunction,trigerElement);
    			if(graphToCalc == null)
    				throw new IllegalStateException(new StringBuffer().append("Trigered element:").append(trigerElement)
    							.append(", is not contained in any of the graphs").toString());
    		}
    	}
    	
    	return graphToCalc;
    }
    /**
     * Search in the graph collection for a graph that contains the given element number
     * @param graphs
     * @param elementNumber
     * @return Found graph or null if not found
     */
    private PatternGraph getGraphWithElement(PatternGraphs graphs, PatternElementNumber elementNumber)
    {
    	// The first graph in iterator order that defines the element wins, so if several match,
    	// only the earliest is returned.
    	Iterator iter = graphs.getPatternGraphIterator();
    	while(iter.hasNext())
    	{
    		PatternGraph graph = (PatternGraph)iter.next();
    		if(graph.hasDefinitionElement(elementNumber))
    			return graph;
    	}
    	
    	return null;
    }
    /**
     * Walks every object and link entry of the result, drops elements that should be ignored under
     * their element number, and puts the rest in the events bucket if the filtered model events
     * hold them under that number, or in the model bucket otherwise.
     */
    private void analyzeResult(TqlResult calculationResult, CalculationData calculationData, TqlModifiableResult newAcceptedObjectsFromEvents, TqlModifiableResult newAcceptedObjectsFromModel )
    {
    	ReadOnlyIterator objectsEntryIter = calculationResult.getObjectResultEntryIterator();
    	while(objectsEntryIter.hasNext())
    	{
    		ModelObjectResultEntry objectsEntry = (ModelObjectResultEntry)objectsEntryIter.next();
    		ReadOnlyIterator objectsIter = objectsEntry.getObjects().getObjectsIterator();
    		while(objectsIter.hasNext())
    		{
    			ModelObject modelObject = (ModelObject)objectsIter.next();
    			// Ignored objects are those already known under the same element number, so each
    			// accepted object is reported only once across calls.
    			if(!isObjectShouldBeIgnored(modelObject.getID(), objectsEntry.getElementNumber(), calculationData))
    			{
    				if(calculationData.getFilteredModelEvents().contains(objectsEntry.getElementNumber(),modelObject.getID()))
    					newAcceptedObjectsFromEvents.addObject(objectsEntry.getElementNumber(), modelObject);
    				else
    					newAcceptedObjectsFromModel.addObject(objectsEntry.getElementNumber(), modelObject);
    			}
    		}
    	
    		// links are scanned once per object entry
    		ReadOnlyIterator linksEntryIter = calculationResult.getLinkResultEntryIterator();
			// Links use the same rule as objects: skip known links, then pick the bucket by
			// membership in the filtered model events.
			while(linksEntryIter.hasNext())
			{
				ModelLinkResultEntry linksEntry = (ModelLinkResultEntry)linksEntryIter.next();
				ReadOnlyIterator linksIter = linksEntry.getLinks().getLinksIterator();
				while(linksIter.hasNext())
				{
					ModelLink modelLink = (ModelLink)linksIter.next();
					if(!isLinkShouldBeIgnored(modelLink, linksEntry.getElementNumber(), calculationData))
	    			{
	    				if(calculationData.getFilteredModelEvents().contains(linksEntry.getElementNumber(),modelLink))
	    					newAcceptedObjectsFromEvents.addLink(linksEntry.getElementNumber(), modelLink);
	    				else
	    					newAcceptedObjectsFromModel.addLink(linksEntry.getElementNumber(), modelLink);
	    			}
				}
			}
    	}
    }
    /**
     * True when the id is already present under this element number in the previous result, the
     * accepted add events or the accepted model elements; containsElementNumber is checked before
     * each contains call.
     */
    private boolean isObjectShouldBeIgnored(CmdbObjectID cmdbObjectId, PatternElementNumber elementNumber, CalculationData calculationData)
    {
    	if(calculationData.getPreviousResult().containsElementNumber(elementNumber))
    		if(calculationData.getPreviousResult().contains(elementNumber, cmdbObjectId))
    			return true;
    	
    	if(calculationData.getAcceptedAddEvents().containsElementNumber(elementNumber))
    		if(calculationData.getAcceptedAddEvents().contains(elementNumber, cmdbObjectId))
    			return true;
    	
    	if(calculationData.getAcceptedElementsFromModel().containsElementNumber(elementNumber))
    		if(calculationData.getAcceptedElementsFromModel().contains(elementNumber, cmdbObjectId))
    			return true;
    	
    	return false;
    }
    /**
     * Same three-set check as for objects, matching the link itself rather than an object id.
     */
    private boolean isLinkShouldBeIgnored(ModelLink modelLink, PatternElementNumber elementNumber, CalculationData calculationData)
    {
    	if(calculationData.getPreviousResult().containsElementNumber(elementNumber))
    		if(calculationData.getPreviousResult().contains(elementNumber, modelLink))
    			return true;
    	
    	if(calculationData.getAcceptedAddEvents().containsElementNumber(elementNumber))
    		if(calculationData.getAcceptedAddEvents().contains(elementNumber, modelLink))
    			return true;
    	
    	if(calculationData.getAcceptedElementsFromModel().containsElementNumber(elementNumber))
    		if(calculationData.getAcceptedElementsFromModel().contains(elementNumber, modelLink))
    			return true;
    	
    	return false;
    }
    /**
     * Calculate all links in the model between srcObjects to trgObjects according to the given pattern link
     * @param patternLink
     * @param graph
     * @param srcObjects
     * @param trgObjects
     * @param manager
     * @param calculationData
     * @return Links that fulfill the given pattern link that has srcObjects on it end and trgObjects on the other end
     * or null if srcObjects or trgObjects is null or empty
     */
    public ModelLinks calculateFunctionLink(PatternLink patternLink, PatternGraph graph, ModelObjects srcObjects, ModelObjects trgObjects, TqlPatternCalcProcessManager manager, CalculationData calculationData)
    {
    	// A null or empty side means there is nothing to join, so the method returns null without
    	// running any model operation.
    	if(srcObjects == null || srcObjects.size() == 0 || trgObjects == null || trgObjects.size() == 0)
    		return null;
		PatternNode srcNode = graph.getNode(patternLink.getEnd1Number());
		PatternNode trgNode = graph.getNode(patternLink.getEnd2Number());
		ModelLinks functionLinks = null;
		// The link kind is chosen by its class condition name; "compound_f" links are cast to
		// PatternLinkCompound and computed by a model command.
		if(patternLink.getCondition().getClassCondition().getClassName().equals("compound_f"))
		{
			PatternLinkCompound compoundLink = (PatternLinkCompound)patternLink;
			// The compound result also carries inner objects and links, which are recorded first;
			// the returned links are those stored under the compound link's own element number, or
			// null if that number is absent.
			TqlResult compoundResult = calculateCompoundLink(compoundLink, srcNode, trgNode, srcObjects, trgObjects, manager);
			analyzeCompoundLinkResult(compoundLink,compoundResult,calculationData);
			if(compoundResult.containsElementNumber(compoundLink.getElementNumber()))
				functionLinks = compoundResult.getLinks(compoundLink.getElementNumber());
		}
		else if(patternLink.getCondition().getClassCondition().getClassName().equals("join_f"))
		{
			// Join links come back directly as ModelLinks and are recorded as accepted add events
			// under the join link's element number.
			PatternLinkJoinf joinfLink = (PatternLinkJoinf)patternLink;
			functionLinks = calculateJoinfLink(joinfLink, srcNode, trgNode, srcObjects, trgObjects, manager);
			updateCalculationData(joinfLink.getElementNumber(), functionLinks, calculationData);
		}
		else
		{
			// Any other class name is rejected, since only compound_f and join_f are computed
			// here.
			throw new IllegalArgumentException(new StringBuffer().append("Pattern Link ").append(patternLink.getElementNumber())
															.append(" is not function link").toString());
		}
    	
		return functionLinks;
    }
    /**
     * Maps the three fixed element numbers used by SubGraphCalculator onto this compound link's
     * numbers: the link's own number, its inner-objects number and its inner-links number. It then
     * records each part as accepted add events.
     */
    private void analyzeCompoundLinkResult(PatternLinkCompound compoundLink, TqlResult compoundLinkResult,CalculationData calculationData)
    {
		if(compoundLinkResult.containsElementNumber(SubGraphCalculator.COMPOUNDLINK_COMPOUND_LINKS_NUMBER))
		{
			ModelLinks compoundLinks = compoundLinkResult.getLinks(SubGraphCalculator.COMPOUNDLINK_COMPOUND_LINKS_NUMBER);
			updateCalculationData(compoundLink.getElementNumber(), compoundLinks, calculationData);
		}
		
		if(compoundLinkResult.containsElementNumber(SubGraphCalculator.COMPOUNDLINK_OBJECTS_NUMBER))
		{
			ModelObjects innerObjects = compoundLinkResult.getObjects(SubGraphCalculator.COMPOUNDLINK_OBJECTS_NUMBER);
			updateCalculationData(compoundLink.getCompoundParameter().getInnerObjectsElementNumber(), innerObjects, calculationData);
		}
		
		if(compoundLinkResult.containsElementNumber(SubGraphCalculator.COMPOUNDLINK_LINKS_NUMBER))
		{
			ModelLinks innerLinks = compoundLinkResult.getLinks(SubGraphCalculator.COMPOUNDLINK_LINKS_NUMBER);
			updateCalculationData(compoundLink.getCompoundParameter().getInnerLinksElementNumber(), innerLinks, calculationData);
		}
    	
    }
    /**
     * Adds each object not already in the previous result under nodeNumber to the accepted add
     * events; objects already there are left out so they are not reported as new.
     */
    private void updateCalculationData(PatternElementNumber nodeNumber, ModelObjects modelObjects, CalculationData calculationData)
    {
    	ReadOnlyIterator objectIter = modelObjects.getObjectsIterator();
    	while(objectIter.hasNext())
    	{
    		ModelObject modelObject = (ModelObject)objectIter.next();
    		if(!calculationData.getPreviousResult().contains(nodeNumber, modelObject.getID()))
    			calculationData.getAcceptedAddEvents().addObject(nodeNumber, modelObject);
    	}
    }
    /**
     * Link version of the same rule: only links absent from the previous result under linkNumber
     * are added to the accepted add events.
     */
    private void updateCalculationData(PatternElementNumber linkNumber, ModelLinks modelLinks, CalculationData calculationData)
    {
    	ReadOnlyIterator linktIter = modelLinks.getLinksIterator();
    	while(linktIter.hasNext())
    	{
    		ModelLink modelLink = (ModelLink)linktIter.next();
    		if(!calculationData.getPreviousResult().contains(linkNumber, modelLink))
    			calculationData.getAcceptedAddEvents().addLink(linkNumber, modelLink);
    	}
    }
    /**
     * @return Calculator coupler
     */
    private GraphCaluclatorsCoupler getCalculatorCoupler() {
		return _calculatorCoupler;
	}
    /**
     * @param calculatorCoupler Calculator coupler
     */
	private void setCalculatorCoupler(GraphCaluclatorsCoupler calculatorCoupler) {
		_calculatorCoupler = calculatorCoupler;
	}
	/**
	 * The command is run through the manager, and its result can only be read from the command
	 * after executeOperation returns.
	 */
	private TqlResult calculateCompoundLink(PatternLinkCompound compoundLink, PatternNode srcNode, PatternNode trgNode, ModelObjects srcObjects, ModelObjects trgObjects, TqlPatternCalcProcessManager manager)
    {
    	ModelCommandCalculateCompoundLink calcCompoundLink = new ModelCommandCalculateCompoundLink(srcNode,compoundLink,trgNode,srcObjects, trgObjects);
    	manager.executeOperation(calcCompoundLink);
    	
    	return calcCompoundLink.getCalcualtionResult();
    }
    /**
     * Builds a join query from both end-node conditions, the object sets, the join parameter and
     * the link condition, runs it through the manager, then reads the resulting links from the
     * query.
     */
    private ModelLinks calculateJoinfLink(PatternLinkJoinf joinfLink, PatternNode srcNode, PatternNode trgNode, ModelObjects srcObjects, ModelObjects trgObjects, TqlPatternCalcProcessManager manager)
    {
    	ModelQueryGetJoinLinksOfObjects calcJoinfLink = new ModelQueryGetJoinLinksOfObjects(srcNode.getCondition(), trgNode.getCondition(), srcObjects, trgObjects, joinfLink.getJoinfParameter(), joinfLink.getLinkCondition());
    	manager.executeOperation(calcJoinfLink);
    	
    	return calcJoinfLink.getResultLinks();
    }
}
