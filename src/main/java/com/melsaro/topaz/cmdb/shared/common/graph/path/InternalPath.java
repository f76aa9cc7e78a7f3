/*
 * Gives path builders two append calls, addObject for an InternalVertex and addLink for an
 * InternalEdge. A path can then be grown straight from the graph's internal types.
 */
package com.melsaro.topaz.cmdb.shared.common.graph.path;

import com.melsaro.topaz.cmdb.shared.common.graph.edge.InternalEdge;
import com.melsaro.topaz.cmdb.shared.common.graph.vertex.InternalVertex;
import com.melsaro.topaz.cmdb.shared.tql.result.path.Path;

/**
 * A path that the graph queries build a vertex and an edge at a time.
 */
public interface InternalPath extends Path
{
    public void addObject(InternalVertex vertex);

    public void addLink(InternalEdge edge);
}
