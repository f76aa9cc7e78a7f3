/*
 * Declares the element number type, which is both a vertex id and an edge id, so one number can
 * key both the nodes and the links of a pattern graph.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.id;

import com.melsaro.topaz.cmdb.shared.common.graph.edge.id.CmdbEdgeID;
import com.melsaro.topaz.cmdb.shared.common.graph.vertex.id.CmdbVertexID;

import java.io.Serializable;

/**
 * Number of a pattern element (node or link). Nodes and links of one pattern share one number
 * space, so the number alone identifies an element: two element numbers are equal when their
 * numbers are equal. It also serves as the vertex id of a node and the edge id of a link in the
 * pattern graph.
 */
public interface PatternElementNumber extends CmdbVertexID, CmdbEdgeID, Serializable
{
    public int getNumber();
}
