/*
 * Chooses the incremental calculator for a set of coupled graphs. The two-node calculator is
 * chosen only for add-triggered calculations over exactly one graph with at most two nodes and one
 * link, no sub-graph nodes and no element conditions. Every other case goes to the ad hoc
 * calculator. Both calculators are created once per coupler, and the same instances are returned
 * on every call.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.incremental.impl;

import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.GraphCaluclatorsCoupler;
import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.calculators.IncrementalCalculator;
import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.calculators.impl.IncrementalCalculatorAdHocImpl;
import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.calculators.impl.IncrementalCalculatorForTwoNodesGraphsImpl;
import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.CalculationData;
import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.PatternGraphs;
import com.melsaro.topaz.cmdb.server.tql.definition.impl.PatternGraphUtils;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternElement;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * Implements GraphCaluclatorsCoupler 
 */
public class GraphCaluclatorsCouplerImpl implements GraphCaluclatorsCoupler
{
	private IncrementalCalculator _adHocIncremental = new IncrementalCalculatorAdHocImpl();
	private IncrementalCalculator _twoNodeGraphIncremental = new IncrementalCalculatorForTwoNodesGraphsImpl();


	public IncrementalCalculator getCoupledCalculator(PatternGraphs graphs, boolean trigeredByAddEvents, CalculationData calculationData)
	{
		// Both tests must hold; a calculation not triggered by add events always gets the ad hoc
		// calculator, whatever the graphs.
		if (trigeredByAddEvents && matchForTwoNodeGraph(graphs))
		{
			return _twoNodeGraphIncremental;
		}
		else
		{
			return _adHocIncremental;
		}
	}
	
	private boolean matchForTwoNodeGraph(PatternGraphs graphs)
	{
		// Precondition: graphs must hold at least one graph, since a size of one or zero reaches
		// get(0).
		if (graphs.size() > 1) // more than one graph
		{
			return false;
		}
		
		PatternGraph graph = graphs.get(0); 
		
		// Two nodes with one link passes this test; three nodes, or two links between two nodes,
		// does not.
		if ((graph.getNodeAmount() > 2) || (graph.getLinkAmount() > 1)) 
			// more than 2 nodes or more than one link
		{
			return false;
		}
		else // 2 nodes or less
		{
			// Even a small graph is refused if it contains sub-graph nodes.
			if (PatternGraphUtils.hasSubGraphNodes(graph))
			{
				return false;
			}
			else
			{
				if (hasCondition(graph))
					return false;
				else
					return true;
			}
		}
	}

	private boolean hasCondition(PatternGraph graph)
	{
		// An element counts as conditioned if it has a properties condition or an ids condition
		// with a non-null id set; the scan stops at the first such element.
		ReadOnlyIterator iter = graph.getElementsIterator();
		while( iter.hasNext())
		{
			PatternElement patternElement = (PatternElement) iter.next();
			if (patternElement.getCondition().hasPropertiesCondition() == true)
			{
				return true;
			}
			
			if (patternElement.getCondition().getIdsCondition() != null && patternElement.getCondition().getIdsCondition().getIds() != null)
			{
				return true;
			}
		}
		return false;
	}

}
