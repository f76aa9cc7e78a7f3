package com.melsaro.topaz.cmdb.shared.common.graph;

/**
 * A directed graph of vertices and edges, as its users see it.
 */
public interface Graph
{
}
