/*
 * Builds topology filters for a pattern that may contain cycles. It visits every pattern node and
 * hands each link that getLinksBySource lists for that node, together with the node at the link's
 * other end, to the inherited setTopologyFilter. Because every node is visited, the starting node
 * does not limit which links get filters: in a pattern A→B, B→C, C→A, all three links are
 * processed. Filters are plain SelectorTopologyEnrichFilter instances, also given the link's
 * element number.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.impl;

import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.DfsModel;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.DfsSelector;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.filter.impl.SelectorTopologyEnrichFilter;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

class SelectorsCyclicBuilderImpl extends AbstractSelectorsBuilder {

    protected SelectorTopologyEnrichFilter createTopologyFilter(DfsModel model, DfsSelector nextSelector, int minNeighbors, PatternLink connectedLink, PatternNode neighbor, int linkDirection) {
        SelectorTopologyEnrichFilter topologyFilter =
                new SelectorTopologyEnrichFilter(model, nextSelector, minNeighbors, connectedLink, neighbor, connectedLink.getElementNumber(), linkDirection);
        return topologyFilter;
    }

    /**
     * The starting node number is not consulted. Links are processed in the order of the pattern
     * graph's node iterator, so no visited tracking is needed.
     */
    protected void setTopologyFilters(Map selectorsMap, PatternGraph patternGraph, DfsModel model, PatternElementNumber startingNode) {
		ReadOnlyIterator iter = patternGraph.getNodeNumbersIterator();
		while (iter.hasNext()) {
            PatternElementNumber nodeID = (PatternElementNumber) iter.next();
            PatternNode node = patternGraph.getNode(nodeID);
            Collection connectedLinks = patternGraph.getLinksBySource(nodeID);
            setTopologyFilters(selectorsMap, patternGraph, node, connectedLinks, model);
        }

    }

    private void setTopologyFilters(Map selectorsMap, PatternGraph patternGraph, PatternNode node, Collection connectedLinks, DfsModel model) {
        for (Iterator iter = connectedLinks.iterator(); iter.hasNext();) {
            PatternLink connectedLink = (PatternLink) iter.next();
            // The neighbor is the link's other end relative to the current node, so the filter is
            // set from this node toward the neighbor.
            PatternNode neighbor = patternGraph.getNode(connectedLink.getTheOtherEnd(node.getElementNumber()));
            setTopologyFilter(selectorsMap, node, neighbor, connectedLink, model);
        }
    }
}
