package com.melsaro.topaz.cmdb.shared.common.graph.edge.id;

import java.io.Serializable;

/**
 * Identity of an edge in a graph. Graphs key their edges by it, so implementations define equals
 * and hashCode.
 */
public interface CmdbEdgeID extends Serializable
{
}
