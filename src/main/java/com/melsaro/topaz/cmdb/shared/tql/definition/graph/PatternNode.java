/*
 * Read-only node contract that converts both ways, toModifiableNode giving an editable node and
 * toReadOnly a read-only one, while the node also serves as a graph vertex and as bean data.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.common.graph.vertex.Vertex;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.NodeLinksCondition;

/**
 * A node of a pattern graph: a pattern element that is a vertex of the graph, keyed by its element
 * number. Its links condition says which of its links, with what cardinality, an object matching
 * the node must have.
 */
public interface PatternNode extends PatternElement, Vertex, CmdbBeanData
{
    /**
     * @return the links condition of the node, null if the node has none
     */
    public NodeLinksCondition getLinksCondition();

    public ModifiablePatternNode toModifiableNode();

    public PatternNode toReadOnly();
}
