/*
 * Maps each pattern element number to the smallest split graphs that define it, and answers
 * whether a link is external to the pattern. Coupled graphs come from the pattern compiler's
 * incremental splitter result. They are computed the first time an element is requested, by
 * scanning every split graph, and then cached for the life of the instance, so later calls for
 * that element return the same PatternGraphs object. External-link queries read the compiler's
 * external-link collection directly.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.incremental.impl;

import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.ElementGraphsCoupler;
import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.PatternGraphs;
import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.impl.IncrementalDataCollectionsFactory;
import com.melsaro.topaz.cmdb.server.tql.definition.PatternCompiler;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumbers;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Implements ElementGraphsCoupler 
 */
class ElementGraphsCouplerImpl implements ElementGraphsCoupler
{
	/**
	 * Supplies the pattern, its split graphs and its external links; it is read on every call and
	 * is only set once, in the constructor.
	 */
	private PatternCompiler _patternCompiler;
	/**
	 * Cache from PatternElementNumber to the PatternGraphs computed for it; the map is raw, so
	 * values are cast back when read.
	 */
	private Map _elementToCoupledGraphsMap;


    private Map getElementToCoupledGraphsMap()
    {
        return _elementToCoupledGraphsMap;
    }

    private void setElementToCoupledGraphsMap(Map elementToCoupledGraphsMap)
    {
        _elementToCoupledGraphsMap = elementToCoupledGraphsMap;
    }

    
    private PatternCompiler getPatternCompiler()
    {
        return _patternCompiler;
    }


    private void setPatternCompiler(PatternCompiler patternCompiler)
    {
        _patternCompiler = patternCompiler;
    }


	ElementGraphsCouplerImpl(PatternCompiler patternCompiler)
	{
		setPatternCompiler(patternCompiler);
		// The pattern graph's node count is only an initial capacity hint; link numbers are cached
		// here too, and the map grows as needed.
		setElementToCoupledGraphsMap(new HashMap(getPatternCompiler().getPattern().getPatternGraph().getNodeAmount()));
	}
	
	
	/* (non-Javadoc)
	 * @see com.melsaro.topaz.cmdb.server.tql.calculator.incremental.ElementGraphsCoupler#getCoupledGraphs(com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber)
	 */
	public PatternGraphs getCoupledGraphs(PatternElementNumber elementNumber)
	{
		// containsKey is tested rather than a null get, so any cached entry, including an empty
		// list, is returned without recomputing.
		if (getElementToCoupledGraphsMap().containsKey(elementNumber))
		{
			return (PatternGraphs)getElementToCoupledGraphsMap().get(elementNumber);
		}
		
		PatternGraphs graphs = caluclateCoupledGraphs(elementNumber);
		
		getElementToCoupledGraphsMap().put(elementNumber,graphs);
		
		return graphs;
	}
		
	
	/* (non-Javadoc)
	 * @see com.melsaro.topaz.cmdb.server.tql.calculator.incremental.ElementGraphsCoupler#isExternalLink(com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber)
	 */
	public boolean isExternalLink(PatternElementNumber linkNumber)
	{
		// Precondition: the number must be a link of the pattern graph; a node number raises
		// IllegalArgumentException.
		if (getPatternCompiler().getPattern().getPatternGraph().isLink(linkNumber) == false)
		{
			throw new IllegalArgumentException("Pattern Element Number received is not a link");
		}
		
		// A null external-link collection is treated as having no external links, so the result is
		// false.
		if (getPatternCompiler().getExternalLinks()!=null && getPatternCompiler().getExternalLinks().contains(linkNumber))
		{
			return true;
		}
		else
		{
			return false;
		}
	}


	/* (non-Javadoc)
	 * @see com.melsaro.topaz.cmdb.server.tql.calculator.incremental.ElementGraphsCoupler#getExternalLinkNumbers()
	 */
	public PatternElementNumbers getExternalLinkNumbers()
	{
		// May return null, which isExternalLink tolerates.
		return getPatternCompiler().getExternalLinks();
	}


	private PatternGraphs caluclateCoupledGraphs(PatternElementNumber elementNumber)
	{
		// First pass: every split graph that defines the element becomes a candidate.
		PatternGraphs candidates = IncrementalDataCollectionsFactory.createPatternGraphsListImpl();
		
		Iterator graphIter = getPatternCompiler().getSplitterResultForIncremental().getPatternGraphIterator();
		
		while(graphIter.hasNext())
		{
			PatternGraph graph = (PatternGraph) graphIter.next();
			if(graph.hasDefinitionElement(elementNumber))
			{
				candidates.add(graph);
			}
			
		}
		
		// Second pass keeps only minimal candidates: g1 is dropped when some other candidate's
		// elements are all defined in g1. For example, with candidates A={1,2} and B={1,2,3}, A is
		// contained in B, so B is dropped and A is kept.
		PatternGraphs finals = IncrementalDataCollectionsFactory.createPatternGraphsListImpl();
		
		for (int i = 0; i < candidates.size(); i++)
		{
			PatternGraph g1 = (PatternGraph)candidates.get(i);
			boolean flag = true;
			// flag ends the inner scan at the first candidate found inside g1.
			for (int j = 0; j < candidates.size() && flag; j++)
			{
				PatternGraph g2 = (PatternGraph)candidates.get(j);
				if ( i!=j && isFirstGraphContainedInSecondGraph(g2,g1))
				{
					flag = false;
				}
			}
			if (flag)
			{
				finals.add(g1);
			}
		}
			
		return finals;
	}
	
	
	/**
	 * Containment is judged by element numbers only: every element of g1 must be a definition
	 * element of g2, so an empty g1 is contained in any graph.
	 */
	private boolean isFirstGraphContainedInSecondGraph(PatternGraph g1, PatternGraph g2)
	{
		ReadOnlyIterator elementIter = g1.getElementNumbersIterator();
		while(elementIter.hasNext())
		{
			PatternElementNumber elementumber = (PatternElementNumber) elementIter.next();
			if(g2.hasDefinitionElement(elementumber) == false) 
			{
				return false;
			}
		}
		return true;
	}
	

}
