package com.melsaro.topaz.cmdb.shared.common.graph.vertex.id;

import java.io.Serializable;

/**
 * Identity of a vertex in a graph. Graphs key their vertices by it, so implementations define
 * equals and hashCode.
 */
public interface CmdbVertexID extends Serializable
{
}
