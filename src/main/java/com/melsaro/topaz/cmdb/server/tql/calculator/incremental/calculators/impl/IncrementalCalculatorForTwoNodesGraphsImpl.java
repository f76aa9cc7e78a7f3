/*
 * Builds an incremental result for one graph of two nodes and a link straight from the filtered
 * model events, without dispatching any calculation. It scans the graph's element numbers once to
 * pick out nodes and the link, then copies matching events into a new modifiable result: objects
 * for each node whose links condition is absent or independent, and links together with their end
 * objects.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.incremental.calculators.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.calculators.IncrementalCalculator;
import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.CalculationData;
import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.PatternGraphs;
import com.melsaro.topaz.cmdb.server.tql.operation.command.TqlCalculationDispatcher;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.server.tql.result.impl.TqlResultServerFactory;
import com.melsaro.topaz.cmdb.server.tql.result.utils.impl.TqlResultServerUtils;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public class IncrementalCalculatorForTwoNodesGraphsImpl implements IncrementalCalculator {

	public TqlResult caluclate(PatternGraphs coupledGraphs,
			TqlResult requiredElements, CalculationData calculationData, TqlCalculationDispatcher calculationDispatcher) {
		//assuming there is only one graph
		PatternGraph graph = coupledGraphs.get(0);
		PatternNode nodeA = null;
		PatternNode nodeB = null;
		PatternLink link = null;
		ReadOnlyIterator elementNumberIter = graph.getElementNumbersIterator();
		//get the nodes and the link
		while (elementNumberIter.hasNext()) {
			PatternElementNumber elementNumber = (PatternElementNumber) elementNumberIter.next();
			if (graph.isNode(elementNumber)) {
				// The first node seen becomes nodeA and every later node overwrites nodeB, so with
				// three or more nodes only the first and the last are kept.
				if (nodeA == null) {
					nodeA = graph.getNode(elementNumber);
				}else {
					nodeB = graph.getNode(elementNumber);
				}
					
			}else {
				// Any element that is not a node is taken as the link; if several appear, the last
				// one read wins.
				link = graph.getLink(elementNumber);
			}
		}
		
		TqlModifiableResult result = TqlResultServerFactory.createModifiableResult();
		//handle node A
		
		if (nodeA != null) {

			// A node with no links condition counts as independent; otherwise its isIndependend
			// flag decides.
			boolean isNodeAIndependent = (nodeA.getLinksCondition() == null ? true : nodeA.getLinksCondition().isIndependend());
			// Objects are copied only when the node is independent and the filtered events hold an
			// entry for its element number; a dependent node receives objects only through the
			// link step below.
			if (isNodeAIndependent && calculationData.getFilteredModelEvents().containsElementNumber(nodeA.getElementNumber())) {
				ModelObjects objects = calculationData.getFilteredModelEvents().getObjects(nodeA.getElementNumber());
				result.addObjects(nodeA.getElementNumber(), objects);
			}
			
		}
		//handle node B
		if (nodeB != null) {
			boolean isNodeBIndependent = (nodeB.getLinksCondition() == null ? true : nodeB.getLinksCondition().isIndependend());
			if (isNodeBIndependent && calculationData.getFilteredModelEvents().containsElementNumber(nodeB.getElementNumber())) {
				ModelObjects objects = calculationData.getFilteredModelEvents().getObjects(nodeB.getElementNumber());
				result.addObjects(nodeB.getElementNumber(), objects);
			}
		}
		
		//handle link
		if (link != null && calculationData.getFilteredModelEvents().containsElementNumber(link.getElementNumber())) {
			ModelLinks links  = calculationData.getFilteredModelEvents().getLinks(link.getElementNumber());
			result.addLinks(link.getElementNumber(), links);
			ModelObjects end1Objects = TqlResultServerUtils.getEnd1Objects(links);
			ModelObjects end2Objects = TqlResultServerUtils.getEnd2Objects(links);
			result.addObjects(link.getEnd1Number(), end1Objects);
			result.addObjects(link.getEnd2Number(), end2Objects);
		}
		
		// Returned as built, even when no branch above added anything.
		return result;
	}
	
	
}
