/*
 * Pattern graph built on the generic modifiable graph. Nodes are stored as vertices and links as
 * edges, both keyed by pattern element number, and each method forwards to the matching internal
 * operation. The add methods refuse a number already used by any node or link, while replace and
 * remove forward without that check. A query helper is created on first use and then cached.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl;

import com.melsaro.topaz.cmdb.shared.common.graph.InternalGraph;
import com.melsaro.topaz.cmdb.shared.common.graph.impl.AbstractModifiableGraph;
import com.melsaro.topaz.cmdb.shared.common.graph.iterator.GraphIterator;
import com.melsaro.topaz.cmdb.shared.common.graph.vertex.Vertex;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.iterator.impl.PatternGraphIteratorImpl;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.query.PatternGraphQuery;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.Collection;

class BasicPatternGraph extends AbstractModifiableGraph {
    
    /**
     * Built lazily by query(). Being transient, it is not serialized and is rebuilt on the first
     * query() call after deserialization.
     */
    private transient PatternGraphQuery _patternGraphQuery;
    
    BasicPatternGraph() {
    }
   
    /**
     * isNeedClone goes to the base copy constructor, which decides whether the other graph's
     * elements are cloned and may throw CloneNotSupportedException.
     */
    BasicPatternGraph(PatternGraph other,boolean isNeedClone) throws CloneNotSupportedException {
       super(other,isNeedClone);
    }
    
    //-----------------------------------------------------
    // Inherited from  SpecificGraph
    //-----------------------------------------------------
    protected GraphIterator createGraphIterator(InternalGraph graph,Vertex vertex) {
        // Iteration starts from a pattern node, so a vertex that is not a PatternNode makes the
        // cast throw ClassCastException.
        return new PatternGraphIteratorImpl(graph,(PatternNode)vertex);
    }
    
    //-----------------------------------------------------
    // Inherited from  PatternGraph
    //-----------------------------------------------------  
    public PatternNode getNode(PatternElementNumber nodeNumber) {
        return (PatternNode)this.internalGetVertex(nodeNumber);
    }
    
    public PatternLink getLink(PatternElementNumber linkNumber) {
        return (PatternLink)this.internalGetEdge(linkNumber);
    }
    
    /**
     * Checks vertices and edges together because nodes and links share one element-number space.
     */
    public boolean hasDefinitionElement (PatternElementNumber elementNumber) { 
        return (internalContainsVertex(elementNumber) || internalContainsEdge(elementNumber)); 
    }
    
    public void addNode(PatternNode node) {
        // For example, with link 4 already present, adding node 4 throws IllegalStateException
        // instead of storing a second element under that number.
        if(hasDefinitionElement(node.getElementNumber())) {
            throw new IllegalStateException(
                "Trying to add node with element number:"+node.getElementNumber() +
                " that is already exists in the graph");
        }

        this.internalAddVertex(node);
    }
    
    /**
     * Unlike addNode, this has no duplicate check; how an unknown node is handled is left to the
     * base graph.
     */
    public void replaceNode(PatternNode patternNode) {
        this.internalReplaceVertex(patternNode);
    }
    
    public void addLink(PatternLink link) {
        if(hasDefinitionElement(link.getElementNumber())) {
            throw new IllegalStateException(
                "Trying to add link with element number:"+link.getElementNumber() +
                " that is already exists in the graph");
        }

        this.internalAddEdge(link);
    }
    
    public void replaceLink(PatternLink link) {
        this.internalReplaceEdge(link);
    }
    
    public void removeNode(PatternElementNumber elementNumber) {
        this.internalRemoveVertex(elementNumber);
    }
    
    public void removeLink(PatternElementNumber elementNumber) {
        this.internalRemoveEdge(elementNumber);
    }
    
    public int getNodeAmount() {
        return internalGetVertexesAmount();
    }

    public int getLinkAmount() {
        return internalGetEdgesAmount();
    }

    /**
     * Node validation relies on this source-based lookup to find the links it must check.
     */
    public Collection getLinksBySource(PatternElementNumber nodeID) {
        return internalGetEdgesBySource(nodeID);
    }
    
    public Collection getLinksFromSource(PatternElementNumber nodeID) {
        return internalGetEdgesFromSource(nodeID);
    }
    
    public Collection getLinksToSource(PatternElementNumber nodeID) {
        return internalGetEdgesToSource(nodeID);
    }
    
    public ReadOnlyIterator getNodesIterator() {
        return this.internalGetVertexesIterator();
    }
    
    public ReadOnlyIterator getLinksIterator() {
        return this.internalGetEdgesIterator();
    }
    
    public PatternGraphQuery query () {
        // Created on the first call; every later call returns the same instance.
        if (_patternGraphQuery == null) {
            _patternGraphQuery = new PatternGraphQueryImpl(this);
        }
        
        return _patternGraphQuery;
    }
        
}
