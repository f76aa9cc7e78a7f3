/*
 * Gives graph code read access to vertices and edges by their IDs. It also offers counts,
 * iterators, per-vertex edge lookups split by direction, and an iterator that starts at a given
 * vertex. Utils builds a text dump from the two element iterators alone, so it works with any
 * implementation.
 */
package com.melsaro.topaz.cmdb.shared.common.graph;

import com.melsaro.topaz.cmdb.shared.common.graph.edge.Edge;
import com.melsaro.topaz.cmdb.shared.common.graph.edge.id.CmdbEdgeID;
import com.melsaro.topaz.cmdb.shared.common.graph.iterator.InternalGraphIterator;
import com.melsaro.topaz.cmdb.shared.common.graph.vertex.Vertex;
import com.melsaro.topaz.cmdb.shared.common.graph.vertex.id.CmdbVertexID;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.Collection;

/**
 * The read side of a graph implementation, keyed by vertex and edge IDs.
 */
public interface InternalGraph extends Graph
{
    /**
     * Check here first when an ID may be unknown: internalGetVertex throws NoSuchElementException
     * for such an ID rather than returning null.
     */
    public boolean internalContainsVertex(CmdbVertexID vertexID);

    public boolean internalContainsEdge(CmdbEdgeID edgeID);

    /**
     * @throws java.util.NoSuchElementException if the graph has no vertex with this ID
     */
    public Vertex internalGetVertex(CmdbVertexID vertexID);

    /**
     * @throws java.util.NoSuchElementException if the graph has no edge with this ID
     */
    public Edge internalGetEdge(CmdbEdgeID edgeID);

    public int internalGetVertexesAmount();

    public int internalGetEdgesAmount();

    public ReadOnlyIterator internalGetVertexesIterator();

    public ReadOnlyIterator internalGetEdgesIterator();

    /**
     * @return the edges whose source is the vertex; empty if none
     */
    public Collection internalGetEdgesFromSource(CmdbVertexID vertexID);

    /**
     * @return the edges whose target is the vertex; empty if none
     */
    public Collection internalGetEdgesToSource(CmdbVertexID vertexID);

    /**
     * @return the edges that touch the vertex at either end; empty if none
     */
    public Collection internalGetEdgesBySource(CmdbVertexID vertexID);

    /**
     * @return an iterator positioned at the vertex
     */
    public InternalGraphIterator internalGetGraphIterator(CmdbVertexID vertexID);

    /**
     * Static helpers that use only InternalGraph methods, so they suit any implementation.
     */
    public static class Utils
    {
        /**
         * Lists the vertices, then the edges, e.g. "vertexes: [a, b] edges: [a->b]" for edges that
         * print that way.
         */
        public static String toString(InternalGraph graph)
        {
            // The brackets are always written whatever the iterators hold, so an empty graph gives
            // "vertexes: [] edges: []".
            StringBuffer buf = new StringBuffer("vertexes: [");
            append(buf, graph.internalGetVertexesIterator());
            buf.append("] edges: [");
            append(buf, graph.internalGetEdgesIterator());
            return buf.append(']').toString();
        }

        private static void append(StringBuffer buf, ReadOnlyIterator iter)
        {
            while (iter.hasNext())
            {
                // Each element prints with its own toString. The separator is added only when
                // another element follows, so none trails the last one.
                buf.append(iter.next());
                if (iter.hasNext())
                {
                    buf.append(", ");
                }
            }
        }
    }
}
