package com.melsaro.topaz.cmdb.server.tql.calculator.incremental.splitter.impl;

import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.NodeLinkGroup;
import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.NodeLinkGroups;
import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.PatternGraphs;
import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.PatternNodes;
import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.impl.IncrementalDataCollectionsFactory;
import com.melsaro.topaz.cmdb.server.tql.definition.impl.PatternGraphUtils;
import com.melsaro.topaz.cmdb.shared.common.expression.ExpressionElement;
import com.melsaro.topaz.cmdb.shared.common.expression.LogicalExpression;
import com.melsaro.topaz.cmdb.shared.common.expression.LogicalOperator;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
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
 * This analyzer works amongst cycle pattern graphs.
 * 
 *
 */
public class CyclePatternGraphAnalyzerImpl {

    public static final int DEFAULT_ELEMENT_NUMBER = 999999;
    
    
    /**
     * Returns the element number of the single cycle node that has a link group with fewer than 2
     * required links. Returns null when no node qualifies or when more than one does.
     */
    public static PatternElementNumber findCycleNodeToBreak(PatternGraph cycle){
        PatternNode nodeToBreak = null;
        ReadOnlyIterator cycleNodeIter = cycle.getNodesIterator();
        while (cycleNodeIter.hasNext()){
            PatternNode cycleNode = (PatternNode)cycleNodeIter.next();
            NodeLinkGroups linkGroups = getNodeLinkGroups(cycleNode);
            //allright, we now have the link groups created by the node.
            //what we would like is to find a cut node that has a group with fewer than 2 required links
            boolean openNode = false;
            //check for the condition : node with a group of links that contains fewer than 2 required links
            for (Iterator groupIter = linkGroups.iterator(); groupIter.hasNext();){
                NodeLinkGroup linkGroup = (NodeLinkGroup)groupIter.next();
                // A group with 0 or 1 required links makes the node open. One such group is
                // enough, and later groups cannot clear the flag.
                if (2 > linkGroup.getRequiredLinks().size()){
                    openNode = true;                    
                }               
            }
            if (openNode){
                if (null == nodeToBreak){
                   nodeToBreak = cycleNode;                   
                }
                else{
                    //we have more than one breakable node so none should be chosen
                    return null;
                }
            }           
        }
        return (null == nodeToBreak) ? null : nodeToBreak.getElementNumber();
    }


    
    /**
     * Builds one NodeLinkGroup per inner list returned by getlinkgroups(false), keeping that
     * list's order.
     */
    public static NodeLinkGroups getNodeLinkGroups(PatternNode node){
        List linkListOfLists = node.getLinksCondition().getlinkgroups(false);
        NodeLinkGroups linkGroups = IncrementalDataCollectionsFactory.createNodeLinkGroups();
        for (Iterator iter = linkListOfLists.iterator(); iter.hasNext();){
            List list = (List)iter.next();
            //On this list there will be 2 forms of lists:
            //any List that is made up out of subexpression elements, will be a list that is made
            //up out of ORs, meaning that all of these links must come before the list in line and after
            //but any other lists, will required one of them. the reason being because of the conjunction rule
            NodeLinkGroup linkGroup = IncrementalDataCollectionsFactory.createNodeLinkGroup(list, node);
            linkGroups.add(linkGroup);
        }
        return linkGroups;
    }
    
    /**
     * This method will take a conjunctive simple pattern and handle that pattern
     * by decomposing it into simple cycles.
     * @param graph
     */
    public static PatternGraphs findSimpleClosedCycledGraphs(PatternGraph graph){
        // Returns every simple cycle found, whether closed or not; isClosedCycle is not applied
        // here.
        PatternGraphs simpleCycles = decomposeIntoAllPossibleCycles(graph);
        return simpleCycles;
    }
    
    /**
     * Checks whether every node of the given simple cycle has a conjunctive links condition.
     */
    public static boolean isClosedCycle(PatternGraph simpleCycle){
        boolean closedCycle = true;
        // The loop stops at the first node whose links condition is not conjunctive.
        for (ReadOnlyIterator nodeIter = simpleCycle.getNodesIterator(); nodeIter.hasNext() && closedCycle;){
            PatternNode node = (PatternNode)nodeIter.next();
            // Each node must have exactly 2 links in the given graph; any other count throws
            // rather than returning false.
            Collection incidentLinks = simpleCycle.getLinksBySource(node.getElementNumber());
            //in a simple cycle graph, each node should have 2 links
            if (2 != incidentLinks.size()){
                //in theory, we should never get here
                throw new IllegalArgumentException("The received graph is not simple");
            }
            if (!isConjunction(node.getLinksCondition().getIterator())){
                closedCycle = false;
            }
        }        
        return closedCycle;
    }
    
    /**
     * Walks a links condition, counting variables since the last OR. An OR is accepted only if at
     * least 2 variables or a subexpression directly precede it. Examples: "a AND b OR c AND d"
     * gives true; "a OR b AND c" gives false at the OR with counter 1; an empty expression gives
     * false.
     */
    public static boolean isConjunction(ReadOnlyIterator expressionIter){
        boolean conjunction = true;
        boolean previousSuExpression = false;
        int counter = 0;
        while (expressionIter.hasNext() && conjunction){
            ExpressionElement element = (ExpressionElement)expressionIter.next();
            if (element.isOperator()){
                LogicalOperator oprator = (LogicalOperator)element;
                if (oprator.equals(LogicalOperator.OR)){
                    //the OR has to have at least 2 elements before it - or the previous one is a subexpression
                    if ((2 > counter) && !previousSuExpression){
                        conjunction = false;
                    }
                    else{
                        counter = 0;
                    }
                }
                // Every operator, AND included, clears the subexpression flag. So "(x) AND y OR z"
                // is false, because the OR sees counter 1 and no subexpression directly before it.
                previousSuExpression = false;
            }
            else if (element.isVar()){
               counter++; 
               previousSuExpression = false;
            }
            else if (element.isSubExpression()){
               previousSuExpression = true; 
               LogicalExpression innerExp = (LogicalExpression)element;
               // Inner expressions are checked recursively, and a non-conjunctive one ends the
               // walk. The counter is not changed by a subexpression.
               conjunction = isConjunction(innerExp.getIterator());
            }            
        }
        //if the last is an inner conjunction, then it's conjunction rule is allright, if not, then it should have a leaf element
        return (conjunction && (previousSuExpression || 2 <= counter));
    }

    public static boolean isCycled(PatternGraph graph){
        // Graphs with 0 or 1 nodes are never cycled. This also keeps the next() call below from
        // running on an empty node iterator.
        if(graph.getNodeAmount() <= 1){
            return false;
        }
        
        boolean cycleFound = false;
        PatternElementNumbers nodeNumbersVisited = new PatternElementNumbersSetImpl();
        PatternElementNumbers nodeNumbersToHandle = new PatternElementNumbersSetImpl();
        PatternElementNumbers linkNumbersUsed = new PatternElementNumbersSetImpl();
        // The search starts from the first node, so only that node's connected component is
        // examined.
        PatternElementNumber patternNodeNumberToStart = (PatternElementNumber)graph.getNodeNumbersIterator().next();

        nodeNumbersToHandle.addElementId(patternNodeNumberToStart);

        while (!nodeNumbersToHandle.isEmpty() && !cycleFound){
            PatternElementNumber nodeNumber = (PatternElementNumber)nodeNumbersToHandle.getElementIdsIterator().next();
            nodeNumbersToHandle.remove(nodeNumber);
            nodeNumbersVisited.addElementId(nodeNumber);
            Collection incidentLinks = graph.getLinksBySource(nodeNumber);
            for (Iterator iter = incidentLinks.iterator(); iter.hasNext();){
                PatternLink patternLink = (PatternLink)iter.next();
                //if we have not used this link, we will and then handle it accordingly.
                if (!linkNumbersUsed.contains(patternLink.getElementNumber())){
                    linkNumbersUsed.addElementId(patternLink.getElementNumber());
                    PatternElementNumber otherEndNumber = patternLink.getTheOtherEnd(nodeNumber);
                    //if we have new node on the other end of the link, then we will check it in the following manner:
                    if (!nodeNumber.equals(otherEndNumber)) {
                        if (!nodeNumbersVisited.contains(otherEndNumber) &&
                                !nodeNumbersToHandle.contains(otherEndNumber)){
                            //the node we have is new - just add it, so we later on will visit it.
                            nodeNumbersToHandle.addElementId(otherEndNumber);
                        }
                        else{
                            //here we have the cycle option
                            cycleFound = true;
                        }
                    }
                }
            }
        }
        
        return cycleFound;
    }
    
    /**
     * Runs a DFS from every node of the pruned graph that no earlier search reached. The path list
     * alternates node and link numbers, starting with a node.
     */
    public static PatternGraphs decomposeIntoAllPossibleCycles(PatternGraph originalReorderedGraph) {
        PatternGraphs cycles = IncrementalDataCollectionsFactory.createPatternGraphsListImpl();
        List path = new ArrayList();
        PatternNodes visitedNodes = IncrementalDataCollectionsFactory.createPatternNodesSetImpl();
        PatternGraph graph = PatternGraphUtils.removeSingeDegreeVerteces(originalReorderedGraph);
        
        // collect all node numbers of the original graph
        PatternElementNumbers nodeNumbers = PatternElementNumberFactory.createElementNumbersSetImpl();
        // Node numbers come from the unpruned graph so that createPartialGraph can tell nodes from
        // links. Any number not in this set is removed as a link.
        for (ReadOnlyIterator nodeNumIter = originalReorderedGraph.getNodeNumbersIterator(); nodeNumIter.hasNext();) {
            PatternElementNumber nodeNumber = (PatternElementNumber) nodeNumIter.next();
            nodeNumbers.addElementId(nodeNumber);
        }

        // for each node
        ReadOnlyIterator nodeIter = graph.getNodesIterator();
        while (nodeIter.hasNext()) {
            PatternNode node = (PatternNode) nodeIter.next();
            if (!visitedNodes.contains(node)){
                // append that node to the path
                path.add(node.getElementNumber());
                visitedNodes.add(node);
    
                // start the DFS
                searchDFS(graph, path, cycles, visitedNodes, nodeNumbers);
            }
        }
        // now 'cycles' holds all cycles found
        return cycles;
    }

    /**
     * Precondition: path ends with the current node number. An empty path returns at once. Every
     * simple path from the start node is enumerated.
     */
    public static void searchDFS(PatternGraph originalGraph, List path, PatternGraphs cycles,
            PatternNodes visitedNodes, PatternElementNumbers nodeNumbers) {
        PatternElementNumber nodeNumber;
        if (path.size() > 0) {
            nodeNumber = (PatternElementNumber) path.get(path.size() - 1);
        } else {
            return;
        }

        Collection incidentLinks = originalGraph.getLinksBySource(nodeNumber);
        // for every incident link out of the last node in the path
        for (Iterator linkIter = incidentLinks.iterator(); linkIter.hasNext();) {
            PatternLink incidentLink = (PatternLink) linkIter.next();
            // if the link is not in the path already
            if (!path.contains(incidentLink.getElementNumber())) {
                PatternElementNumber otherEndNumber = incidentLink.getTheOtherEnd(nodeNumber);
                // avoid self loops
                if (!nodeNumber.equals(otherEndNumber)) {
                    // if the other end of the link is already in the path
                    if (path.contains(otherEndNumber)) {
                        // we found a cycle, capture it
                        int startIndex = path.indexOf(otherEndNumber);
                        // Example: with path [n1, l1, n2, l2, n3] and link l3 back to n1,
                        // startIndex is 0 and endIndex is 5. subList(0, 6) is [n1, l1, n2, l2, n3,
                        // l3], which is the whole cycle without the repeated n1.
                        int endIndex = path.size();
                        // extend the path temporarily with the new link and node
                        path.add(endIndex, incidentLink.getElementNumber());
                        path.add(endIndex + 1, otherEndNumber);

                        PatternGraph cycle = createPartialGraph(originalGraph, path.subList(startIndex, endIndex + 1),
                                nodeNumbers);
                        // to avoid double cycles, don't add cycles that are already in cycles
                        if (!cycles.contains(cycle)) {
                            cycles.add(cycle);
                        }
                        // remove the link and node from the path
                        path.remove(endIndex + 1);
                        path.remove(endIndex);
                    } else { // the other end of the link is not in the path
                        int size = path.size();
                        // add the link and node to the path
                        path.add(size, incidentLink.getElementNumber());
                        path.add(size + 1, otherEndNumber);
                        // again, search forward
                        visitedNodes.add(originalGraph.getNode(otherEndNumber));
                        searchDFS(originalGraph, path, cycles, visitedNodes, nodeNumbers);
                        // remove the link and node from the path
                        path.remove(size + 1);
                        path.remove(size);
                    }
                }
            }
        }
    }





    /**
     * Builds a modifiable graph from originalGraph and removes every element whose number is not
     * on path.
     */
    public static PatternGraph createPartialGraph(PatternGraph originalGraph, List path,
            PatternElementNumbers nodeNumbers) {
        ModifiablePatternGraph cycle = PatternGraphFactory.createModifiableGraph(originalGraph);
        // remove every element that is not on the path
        ReadOnlyIterator elementNumIter = originalGraph.getElementNumbersIterator();
        while (elementNumIter.hasNext()) {
            PatternElementNumber elementNumber = (PatternElementNumber) elementNumIter.next();
            if (!path.contains(elementNumber)) {
                if (nodeNumbers.contains(elementNumber)){  // remove nodes
                    cycle.removeNode(elementNumber);
                } else { // remove links
                    cycle.removeLink(elementNumber);
                }
            }
        }
        return cycle;
    }







    
}
