/*
 * Implements the internal path that is traced from its target back to its source. It keeps two
 * lists: the full alternating vertex-edge sequence, and the edges alone. Callers add the target
 * vertex first, then an edge and the vertex before it for each step.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.impl;

import com.melsaro.topaz.cmdb.shared.common.graph.edge.InternalEdge;
import com.melsaro.topaz.cmdb.shared.common.graph.path.InternalPath;
import com.melsaro.topaz.cmdb.shared.common.graph.vertex.InternalVertex;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.LinkedList;

/**
 * Built backward: the target vertex is added first, then an edge and a vertex for each step
 * towards the source. Both are put in front, so the path reads from source to target.
 */
class BackwardPathImpl implements InternalPath
{
    // vertices and edges, alternating
    private LinkedList _path = new LinkedList();
    /**
     * Kept apart from _path so the edges can be iterated without skipping over vertices.
     */
    private LinkedList _links = new LinkedList();

    public void addObject(InternalVertex vertex)
    {
        _path.addFirst(vertex);
    }

    public void addLink(InternalEdge edge)
    {
        // Example: adding target T, edge e2, vertex B, edge e1 and source A leaves the path as A,
        // e1, B, e2, T and the links as e1, e2.
        _path.addFirst(edge);
        _links.addFirst(edge);
    }

    public ReadOnlyIterator getPathIterator()
    {
        return new ReadOnlyIteratorImpl(_path.iterator());
    }

    public ReadOnlyIterator getLinksIterator()
    {
        return new ReadOnlyIteratorImpl(_links.iterator());
    }

    public String toString()
    {
        return _path.toString();
    }
}
