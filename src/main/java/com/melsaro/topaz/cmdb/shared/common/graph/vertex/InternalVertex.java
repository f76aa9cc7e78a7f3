/*
 * Exposes the ID that AbstractGraph uses to key its vertex, root and adjacency maps.
 */
package com.melsaro.topaz.cmdb.shared.common.graph.vertex;

import com.melsaro.topaz.cmdb.shared.common.graph.vertex.id.CmdbVertexID;

/**
 * What the graph implementation needs of a vertex: the ID it is kept under.
 */
public interface InternalVertex extends Vertex
{
    public CmdbVertexID getVertexID();
}
