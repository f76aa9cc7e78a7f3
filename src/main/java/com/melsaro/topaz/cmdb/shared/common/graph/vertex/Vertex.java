package com.melsaro.topaz.cmdb.shared.common.graph.vertex;

/**
 * A vertex of a Graph, as the graph's users see it.
 */
public interface Vertex
{
}
