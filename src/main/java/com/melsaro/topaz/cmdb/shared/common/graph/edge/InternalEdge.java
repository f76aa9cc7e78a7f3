/*
 * Gives the graph the keys it needs for an edge: its own ID for the edge map, and the two vertex
 * IDs that file it under its source and its target.
 */
package com.melsaro.topaz.cmdb.shared.common.graph.edge;

import com.melsaro.topaz.cmdb.shared.common.graph.edge.id.CmdbEdgeID;
import com.melsaro.topaz.cmdb.shared.common.graph.vertex.id.CmdbVertexID;

/**
 * What the graph implementation needs of an edge: its ID and the IDs of its ends. The edge is
 * directed from end1 (source) to end2 (target).
 */
public interface InternalEdge extends Edge
{
    /**
     * Must stay the same while the edge is in a graph, since the graph's edge map is keyed by it.
     */
    public CmdbEdgeID getEdgeID();

    public CmdbVertexID getEnd1ID();

    public CmdbVertexID getEnd2ID();

    /**
     * @return the ID of the end that is not the given one
     * @throws IllegalArgumentException if the given ID is neither end
     */
    public CmdbVertexID getOtherEnd(CmdbVertexID id);
}
