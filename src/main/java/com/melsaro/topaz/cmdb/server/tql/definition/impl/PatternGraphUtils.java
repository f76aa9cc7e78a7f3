/*
 * Static helpers over pattern graphs: they make altered copies (pruning nodes with fewer than two
 * outgoing links, keeping a chosen subset of elements, dropping links that carry a function),
 * rewrite each node's links condition into disjunctive normal form, and collect element numbers,
 * function links and per-node cardinality bounds. The normal-form path runs from
 * returnLogicalExpressionAsDNF through createLogicalExpressionTree and createDNFTree, which parse
 * a condition's expression iterator into a tree of ExpressionTreeNode objects. A depth-first walk
 * then turns each root-to-leaf path into one conjunction, and createNodeLinksCondition merges
 * repeated links in each conjunction and writes the OR of the survivors. The class keeps no state
 * of its own, and the parsing methods share one iterator and consume it to its end.
 */
package com.melsaro.topaz.cmdb.server.tql.definition.impl;

import com.melsaro.topaz.cmdb.server.tql.calculator.PatternGraphsSorter;
import com.melsaro.topaz.cmdb.server.tql.calculator.impl.PatternGraphsSorterImpl;
import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.PatternGraphs;
import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.PatternLinks;
import com.melsaro.topaz.cmdb.server.tql.calculator.incremental.datacollections.impl.IncrementalDataCollectionsFactory;
import com.melsaro.topaz.cmdb.shared.common.expression.ExpressionElement;
import com.melsaro.topaz.cmdb.shared.common.expression.LogicalExpression;
import com.melsaro.topaz.cmdb.shared.common.expression.LogicalOperator;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternElement;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.LinkCardinality;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableNodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.NodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PatternConditionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternGraphFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumbers;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class PatternGraphUtils {
    
    public PatternGraphUtils() {
    }
    
    /**
     * Works on a modifiable copy and repeats passes until a full pass marks no node. Each pass
     * first marks every node with fewer than two links leaving it and only then removes the marked
     * nodes. Marking before removing keeps the node iterator from running over a graph that
     * changes under it.
     */
    public static PatternGraph removeSingeDegreeVerteces (PatternGraph originalGraph) {
        ModifiablePatternGraph newGraph = PatternGraphFactory.createModifiableGraph(originalGraph);
        boolean nodeRemovedInLastIteration;
        do{            
            // Reset each pass, so the loop ends only after a pass in which no node qualified.
            nodeRemovedInLastIteration = false;
            PatternElementNumbers elementsToRemove = PatternElementNumberFactory.createElementNumbers();
            ReadOnlyIterator nodeIter = newGraph.getNodesIterator();
            while(nodeIter.hasNext()) {
                PatternNode node = (PatternNode)nodeIter.next();
                Collection incidentLinks = newGraph.getLinksBySource(node.getElementNumber());                
                // Only links whose source is this node are counted, so a node with two incoming
                // links and no outgoing ones counts 0 and is removed.
                if (incidentLinks.size() < 2) {
                    elementsToRemove.addElementId(node.getElementNumber());
                    nodeRemovedInLastIteration = true;
                }
            }
            Iterator elementNumberIter = elementsToRemove.getElementIdsIterator();
            while(elementNumberIter.hasNext()) {                
                PatternElementNumber elementNumber = (PatternElementNumber)elementNumberIter.next();
                newGraph.removeNode(elementNumber);
            }
        }while(nodeRemovedInLastIteration);
        
        return newGraph;
    }
        
    /**
     * Starts from a full modifiable copy and deletes each element whose number is absent from
     * elementNumbers. Numbers in the set that the graph does not contain are ignored, because only
     * the graph's own numbers are visited. An empty set deletes every element.
     */
    public static PatternGraph createPartialGraph(PatternGraph originalGraph, PatternElementNumbers elementNumbers) {
        ModifiablePatternGraph partialGraph = PatternGraphFactory.createModifiableGraph(originalGraph);
        // Iterating the original rather than the copy keeps the loop independent of the removals
        // made on partialGraph.
        ReadOnlyIterator elementNumIter = originalGraph.getElementNumbersIterator();
                
        while(elementNumIter.hasNext()) {
            PatternElementNumber elementNumber = (PatternElementNumber)elementNumIter.next();
            if (!elementNumbers.contains(elementNumber)) {
                // The original still holds every element, so it is asked whether the number is a
                // node before choosing removeNode or removeLink.
                if (originalGraph.isNode(elementNumber)) {
                    partialGraph.removeNode(elementNumber);
                }else {
                    partialGraph.removeLink(elementNumber);
                }
            }
        }
        
        return partialGraph;
    }
        
    /**
     * Copies the graph and, node by node, replaces each non-null links condition with the rebuild
     * from returnLogicalExpressionAsDNF. Nodes without a links condition are skipped. The first
     * node that fails validateNodeLinksCondition aborts the whole call with IllegalStateException,
     * so no partly rewritten graph is returned.
     */
    public static ModifiablePatternGraph reorderAllNodeLinksConditions(PatternGraph originalGraph) {
        ModifiablePatternGraph modifiedGraph = PatternGraphFactory.createModifiableGraph(originalGraph);
        ReadOnlyIterator nodeNumberIter = modifiedGraph.getNodeNumbersIterator();
        
        while(nodeNumberIter.hasNext()) {
            PatternElementNumber nodeNumber = (PatternElementNumber)nodeNumberIter.next();
            ModifiablePatternNode patternNode = modifiedGraph.getModifiableNode(nodeNumber);
            if (patternNode.getModifiableLinksCondition() == null) continue;
            
            ModifiableNodeLinksCondition newLinksCondition = returnLogicalExpressionAsDNF(patternNode.getModifiableLinksCondition());
            // Outgoing links are read from originalGraph here, not from the modified copy.
            if (validateNodeLinksCondition(originalGraph, patternNode ,newLinksCondition)) {
                patternNode.setLinksCondition(newLinksCondition);
            }else {
                throw new IllegalStateException("Pattern node:" +patternNode.getElementNumber()+" has invalid node links condition");
            }
        }        
        return modifiedGraph;
    }
    
    /**
     * Collects the numbers of all links leaving node, then strikes off each link id named by a
     * LinkCardinality variable of node.getLinksCondition(). Returns true only when every outgoing
     * link was struck off. Links named in the condition but not leaving the node do not affect the
     * result, and a node with no outgoing links returns true. Example: outgoing links 7 and 9 with
     * variables only for 7 leaves 9, giving false.
     */
    public static boolean validateNodeLinksCondition(PatternGraph graph, PatternNode node, NodeLinksCondition linksCondition) {
        Collection linksCollection = graph.getLinksBySource(node.getElementNumber());
        PatternElementNumbers linkNumbers = PatternElementNumberFactory.createElementNumbers();
        
        Iterator linkIter = linksCollection.iterator();
        while(linkIter.hasNext()) {			
            PatternLink patternLink = (PatternLink)linkIter.next();
            linkNumbers.addElementId(patternLink.getElementNumber());
        }
        
        ReadOnlyIterator varIter = node.getLinksCondition().getVariableIterator();
        // Also stops as soon as the set is empty, since no further removal can change the answer.
        while(varIter.hasNext() && !linkNumbers.isEmpty()) {
            // The cast expects every variable of a links condition to be a LinkCardinality.
            LinkCardinality cardinality = (LinkCardinality)varIter.next();
            linkNumbers.remove(cardinality.getLinkElementId());
        }

        return linkNumbers.isEmpty();
    }
    
    /**
     * Flattens the expression into a list of conjunctions, each a List of LinkCardinality terms
     * joined by AND, then rebuilds a new condition as the OR of those conjunctions. Example: A AND
     * (B OR C) flattens to [[A,B],[A,C]] and comes back as (A AND B) OR (A AND C).
     */
    public static ModifiableNodeLinksCondition returnLogicalExpressionAsDNF(NodeLinksCondition originalCondition) { 
        List listOfConjunctions = transformExpressionToListOfConjunctions(originalCondition.getIterator());
        
        ModifiableNodeLinksCondition modifiedCondition = createNodeLinksCondition(listOfConjunctions);
        return modifiedCondition;
    }
    
    /**
     * Each conjunction first passes through unifyReocurrenceLinks. A null result means its bounds
     * conflict, and that conjunction is dropped without an OR. A conjunction is wrapped in a
     * sub-expression only when the list holds several conjunctions and it has more than one term,
     * so [[A,B],[C]] becomes (A AND B) OR C, while a lone [A,B] stays A AND B.
     */
    private static ModifiableNodeLinksCondition createNodeLinksCondition(List listOfConjunctions) {
        ModifiableNodeLinksCondition nodeLinksCondition = PatternConditionFactory.createNodeLinksCondition();
        boolean first = true;
        boolean parenthesis = false;
        for (int i=0; i<listOfConjunctions.size(); i++) {
            List conjunction = (List)listOfConjunctions.get(i);
            List unifiedConjunction  = unifyReocurrenceLinks(conjunction);
            if (unifiedConjunction == null) {
                continue;
            }
            // An OR separator is written only once an earlier conjunction has been written, so
            // nothing precedes the first term.
            if (!first) {
                nodeLinksCondition.addLogicalOperator(LogicalOperator.OR);
            }
            if (unifiedConjunction.isEmpty()) {
                continue;
            }
            
            first = false;
            if (listOfConjunctions.size() > 1 &&
                unifiedConjunction.size() > 1) {
                parenthesis = true;
                nodeLinksCondition.startSubExpression();
            }else {
                parenthesis = false;
            }
            
            for (int j = 0; j<unifiedConjunction.size(); j++) {
                if (j > 0) {
                    nodeLinksCondition.addLogicalOperator(LogicalOperator.AND);
                }
                LinkCardinality linkCardinality = (LinkCardinality)unifiedConjunction.get(j);
                nodeLinksCondition.addLinkCardinality(linkCardinality);
            }
            if (parenthesis) {
                nodeLinksCondition.endSubExpression();
            }
        }
        
        return nodeLinksCondition;
    }
    
    /**
     * Folds every later occurrence of the same link into the first one, which keeps its position.
     * Bounds are intersected: low is the larger low limit and top is the smaller top limit, with
     * -1 meaning no upper bound. Example: A[1..5] with A[3..-1] gives low 3, min top -1, then max
     * top 5, so A[3..5]. A[6..-1] with A[1..4] gives 6 > 4, so the conjunction cannot hold and
     * null is returned. Merged duplicates are removed from conjunctionList itself, so the caller's
     * list changes.
     */
    private static List unifyReocurrenceLinks(List conjunctionList) {
        List unifiedConjunctionList = new ArrayList(conjunctionList.size());
        for(int j=0; j<conjunctionList.size(); j++) {
            LinkCardinality linkCardinality = (LinkCardinality)conjunctionList.get(j);
            int indexOfLinkReocurrence;
            do {
                // The search restarts after j after each merge, because the removal shifts later
                // entries down and further occurrences may remain.
                indexOfLinkReocurrence = getLinkCardinality(linkCardinality, conjunctionList, j + 1);
                if (indexOfLinkReocurrence  >= 0) {
                    LinkCardinality linkReocurrence = (LinkCardinality)conjunctionList.get(indexOfLinkReocurrence);
                    int lowCardinality = Math.max(linkCardinality.getLowLimit(), linkReocurrence.getLowLimit());
                    int topCardinality = Math.min(linkCardinality.getTopLimit(), linkReocurrence.getTopLimit());
                    // A minimum of -1 means at least one side is unbounded. Taking the maximum
                    // then picks the finite top if there is one, or keeps -1 when both are
                    // unbounded.
                    if (topCardinality == -1) {
                        topCardinality = Math.max(linkCardinality.getTopLimit(), linkReocurrence.getTopLimit());
                    }
                    if (topCardinality == -1 || lowCardinality <= topCardinality) {
                        linkCardinality = PatternConditionFactory.createLinkCardinality(
                                linkCardinality.getLinkElementId().getNumber(), lowCardinality, topCardinality);
                        // Removing the merged occurrence stops it from being unified again when
                        // the outer loop reaches its index.
                        conjunctionList.remove(indexOfLinkReocurrence);
                    }else { // the conjunction no longer holds - remove from list
                        return null;
                    }
                }
                
            }while(indexOfLinkReocurrence >= 0);
            unifiedConjunctionList.add(linkCardinality);
        }
        return unifiedConjunctionList;
    }
    
    /**
     * Linear scan from startIndex that returns the index of the first entry whose link element id
     * equals that of cardinalityToSearch. Returns -1 when none matches, including when startIndex
     * is at or past the end.
     */
    private static int getLinkCardinality(LinkCardinality cardinalityToSearch,  List conjunction, int startIndex) {
        for (int i = startIndex ; i < conjunction.size(); i++) {
            LinkCardinality cardinality = (LinkCardinality)conjunction.get(i);
            if (cardinalityToSearch.getLinkElementId().equals(cardinality.getLinkElementId())) {
                return i;
            }
        }
        return -1;
    }
    
    /**
     * Each tree node's _expression holds variables joined by AND, and every root-to-leaf path is
     * one conjunction, so a node's terms prefix all of its children's. Variables are appended to
     * the current node, and an AND between variables needs no action because appending already
     * means AND. An OR hands the rest of the stream to a new sibling sharing node's parents. Once
     * a sibling or nested flattening returns, the shared iterator is exhausted and this loop ends.
     */
    private static void createDNFTree(ExpressionTreeNode node, ReadOnlyIterator expressionIter) {
        while(expressionIter.hasNext()){
            ExpressionElement element = (ExpressionElement)expressionIter.next();
            
            if (element.isOperator()){
                LogicalOperator oprator = (LogicalOperator)element;
                if (oprator.equals(LogicalOperator.OR)) {
                    createBrotherDNFTree(node, expressionIter);
                }
            }else
            if (element.isVar()){
                node.addExpressionElement(element);
            }else
            if(element.isSubExpression()){
                LogicalExpression innerExp = (LogicalExpression)element;
                List dnf = null;
                List listOfConjunctionsInnerExpression = transformExpressionToListOfConjunctions(innerExp.getIterator());
                if (expressionIter.hasNext()) {
                    // The element after a sub-expression is cast to an operator, so one is
                    // expected to follow.
                    LogicalOperator nextOperator = (LogicalOperator)expressionIter.next();
                    if (nextOperator.equals(LogicalOperator.OR)){
                        dnf = listOfConjunctionsInnerExpression;
                        // The rest goes to a sibling sharing node's parents, so node's terms do not
                        // prefix it.
                        createBrotherDNFTree(node, expressionIter);
                    }else{ //AND operator
                        // After AND, the whole remainder of the stream is flattened and crossed
                        // with the inner conjunctions, so (A OR B) AND C gives [[A,C],[B,C]].
                        List listOfConjunctionsRestOfExpression = transformExpressionToListOfConjunctions(expressionIter);
                        dnf = doCartesianProduct(listOfConjunctionsInnerExpression, listOfConjunctionsRestOfExpression);
                    }
                }else {
                    dnf = listOfConjunctionsInnerExpression;
                }
                
                for (int i=0; i<dnf.size(); i++) {
                    ExpressionTreeNode childNode = new ExpressionTreeNode();
                    childNode._expression.addAll((List)dnf.get(i));
                    node.addChild(childNode);
                    childNode.addParent(node);
                }
            }
        }
    }
    
    /**
     * The new node takes node's parents and is added as a child of each of them, so it inherits
     * the same prefix but none of node's own terms. Example: A OR B leaves A in node and B in the
     * sibling, both under the root, giving [[A],[B]].
     */
    private static void createBrotherDNFTree(ExpressionTreeNode node, ReadOnlyIterator expressionIter) {
        //copy all parents to the new expression
        ExpressionTreeNode brotherNode = new ExpressionTreeNode();
        brotherNode.addParents(node._parents);
        for (int i=0; i<node._parents.size(); i++) {
            ExpressionTreeNode parent = (ExpressionTreeNode)node._parents.get(i);
            parent.addChild(brotherNode);
        }
        createDNFTree(brotherNode, expressionIter);
    }

    /**
     * Concatenates each conjunction of listA with each of listB into a new list, with listA's
     * terms first. The outer loop over listA fixes the output order: [[A],[B]] times [[C],[D]]
     * gives [[A,C],[A,D],[B,C],[B,D]]. An empty list on either side yields an empty product.
     */
    private static List doCartesianProduct(List listA, List listB) {
        List product = new ArrayList(listA.size()*listB.size());
        for (int a=0; a < listA.size(); a++) {
            for (int b=0; b<listB.size(); b++) {
                List l1 = (List)listA.get(a);
                List l2 = (List)listB.get(b);
                List lt = new ArrayList(l1.size()+l2.size());
                lt.addAll(l1);
                lt.addAll(l2);
                product.add(lt);
            }
        }
        return product;
    }
    
    /**
     * The root carries no terms and exists so that parsing starts in a child that already has a
     * parent. A top-level OR then attaches its sibling to the root. A start node without parents
     * would give that sibling nowhere to attach.
     */
    private static ExpressionTreeNode createLogicalExpressionTree(ReadOnlyIterator expressionIter) {
        ExpressionTreeNode root = new ExpressionTreeNode();
        ExpressionTreeNode child = new ExpressionTreeNode();
        child.addParent(root);
        root.addChild(child);
        createDNFTree(child, expressionIter);
        return root;
    }
    
    /**
     * Depth-first walk that appends node's terms to the running prefix and records a copy of the
     * prefix at each leaf. The copy is needed because the prefix list is reused and shrunk
     * afterwards. A node reached through several parents is visited once per parent, giving one
     * conjunction per path.
     */
    private static void transformExpressionTreeToListOfConjunctions(ExpressionTreeNode node, List singleConjunctionList, List listOfLists){
        int size = singleConjunctionList.size();
        singleConjunctionList.addAll(node._expression);
        if (node._childs.isEmpty()) {
            List conjunction = new ArrayList(singleConjunctionList);
            listOfLists.add(conjunction);
        }else {
            for (int childInd=0; childInd<node._childs.size(); childInd++) {
                ExpressionTreeNode childNode = (ExpressionTreeNode)node._childs.get(childInd);
                transformExpressionTreeToListOfConjunctions(childNode, singleConjunctionList, listOfLists);
            }
        }
        
        // Trims the prefix back to its length on entry, so the next sibling starts from the
        // parent's prefix.
        for(int i=singleConjunctionList.size()-1; i>=size; i--) {
            singleConjunctionList.remove(i);
        }
    }
    
        
    
    private static List transformExpressionTreeToListOfConjunctions(ExpressionTreeNode treeRoot) {
        List listOfLists = new ArrayList(10);
        List singleConjunction =  new ArrayList(10);
        transformExpressionTreeToListOfConjunctions(treeRoot, singleConjunction, listOfLists);
        
        return listOfLists;
    }

    /**
     * Used for whole conditions and, recursively, for sub-expressions and for the remainder after
     * an AND, consuming expressionIter to its end. An empty expression gives one empty
     * conjunction, [[]], because the start child is a leaf with no terms.
     */
    private static List transformExpressionToListOfConjunctions(ReadOnlyIterator expressionIter) {
        ExpressionTreeNode root =createLogicalExpressionTree(expressionIter);
        return transformExpressionTreeToListOfConjunctions(root);
    }

		/**
		 * Returns the elements of largeGraphElements that are missing from smallGraphElements, in
		 * largeGraphElements' iteration order. Elements found only in the small set are ignored.
		 */
		public static PatternElementNumbers getAddedElements(PatternElementNumbers smallGraphElements, PatternElementNumbers largeGraphElements) {
			PatternElementNumbers diff = PatternElementNumberFactory.createElementNumbers();

			Iterator elementIter = largeGraphElements.getElementIdsIterator();
			while (elementIter.hasNext()) {
				PatternElementNumber elementNumber = (PatternElementNumber)elementIter.next();
				if (!smallGraphElements.contains(elementNumber)) {
					diff.addElementId(elementNumber);
				} 
			} 
			return diff;
		}

		/**
		 * Gathers node and link numbers alike into a new collection built by
		 * createElementNumbersSetImpl.
		 */
		public static PatternElementNumbers getElementNumbers(PatternGraph graph) {
			PatternElementNumbers elementNumbers = PatternElementNumberFactory.createElementNumbersSetImpl();
			ReadOnlyIterator iter = graph.getElementNumbersIterator();
                        while (iter.hasNext()) {
                            PatternElementNumber elementNumber = (PatternElementNumber)iter.next();
                            elementNumbers.addElementId(elementNumber);
                        }
			
			return elementNumbers;
		}

    
    /**
     * Union of getElementNumbers over every graph by index; an empty PatternGraphs gives an empty
     * result.
     */
    public static PatternElementNumbers getElementNumbers(PatternGraphs graphs) {
        PatternElementNumbers totalElementNumbers = PatternElementNumberFactory.createElementNumbersSetImpl();
        
        for (int g=0 ; g < graphs.size(); g++){
            PatternElementNumbers graphNumbers = getElementNumbers(graphs.get(g));
            totalElementNumbers.addAllElementIds(graphNumbers);
        }
        return totalElementNumbers;
    }
    
		/**
		 * Only node numbers are collected; links are left out.
		 */
		public static PatternElementNumbers getNodeElementNumbers(PatternGraph graph) {
			PatternElementNumbers elementNumbers = PatternElementNumberFactory.createElementNumbersSetImpl();
			ReadOnlyIterator iter = graph.getNodeNumbersIterator();
			while (iter.hasNext()) {
				PatternElementNumber elementNumber = (PatternElementNumber)iter.next();
				elementNumbers.addElementId(elementNumber);
			}
			return elementNumbers;
		}

		/**
		 * Only link numbers are collected; nodes are left out.
		 */
		public static PatternElementNumbers getLinkElementNumbers(PatternGraph graph) {
			PatternElementNumbers elementNumbers = PatternElementNumberFactory.createElementNumbersSetImpl();
			ReadOnlyIterator iter = graph.getLinkNumbersIterator();
			while (iter.hasNext()) {
				PatternElementNumber elementNumber = (PatternElementNumber)iter.next();
				elementNumbers.addElementId(elementNumber);
			} 
			return elementNumbers; 
		}	
    
    /**
     * Removes each link whose hasFunction is true and leaves all nodes in place. Removals go
     * through modifiedGraph while iteration reads originalGraph.
     */
    public static PatternGraph removeLinksWithFunction(PatternGraph originalGraph) {
        ModifiablePatternGraph modifiedGraph = originalGraph.toModifiableGraph();
        ReadOnlyIterator linkIter = originalGraph.getLinksIterator();
        while (linkIter.hasNext()) {
            PatternLink patternLink = (PatternLink)linkIter.next();
            if (patternLink.hasFunction()) {
                modifiedGraph.removeLink(patternLink.getElementNumber());
            }
        }
        return modifiedGraph;
    }
    
    /**
     * Returns null, not an empty collection, when no link has a function, because the collection
     * is created only when the first such link is found. Callers must check for null.
     */
    public static PatternLinks getFunctionLinks(PatternGraph graph) {
        PatternLinks functionLinks = null;
        ReadOnlyIterator linkIter = graph.getLinksIterator();
        while(linkIter.hasNext()){
            PatternLink patternLink = (PatternLink)linkIter.next();
            if (patternLink.hasFunction()) {
                if (functionLinks == null) {
                    functionLinks = IncrementalDataCollectionsFactory.createPatternLinksSetImpl();
                }
                functionLinks.add(patternLink);
            }
        }
        
        return functionLinks;
    }
    
    /**
     * Stops at the first link with a function, so only a graph without one is scanned in full.
     */
    public static boolean hasFunctionLinks(PatternGraph graph) {
        ReadOnlyIterator linkIter = graph.getLinksIterator();
        while(linkIter.hasNext()){
            PatternLink patternLink = (PatternLink)linkIter.next();
            if (patternLink.hasFunction()) {
                return true;
            }
        }
        
        return false;
    }

    /**
     * Returns true as soon as any node reports hasFunction, and false for a graph with no nodes.
     */
    public static boolean hasSubGraphNodes(PatternGraph graph) {
        ReadOnlyIterator nodeIter = graph.getNodesIterator();
        while(nodeIter.hasNext()){
            PatternNode patternNode = (PatternNode)nodeIter.next();
            if (patternNode.hasFunction()) {
                return true;
            }
        }
        
        return false;
    }
        
    // return the minimum low limit from all the links leaving this node
    public static int getMinLowLinkCardinality(PatternGraph graph,PatternElementNumber nodeNumber) {
        Collection incidentLinks  = graph.getLinksBySource(nodeNumber);
        PatternNode node = graph.getNode(nodeNumber);
        // With no outgoing links the loop never runs and Integer.MAX_VALUE is returned, so callers
        // have to tell that case apart from a real minimum.
        int min = Integer.MAX_VALUE;
        Iterator linkIter = incidentLinks.iterator();
        while(linkIter.hasNext()) {
            PatternLink link = (PatternLink)linkIter.next();
            int val = node.getLinksCondition().getMinCardinality(link.getElementNumber());
            if (val < min){
                min = val;
            }
        }
        return min;
    }

    
    // return the minimum top limit from all the links leaving this node
    public static int getMinTopLinkCardinality(PatternGraph graph,PatternElementNumber nodeNumber) {
        Collection incidentLinks  = graph.getLinksBySource(nodeNumber);
        PatternNode node = graph.getNode(nodeNumber);
        int min = Integer.MAX_VALUE;
        Iterator linkIter = incidentLinks.iterator();
        while(linkIter.hasNext()) {
            PatternLink link = (PatternLink)linkIter.next();
            int val = node.getLinksCondition().getLowestTopCardinality(link.getElementNumber());
            // -1 means no upper bound, so it is mapped to Integer.MAX_VALUE and cannot win the
            // minimum. Tops 4, -1 and 2 give 2.
            if (val == -1){
                val = Integer.MAX_VALUE;
            }
            if (val < min){
                min = val;
            }
        }
        // MAX_VALUE remains when every top was unbounded or there were no outgoing links, and both
        // cases are reported as -1.
        return (min == Integer.MAX_VALUE ? -1 : min);
    }
    
    
    /**
     * Nodes and links are both checked; any element whose condition reports a properties condition
     * is collected.
     */
    public static PatternElementNumbers getElementsWithPropertyCondition(PatternGraph graph) {
        PatternElementNumbers elementNumbers = PatternElementNumberFactory.createElementNumbers();
        ReadOnlyIterator iter = graph.getElementsIterator();
        while(iter.hasNext()) {
            PatternElement element = (PatternElement)iter.next();
            if (element.getCondition().hasPropertiesCondition()) {
                elementNumbers.addElementId(element.getElementNumber());
            }
        }
        
        return elementNumbers;
    }
    
    /**
     * Builds a new list of the same graphs in the order of the sorter's index array, so [2,0,1]
     * puts graphs.get(2) first. The graphs themselves are added as they are, and the input list is
     * not reordered here.
     */
    public static PatternGraphs sortPatternGraphs(PatternGraphs graphs) {
    	 PatternGraphs sortedGraphs = IncrementalDataCollectionsFactory.createPatternGraphsListImpl();
    	 PatternGraphsSorter graphsSorter = new PatternGraphsSorterImpl(graphs);
    	 int[] indexArray = graphsSorter.getSortedIndexList();
    	 for (int i = 0; i < indexArray.length; i++) {
    		sortedGraphs.add(graphs.get(indexArray[i])); 
    	 } 
    	 return sortedGraphs;  
    }

}
