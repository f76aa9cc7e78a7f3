/*
 * Builds topology filters for a linear calculation. It walks the pattern depth-first from the
 * starting node, following the links that getLinksBySource lists for each node. Inside the walk, a
 * node already in the shared visited list is not entered again, so a link leading back to it gets
 * no filter. In a pattern A→B, B→C, C→A started at A, filters go on A→B and B→C only. Filters are
 * SelectorTopologyEnrichFilterForLinearCalc instances.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.impl;

import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.DfsModel;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.DfsSelector;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.filter.impl.SelectorTopologyEnrichFilter;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.filter.impl.SelectorTopologyEnrichFilterForLinearCalc;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class SelectorsLinearBuilderImpl extends AbstractSelectorsBuilder {

    protected SelectorTopologyEnrichFilter createTopologyFilter(DfsModel model, DfsSelector nextSelector, int minNeighbors, PatternLink connectedLink, PatternNode neighbor, int linkDirection) {
        SelectorTopologyEnrichFilter topologyFilter =
                new SelectorTopologyEnrichFilterForLinearCalc(model, nextSelector, minNeighbors, connectedLink, neighbor, connectedLink.getElementNumber(), linkDirection);
        return topologyFilter;
    }

    protected void setTopologyFilters(Map selectorsMap, PatternGraph patternGraph, DfsModel model, PatternElementNumber startingNodeNumber) {
        List visitedObjects = new LinkedList();
        PatternNode startingNode = patternGraph.getNode(startingNodeNumber);
        // The start is marked first so that no branch re-enters it through a link pointing back.
        visitedObjects.add(startingNode);

		Collection connectedLinks = patternGraph.getLinksBySource(startingNodeNumber);
        // Links from the starting node are handled without a visited check, so each one always
        // gets a filter before its branch is walked. All branches share one visited list, so a
        // later branch skips nodes an earlier branch already reached.
        for (Iterator iter = connectedLinks.iterator(); iter.hasNext();) {
            PatternLink link = (PatternLink) iter.next();
            PatternNode nextNode = patternGraph.getNode(link.getTheOtherEnd(startingNodeNumber));
            setTopologyFilter(selectorsMap, startingNode, nextNode, link, model);
            buildFilersFromObject(selectorsMap, patternGraph, model, nextNode, visitedObjects);
        }

    }

    private void buildFilersFromObject(Map selectorsMap, PatternGraph patternGraph, DfsModel model, PatternNode node, List visitedObjects) {
        // The node is marked on entry, before its links are followed, so a cycle back to it during
        // the recursion is cut.
        visitedObjects.add(node);
        Collection connectedLinks = patternGraph.getLinksBySource(node.getElementNumber());
        for (Iterator iter = connectedLinks.iterator(); iter.hasNext();) {
            PatternLink link = (PatternLink) iter.next();
            PatternNode nextNode = patternGraph.getNode(link.getTheOtherEnd(node.getElementNumber()));
            // Nodes are compared with equals against the list. The filter is set before recursing,
            // so filters are added in depth-first order moving outward from the start.
            if (!visitedObjects.contains(nextNode)) {
                setTopologyFilter(selectorsMap, node, nextNode, link, model);
                buildFilersFromObject(selectorsMap, patternGraph, model, nextNode, visitedObjects);
            }
        }

    }
}
