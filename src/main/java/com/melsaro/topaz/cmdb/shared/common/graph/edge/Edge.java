package com.melsaro.topaz.cmdb.shared.common.graph.edge;

/**
 * An edge of a Graph, as the graph's users see it.
 */
public interface Edge
{
}
