/*
 * For one pattern element, collects the coupled graphs of each link leaving it that the given
 * graph does not already define. Links are read from the whole pattern graph, filtered against the
 * given graph, and each remaining link's graphs are fetched from the ElementGraphsCoupler and
 * appended in link-iteration order. All four arguments are required.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.incremental.impl;

import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.ElementGraphsCoupler;
import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.NeighborElementGraphsLocator;
import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.PatternGraphs;
import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.impl.IncrementalDataCollectionsFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

import java.util.Collection;
import java.util.Iterator;

/**
 * Implements NeighborElementGraphsLocator
 */
class NeighborElementGraphsLocatorImpl implements NeighborElementGraphsLocator
{
	
	/* (non-Javadoc)
	 * @see com.melsaro.topaz.cmdb.server.tql.calculator.incremental.NeighborElementGraphsLocator#getNeighborGraphs(com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber, com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph, com.melsaro.topaz.cmdb.shared.tql.definition.Pattern, com.melsaro.topaz.cmdb.server.tql.calculator.incremental.ElementGraphsCoupler)
	 */
	public PatternGraphs getNeighborGraphs(PatternElementNumber elementNumber, PatternGraph graph, Pattern pattern, ElementGraphsCoupler elementGraphsCoupler)
	{
		// Each null argument raises an IllegalArgumentException naming it before any work is done.
		if( elementNumber == null)
		{
			throw new IllegalArgumentException("PatternElementNumber received was null");
		}
		
		if( graph == null)
		{
			throw new IllegalArgumentException("PatternGraph received was null");
		}
		
		if( pattern == null)
		{
			throw new IllegalArgumentException("Pattern received was null");
		}
		
		if( elementGraphsCoupler == null)
		{
			throw new IllegalArgumentException("ElementGraphsCoupler received was null");
		}
	
		// Only links whose source is the element are used, and they are looked up in the full
		// pattern rather than in graph.
		Collection linksCollection = pattern.getPatternGraph().getLinksBySource(elementNumber);
		
		PatternGraphs graphs = IncrementalDataCollectionsFactory.createPatternGraphsListImpl();
		
		for (Iterator linkIter = linksCollection.iterator(); linkIter.hasNext();)
		{
			PatternLink patternLink = (PatternLink) linkIter.next();
			// Links already defined in graph are skipped. For example, if element 1 has outgoing
			// links 5 and 6 and graph defines 5, only link 6's coupled graphs are added.
			if (!graph.hasDefinitionElement(patternLink.getElementNumber()))
			{
				PatternGraphs coupledGraphs = elementGraphsCoupler.getCoupledGraphs(patternLink.getElementNumber());
				graphs.addAll(coupledGraphs);
			}
			
		}
		
		// Empty when the element has no outgoing links or graph already defines all of them.
		return graphs;
	}

}
