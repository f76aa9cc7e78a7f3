package com.melsaro.topaz.cmdb.shared.common.graph;

/**
 * Queries over a graph (paths, neighbours), as their users see them.
 */
public interface GraphQuery
{
}
