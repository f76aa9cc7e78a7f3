package com.melsaro.topaz.cmdb.shared.common.graph;

import com.melsaro.topaz.cmdb.shared.common.graph.edge.Edge;
import com.melsaro.topaz.cmdb.shared.common.graph.edge.id.CmdbEdgeID;
import com.melsaro.topaz.cmdb.shared.common.graph.vertex.Vertex;
import com.melsaro.topaz.cmdb.shared.common.graph.vertex.id.CmdbVertexID;

/**
 * The write side of a graph implementation. Vertices and edges must be InternalVertex and
 * InternalEdge.
 */
public interface ModifiableGraph extends InternalGraph
{
    /**
     * @throws IllegalArgumentException for null or a vertex whose ID is already in the graph
     */
    public void internalAddVertex(Vertex vertex);

    /**
     * @throws IllegalArgumentException for null or a vertex whose ID is not in the graph
     */
    public void internalReplaceVertex(Vertex vertex);

    /**
     * Removes the vertex and every edge touching it.
     *
     * @throws IllegalArgumentException if the vertex is not in the graph
     */
    public void internalRemoveVertex(CmdbVertexID vertexID);

    /**
     * @throws IllegalArgumentException for null, an edge whose ID is already in the graph, or an
     *                                  end that is not in the graph
     */
    public void internalAddEdge(Edge edge);

    /**
     * @throws IllegalArgumentException unless an edge with this ID and the same ends is in the graph
     */
    public void internalReplaceEdge(Edge edge);

    /**
     * @throws IllegalArgumentException if the edge is not in the graph
     */
    public void internalRemoveEdge(CmdbEdgeID edgeID);
}
