package com.melsaro.topaz.cmdb.server.tql.calculator.incremental.splitter.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.MultiNode;
import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.MultiNodes;
import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.NodeLinkGroup;
import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.NodeLinkGroups;
import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.PatternGraphs;
import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.PatternLinks;
import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.PatternNodes;
import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.impl.IncrementalDataCollectionsFactory;
import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.splitter.PatternSplitterForIncremental;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.common.expression.LogicalOperator;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableNodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.NodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PatternConditionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternGraphFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumbers;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumbersSetImpl;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * @see PatternSplitterForIncremental
 * 
 */
public class PatternSplitterForIncrementalImpl implements PatternSplitterForIncremental {
    
    private String _patternName;
    private PatternGraph _patternGraph;
    private MultiNodes _multiNodes;
    private PatternGraphs _patternGraphSet;
    private PatternElementNumbers _exteranlLinkNumbers;
    
    private static Log _incrementalSplitterLog = CmdbLogFactory.getIncrementalSplitterLog();
    
    /**
     * @param patternGraph the pattern graph to split
     * @param patternName the name of the pattern, used for logging
     */
    PatternSplitterForIncrementalImpl(PatternGraph patternGraph, String patternName) {
        // Set first so that a null graph fails with IllegalArgumentException here, before
        // getNodeAmount is called on it.
        setPatternGraph(patternGraph);
        setPatternName(patternName);
        // The node amount only sizes the collection. It is filled in
        // initializeMultiNodesCollection.
        setMultiNodes(IncrementalDataCollectionsFactory.createMultiNodes(patternGraph.getNodeAmount()));
        setPatternGraphSet(IncrementalDataCollectionsFactory.createPatternGraphsListImpl());
        setExteranlLinkNumbers(PatternElementNumberFactory.createElementNumbersSetImpl());
    }

    /**
     * @see com.melsaro.topaz.cmdb.server.tql.calculator.incremental.splitter.PatternSplitterForIncremental#splitPattern()
     */
    public void splitPattern() {
        // Order matters: external links must be known before unifyMultiNodes skips them, and multi
        // nodes must exist before links can merge them. Each call appends to the same collections,
        // which are never cleared here, so a second call would add duplicate multi nodes and
        // graphs.
        long splitterStartTime = System.currentTimeMillis();
            
        findExternalLinks();
        initializeMultiNodesCollection();
        unifyMultiNodes();
        constructPatternGraphSet();
        
        // The message is built only when DEBUG is on, because it walks every node of every graph.
        if (_incrementalSplitterLog.isDebugEnabled()) {
            writeToLog (splitterStartTime);
        }
    }

    /**
     * this method writes to log a DEBUG message with the nodes of each graph created by the splitter 
     * and also the time it took the splitter to complete its work.
     * 
     * @param splitterStartTime the time of the beginning of the operation
     */
    private void writeToLog(long splitterStartTime) {
        String errorMsg = new StringBuffer()
            .append("Pattern: ")
            .append(this.getPatternName())
            .append("\t")
            .append("Time: ")
            .append(System.currentTimeMillis() - splitterStartTime).toString();
 
        int counter = 0;
        // Graphs are numbered from 1 in the log, in iteration order.
        Iterator graphIter = this.getPatternGraphs().getPatternGraphIterator();
        while (graphIter.hasNext()) {
            counter++;
            PatternGraph graph = (PatternGraph)graphIter.next();
            errorMsg = errorMsg.concat(new StringBuffer()
                    .append("\nGraph number:")
                    .append(counter)
                    .append("\tNodes Present:").toString());
            
            ReadOnlyIterator nodeIterator = graph.getNodesIterator();
            while (nodeIterator.hasNext()) {
                PatternNode node = (PatternNode)nodeIterator.next();
                errorMsg = errorMsg.concat(
                        new StringBuffer()
                        .append("\n\t")
                        .append(node.getElementNumber().getNumber())
                        .append(" >>> ")
                        .append(node.getCondition().getClassCondition().getClassName()).toString());
            }
            errorMsg = errorMsg.concat("\n*******");
        }
        errorMsg = errorMsg.concat("\n||||||||||||||||||||||||||||||||||||||||||||||");
        _incrementalSplitterLog.debug(errorMsg);
    }

    /**
	 * iterates through all the links of the pattern and for each link checks
	 * whether it can be used to connect the two given nodes
	 * 
	 * @param n1 multi node 1
	 * @param n2 multi node 2
	 * @return the links that connect the two multi nodes
	 */
    private PatternLinks findConnectingLinks(MultiNode n1, MultiNode n2) {
        PatternLinks connectingLinks = IncrementalDataCollectionsFactory.createPatternLinksSetImpl();
        ReadOnlyIterator linkIterator = getPatternGraph().getLinksIterator();
        
        while (linkIterator.hasNext()) {
            PatternLink link = (PatternLink) linkIterator.next();
            if (isConnectingLink(link, n1, n2)) {
                connectingLinks.add(link);
            }
        }
        
        return connectingLinks;
    }

    /**
	 * checks whether the given link can be used to connect the two given nodes
	 * 
	 * @param link
	 * @param n1
	 * @param n2
	 * @return true if the link can do it
	 */
    private boolean isConnectingLink(PatternLink link, MultiNode n1, MultiNode n2) {
        PatternNode end1 = getPatternGraph().getNode(link.getEnd1Number());
        PatternNode end2 = getPatternGraph().getNode(link.getEnd2Number());

        // Both orientations are checked, so the link's direction does not matter when joining
        // multi nodes.
        if (n1.containsNode(end1) && n2.containsNode(end2)) {
            return true;
        }

        if (n1.containsNode(end2) && n2.containsNode(end1)) {
            return true;
        }

        return false;
    }
    
    /**
     * The method goes over the links of the pattern and tries to combine the multi-nodes 
     * into bigger ones according to the found links
     */
    @SuppressWarnings("unchecked")
    private void unifyMultiNodes() {
        List linksToConnect = new ArrayList(getPatternGraph().getLinkAmount());

        ReadOnlyIterator linkIter = getPatternGraph().getLinksIterator();
        while (linkIter.hasNext()) {
            PatternLink link = (PatternLink) linkIter.next();

            // External links never merge multi nodes.
            if (!getExteranlLinkNumbers().contains(link.getElementNumber())) {
                linksToConnect.add(link);
            }
        }

        // Each pass removes at least the link at index 0, so the loop ends. Example: nodes 1, 2, 3
        // with links a(1-2) and b(2-3) start as [{1},{2},{3}]. Link a merges index 1 into 0,
        // giving [{1,2},{3}]. Link b then merges index 1 into 0, giving [{1,2,3}].
        while (linksToConnect.size() > 0) {
            PatternLink link = (PatternLink) linksToConnect.get(0);

            int indexA = findLinkEnd(link.getEnd1Number());
            int indexB = findLinkEnd(link.getEnd2Number());

            if (indexA != indexB) {
                MultiNode n1 = getMultiNodes().getMultiNode(indexA);
                MultiNode n2 = getMultiNodes().getMultiNode(indexB);
                PatternLinks connectingLinks = findConnectingLinks(n1, n2);

                // The current link always joins n1 and n2, so it is in connectingLinks and is
                // removed below, and the loop makes progress. findConnectingLinks scans every
                // link, so links marked external that join the same two multi nodes are passed to
                // the merge as well.
                getMultiNodes().getMultiNode(indexA).unifyMultiNodes(getMultiNodes().getMultiNode(indexB), connectingLinks);
                // Removing indexB shifts later multi nodes down, which is why findLinkEnd looks up
                // indexes again on every pass instead of keeping them.
                getMultiNodes().removeMultiNode(indexB);

                linksToConnect.removeAll(connectingLinks);
            } else {
                // Both ends already share a multi node, including a link from a node to itself, so
                // this link adds nothing.
                linksToConnect.remove(0);
            }
        }
    }

    /**
     * find the multi node index which contains the node with the elementNumber that was received
     * 
     * @param elementNumber a pattern element number of some node to search multi node containing it
     * @return the multi node index in the list which contains the node with the given element number
     */
    private int findLinkEnd(PatternElementNumber elementNumber) {
        for (int i = 0; i < getMultiNodes().size(); i++) {
            MultiNode multiNode = getMultiNodes().getMultiNode(i);
            if (multiNode.containsNode(getPatternGraph().getNode(elementNumber))) {
                return i;
            }
        }

        // Every node gets its own multi node in initializeMultiNodesCollection, and merging only
        // combines them, so this is reached only for a number that is not a node of the pattern.
        throw new IllegalArgumentException("Failed to find multi node which contains the node's element number received");
    }
    
    /**
     * iterates over all links and marks as external the links whose low cardinality allows zero at both ends
     */
    @SuppressWarnings("unchecked")
    private void findExternalLinks() {
        ReadOnlyIterator linkNumIter = getPatternGraph().getLinkNumbersIterator();

        while (linkNumIter.hasNext()) {
            PatternElementNumber linkNumber = (PatternElementNumber) linkNumIter.next();
            PatternLink patternLink = getPatternGraph().getLink(linkNumber);

            PatternNode end1 = getPatternGraph().getNode(patternLink.getEnd1Number());
            PatternNode end2 = getPatternGraph().getNode(patternLink.getEnd2Number());

            NodeLinksCondition end1LinksCondition = end1.getLinksCondition();
            NodeLinksCondition end2LinksCondition = end2.getLinksCondition();

            boolean end1ZeroCardinality = end1LinksCondition.isLinkWithLowZeroCadinality(linkNumber);
            boolean end2ZeroCardinality = end2LinksCondition.isLinkWithLowZeroCadinality(linkNumber);

            // A link is external only when both of its ends allow zero occurrences. If only one
            // end allows zero, the link stays internal and takes part in merging.
            if (end1ZeroCardinality && end2ZeroCardinality) {
                getExteranlLinkNumbers().addElementId(linkNumber);
            }
        }
    }
    
    /**
     * creates a multiNode for each node in the PatternGraph, holding the node's link groups.
     */
    @SuppressWarnings("unchecked")
    private void initializeMultiNodesCollection() {
        ReadOnlyIterator nodeIter = getPatternGraph().getNodesIterator();
        while (nodeIter.hasNext()) {
            PatternNode patternNode = (PatternNode) nodeIter.next();
            
            NodeLinkGroups linkGroups = IncrementalDataCollectionsFactory.createNodeLinkGroups();
            // A node with no links condition keeps an empty group list and gets its single-node
            // graph in constructPatternGraphSet instead.
            if (patternNode.getLinksCondition() != null) {
                //Get all the pure AND groups from the node condition
                List linkListOfLists = patternNode.getLinksCondition().getlinkgroups(false);
    
                for (Iterator iter = linkListOfLists.iterator(); iter.hasNext();) {
                    List list = (List)iter.next();
                    //create a NodeLinksGroup for each link group
                    NodeLinkGroup linkGroup = IncrementalDataCollectionsFactory.createNodeLinkGroup(list, patternNode);
                    
                    // a group without required links is covered by a graph of the node alone
                    if (linkGroup.getRequiredLinks().isEmpty()) {
                        addSingleNodeGraph(patternNode);
                    }
                    linkGroups.add(linkGroup);
                }
            }

            MultiNode multiNode = IncrementalDataCollectionsFactory.createMultiNode(getPatternGraph(), patternNode, linkGroups);
            getMultiNodes().add(multiNode);
        }
    }
    
    /**
     * creates a PatternGraph for each group gotten from the multi nodes.
     */
    @SuppressWarnings("unchecked")
    private void constructPatternGraphSet() {
        //iterate through the multi nodes collection
        for (int i = 0; i < getMultiNodes().size(); i++) {
            MultiNode multiNode = getMultiNodes().getMultiNode(i);
            if (multiNode.getLinkGroups().size() > 0) {
                for (Iterator iter = multiNode.getNodeLinkGroupsIterator(); iter.hasNext();) {
                    NodeLinkGroup linkGroup = (NodeLinkGroup) iter.next();
                    PatternGraph graph = createGraph(linkGroup.getRequiredLinks());
                    if (graph != null) {
                        getPatternGraphs().add(graph);
                    }
                }
            } else {
                PatternNodes nodes = multiNode.getPatternNodes();
                if (nodes.size() > 1) {
                    // A multi node without link groups is expected to hold exactly one node, which
                    // then gets a graph of its own.
                    throw new IllegalStateException("Multi node with more than one node but with no link groups");
                }
                
                PatternNode node = (PatternNode) nodes.iterator().next();
                addSingleNodeGraph(node);
            }

        }
    }

    /**
     * creates a new graph using the links' numbers that were received and the nodes bound
     * with those links to the original pattern.
     * @param patternLinkNumbers the links to construct the new pattern graph around them.
     * @return the new PatternGraph to be added to the Set of graphs to be used to calculate them, or null if no links were received.
     */
    private PatternGraph createGraph(PatternElementNumbers patternLinkNumbers) {
    	ModifiablePatternGraph graph = null;
    	
    	// With no links there are no nodes either, so null is returned and the caller skips it.
    	if (patternLinkNumbers.size() > 0) {
            graph = PatternGraphFactory.createModifiableGraph();
            // These are sets, so an end shared by several links is added to the graph once.
            PatternElementNumbers nodeNumbers = new PatternElementNumbersSetImpl();
            PatternElementNumbers linkNumbers = new PatternElementNumbersSetImpl();
            
            //iterate over links and add their ends (the nodes) to the node numbers.
            for (Iterator iter = patternLinkNumbers.getElementIdsIterator(); iter.hasNext();) {
                PatternElementNumber linkNumber = (PatternElementNumber) iter.next();
                PatternLink patternLink = getPatternGraph().getLink(linkNumber);
                linkNumbers.addElementId(linkNumber);
                nodeNumbers.addElementId(patternLink.getEnd1Number());
                nodeNumbers.addElementId(patternLink.getEnd2Number());
            }
    
            for (Iterator iter = nodeNumbers.getElementIdsIterator(); iter.hasNext();) {
                PatternElementNumber nodeNumber = (PatternElementNumber) iter.next();
                // Only links whose source is this node are read, so each kept link's cardinality
                // is set on its source end only. A node that is only a target gets an empty links
                // condition.
                Collection linksCollection = getPatternGraph().getLinksBySource(nodeNumber);
    
                PatternNode node = getPatternGraph().getNode(nodeNumber);
                ModifiableNodeLinksCondition nodeLinksCondition = PatternConditionFactory.createNodeLinksCondition();
    
                //if there is more than one link added, add a logical "AND" between all the parts.
                boolean first = true;
                
                //create a node linksCondition in which only the wanted links (from the group) are AND'ed
                for (Iterator linkIter = linksCollection.iterator(); linkIter.hasNext();) {
                    PatternLink patternLink = (PatternLink) linkIter.next();
                    PatternElementNumber linkNumber = patternLink.getElementNumber();
                    if (linkNumbers.contains(linkNumber)) {
                        // The AND goes between entries, never before the first one.
                        if (!first) {
                            nodeLinksCondition.addLogicalOperator(LogicalOperator.AND);
                        }
                        // A kept link is required in the sub-graph, so a low cardinality of 0 or
                        // less becomes 1, and a top cardinality of 0 or less is passed as -1.
                        // Example: (0, 0) gives (1, -1), and (2, 5) stays (2, 5).
                        int lowCardinality = node.getLinksCondition().getMinCardinality(linkNumber);
                        int topCardinality = node.getLinksCondition().getLowestTopCardinality(linkNumber);
                        nodeLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(linkNumber.getNumber(),
                                        (lowCardinality > 0) ? lowCardinality : 1,
                                        (topCardinality > 0) ? topCardinality : -1));
                        first = false;
                    }
                }
    
                // The new condition is set on the node from toModifiableNode, not on node itself.
                ModifiablePatternNode modifiableNode = node.toReadOnly().toModifiableNode();
                modifiableNode.setLinksCondition(nodeLinksCondition);
                graph.addNode(modifiableNode);
            }
    
            for (Iterator iter = linkNumbers.getElementIdsIterator(); iter.hasNext();) {
                PatternElementNumber linkNumber = (PatternElementNumber) iter.next();
                PatternLink patternLink = getPatternGraph().getLink(linkNumber);
                graph.addLink(patternLink);
            }
    	}
        return graph;
    }

    /**
     * creates and adds a pattern Graph for a single node
     * 
     * @param node the node to add to the set of graphs to be used to create the cmdb queries
     */
    private void addSingleNodeGraph(PatternNode node) {
        ModifiablePatternNode modifiableNode = node.toReadOnly().toModifiableNode();
        // The single-node graph has no links, so a links condition would refer to links that are
        // absent from it.
        modifiableNode.setLinksCondition(null);
                    
        ModifiablePatternGraph graph = PatternGraphFactory.createModifiableGraph();
        graph.addNode(modifiableNode);
                    
        getPatternGraphs().add(graph);
    }
    
    /**
     * @return Returns the _multiNodes.
     */
    private MultiNodes getMultiNodes() {
        return _multiNodes;
    }
    /**
     * @param multiNodes The multi nodes to set.
     */
    private void setMultiNodes(MultiNodes multiNodes) {
        if (multiNodes == null) {
            throw new IllegalArgumentException("Received null argument");
        }

        this._multiNodes = multiNodes;
    }
    
    /**
     * @return Returns the exteranlLinkNumbers.
     */
    public PatternElementNumbers getExteranlLinkNumbers() {
        // The set is empty until splitPattern has run.
        return _exteranlLinkNumbers;
    }
    /**
     * @param exteranlLinkNumbers The exteranlLinkNumbers to set.
     */
    private void setExteranlLinkNumbers(PatternElementNumbers exteranlLinkNumbers) {
        if (exteranlLinkNumbers == null) {
            throw new IllegalArgumentException("Received null argument");
        }
        
        this._exteranlLinkNumbers = exteranlLinkNumbers;
    }
    /**
     * @param patternGraphSet The patternGraphs to set.
     */
    private void setPatternGraphSet(PatternGraphs patternGraphSet) {
        if (patternGraphSet == null) {
            throw new IllegalArgumentException("Received null argument");
        }
        
        this._patternGraphSet = patternGraphSet;
    }
    /**
     * @return Returns the patternGraphs.
     */
    public PatternGraphs getPatternGraphs() {
        // The collection is empty until splitPattern has run.
        return _patternGraphSet;
    }
    /**
     * @param patternGraph The _patternGraph to set.
     */
    private void setPatternGraph(PatternGraph patternGraph) {
        if (patternGraph == null) {
            throw new IllegalArgumentException("Received null argument");
        }
        
        this._patternGraph = patternGraph;
    }
    /**
     * @return Returns the _patternGraph.
     */
    private PatternGraph getPatternGraph() {
        return _patternGraph;
    }
    /**
     * @return Returns the patternName.
     */
    private String getPatternName() {
        return _patternName;
    }
    /**
     * @param patternName The patternName to set.
     */
    private void setPatternName(String patternName) {
        // Unlike the other setters, null is accepted. The name is used only in the debug message.
        this._patternName = patternName;
    }
}
