/*
 * Adds one query to the graph queries: internalGetPaths collects the Paths that join two vertices
 * within a depth limit, following edges forward, backward or both ways.
 */
package com.melsaro.topaz.cmdb.shared.common.graph;

import com.melsaro.topaz.cmdb.shared.common.graph.vertex.id.CmdbVertexID;
import com.melsaro.topaz.cmdb.shared.tql.result.path.Paths;

public interface InternalGraphQuery extends GraphQuery
{
    /**
     * @param depth     the most edges a path may have
     * @param direction 1 follows edges from source to target, -1 from target to source, any other
     *                  value both ways
     */
    public Paths internalGetPaths(CmdbVertexID sourceID, CmdbVertexID targetID, int depth, int direction);
}
