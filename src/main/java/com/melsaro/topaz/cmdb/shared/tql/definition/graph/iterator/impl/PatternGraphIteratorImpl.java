/*
 * Holds a pattern graph and one node of it, and answers questions about that node through the
 * graph's edge lookups, keyed by the node's element number.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.iterator.impl;

import com.melsaro.topaz.cmdb.shared.common.graph.InternalGraph;
import com.melsaro.topaz.cmdb.shared.common.graph.iterator.InternalGraphIterator;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;

/**
 * Iterator over a pattern graph, positioned on one node.
 */
public class PatternGraphIteratorImpl implements InternalGraphIterator
{
    private InternalGraph _graph;
    private PatternNode _currentNode;

    public PatternGraphIteratorImpl(InternalGraph graph, PatternNode currentNode)
    {
        _graph = graph;
        _currentNode = currentNode;
    }

    /**
     * True if some link of the graph ends at the current node.
     */
    public boolean internalHasNextParent()
    {
        // The lookup uses the element number, which is also the node's vertex id in the graph; an
        // empty collection means the node has no parent.
        return !_graph.internalGetEdgesToSource(_currentNode.getElementNumber()).isEmpty();
    }
}
