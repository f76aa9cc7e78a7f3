package com.melsaro.topaz.cmdb.shared.common.graph.iterator;

/**
 * Walks a graph from a vertex to its parents and children, as the graph's users see it.
 */
public interface GraphIterator
{
}
